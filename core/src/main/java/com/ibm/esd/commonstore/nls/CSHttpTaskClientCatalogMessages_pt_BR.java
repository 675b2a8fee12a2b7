/*
 * Carries the Brazilian Portuguese message table for the HTTP task client, with one {ID, pattern}
 * row per message.
 */
package com.ibm.esd.commonstore.nls;

import com.ibm.esd.commonstore.messaging.CSCatalogMessagesBase;

/**
 * The message for http task in Brazilian Portuguese.
 *
 */
final public class CSHttpTaskClientCatalogMessages_pt_BR
                         extends CSCatalogMessagesBase {

    private static final  String NL = System.getProperty("line.separator");

    /**
     * The IDs must stay the same as in the other locale tables, because callers look texts up by
     * ID. 9110I is HTML and is written into the page as it stands.
     */
    static private final Object[][] patterns = {
      {"9100I",  "Nota de Processo" },
      {"9101I",  "Enviar e-mail" },
      {"9102I",  "IBM DB2 CommonStore - Exibir Documento" },
      {"9110I",  "O armazenamento em cache do navegador está desativado para o CommonStore Web Viewing." +
                 "<br>Se o seu navegador não está apto a fazer download do conteúdo diretamente, pressione o link a seguir ou selecione a opção <b>Salvar Destino Como...</b> no menu de contexto do link:" +
                 "<br>"},
      {"9111I",  "{0}" },
    };


    public CSHttpTaskClientCatalogMessages_pt_BR()
    {
        super("CSS");
    }


    @Override
    public Object[][] getContents()
    {
        // Hands out the shared static array.
        return patterns;
    }


}
