/*
 * Supplies the Russian texts of the HTTP task client messages to the catalog base class as a
 * static table.
 */
package com.ibm.esd.commonstore.nls;

import com.ibm.esd.commonstore.messaging.CSCatalogMessagesBase;

/**
 * The message for http task in Russian.
 *
 */
final public class CSHttpTaskClientCatalogMessages_ru_RU
                         extends CSCatalogMessagesBase {

    private static final  String NL = System.getProperty("line.separator");

    /**
     * 9100I and 9101I label the note and mail links of the generated test page, 9102I gives its
     * title, and 9110I is the HTML note placed after the links.
     */
    static private final Object[][] patterns = {
      {"9100I",  "Замечание по обработке" },
      {"9101I",  "Отправить сообщение по электронной почте" },
      {"9102I",  "IBM DB2 CommonStore - Показать документ" },
      {"9110I",  "Кэширование браузера отключено для CommonStore Web Viewing." +
                 "<br>Если ваш браузер не может загрузить содержимое непосредственно, нажмите на следующую ссылку или выберите опцию <b>Сохранить объект как...</b> в контекстном меню этой ссылки:<br>"},
      {"9111I",   "{0}" },
    };


    /**
     * Passes the CSS code to the base class constructor.
     */
    public CSHttpTaskClientCatalogMessages_ru_RU()
    {
        super("CSS");
    }


    @Override
    public Object[][] getContents()
    {
        return patterns;
    }


}
