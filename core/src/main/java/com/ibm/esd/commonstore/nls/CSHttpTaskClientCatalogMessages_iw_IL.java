/*
 * Holds the Hebrew message texts for the HTTP task client, keyed by the same five message IDs as
 * the other locale tables.
 */
package com.ibm.esd.commonstore.nls;

import com.ibm.esd.commonstore.messaging.CSCatalogMessagesBase;

/**
 * The message for Hebrew  http task.
 *
 */
final public class CSHttpTaskClientCatalogMessages_iw_IL
                         extends CSCatalogMessagesBase {

    private static final  String NL = System.getProperty("line.separator");

    static private final Object[][] patterns = {
      {"9100I",  "הערת עיבוד" },
      {"9101I",  "משלוח דוא''ל" },
      {"9102I",  "IBM DB2 CommonStore - הצגת מסמך" },
      {"9110I",  "פונקציית ההטמנה של הדפדפן מושבתת עבור CommonStore Web Viewing\u200f." +
                 "<br>אם הדפדפן שלכם אינו יכול להוריד את התוכן ישירות, לחצו על הקישור שלהלן או בחרו את האפשרות <b>שמירת יעד בשם...</b> מתפריט ההקשר של הקישור:" +
                 "<br>"},
      {"9111I",  "{0}" },
    };



    public CSHttpTaskClientCatalogMessages_iw_IL()
    {
        super("CSS");
    }


    @Override
    public Object[][] getContents()
    {
        return patterns;
    }


}
