/*
 * Provides the Japanese message table for the HTTP task client, which getContents returns
 * unchanged for lookup by message ID.
 */
package com.ibm.esd.commonstore.nls;

import com.ibm.esd.commonstore.messaging.CSCatalogMessagesBase;

/**
 * The message for http task in Japanese.
 *
 */
final public class CSHttpTaskClientCatalogMessages_ja_JP
                         extends CSCatalogMessagesBase {

    private static final  String NL = System.getProperty("line.separator");

    /**
     * 9110I is built from three string pieces that are joined at compile time into one HTML
     * fragment ending in a line break. 9111I only echoes its first argument.
     */
    static private final Object[][] patterns = {
      {"9100I",  "注釈の処理" },
      {"9101I",  "E メールの送信" },
      {"9102I",  "IBM DB2 CommonStore - 文書を表示する" },
      {"9110I",  "ブラウザーのキャッシングは CommonStore Web 表示に使用不可になっています。" +
                 "<br>ご使用のブラウザーが直接コンテンツをダウンロードできない場合は、以下のリンクを押すか、またはこのリンクのコンテキスト・メニューから「<b>名前を指定してターゲットを保管 (Save Target As...)</b>」オプションを選択してください:" +
                 "<br>"},
      {"9111I",  "{0}" },
    };


    public CSHttpTaskClientCatalogMessages_ja_JP()
    {
        super("CSS");
    }


    @Override
    public Object[][] getContents()
    {
        return patterns;
    }


}
