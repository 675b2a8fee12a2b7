/*
 * Writes a page named tvt.html into the working directory, showing the HTTP task client messages
 * in the JVM default locale. main loads the message catalog for that locale and passes it to
 * createHtmlFile, which builds the whole page in one buffer and then writes it in a single step.
 * The page holds a script with two popup functions that share one window handle, two links that
 * open them, plain fallback links for browsers without scripting, and the translated cache note.
 */
package com.ibm.esd.commonstore.nls;

import com.ibm.esd.commonstore.messaging.CSCatD;
import com.ibm.esd.commonstore.messaging.ICSMessagingConstants;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * CSHttpTaskTVT is a class that creates a .html file with a target
 * for a Notes Popup window and a mail popup window displayed with
 * the language of the jvm with which this program is invoked (or
 * the universal locale)
 */
public class CSHttpTaskTVT
{

   /**
    * Create .html file.
    *@param args String[] (not used)
    */
   public static void main(String[] args)
   {
      // The default locale chooses the catalog language here and also decides the right-to-left
      // layout in createHtmlFile, so both follow the same JVM setting.
      Locale locale = Locale.getDefault();

      // The base name carries no locale suffix; the locale classes such as the _it_IT one share it
      // with their suffix added.
      CSCatD catD = new CSCatD(
            "com.ibm.esd.commonstore.nls.CSHttpTaskClientCatalogMessages",
            locale);

      // With a default locale of Italian in Italy this prints "Current locale: it_IT"; an empty
      // country prints "it_".
      String strLocale = new StringBuffer().append("Current locale: ").append(locale.getLanguage()).append("_").append(locale.getCountry()).toString();
      System.out.println(strLocale);
      createHtmlFile(catD);
   }

   /**
    * Create .html file with required catalog entries for 
    * creating a Notes Popup window and a mail popup window
    * @param catD  CSCatD message catalog 
    */
   private static final void createHtmlFile(CSCatD catD)
   {
      String mid = "";
      // Index 0 holds the note link text and index 1 the mail link text. Both are used twice, once
      // in the script links and once in the fallback links.
      String[] msgs = {catD.get("9100I"), catD.get("9101I")};
      String  cache_msg = catD.get("9110I");

      StringBuffer sbHtmlFile = new StringBuffer();
      // Only an exact match of language iw and country IL gives a right-to-left page; Hebrew with
      // another country, or with none, keeps the default direction.
      if (Locale.getDefault().equals(new Locale("iw", "IL")))
      {
      	sbHtmlFile.append("<html dir=\"rtl\">");
      }
      else
      {
         sbHtmlFile.append("<html>");
      }
      sbHtmlFile.append(ICSMessagingConstants.NL);

      // add title of page
      sbHtmlFile.append(new StringBuffer().append("<title>").append(catD.get("9102I")).toString());
      sbHtmlFile.append("</title>");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("<body>");
      sbHtmlFile.append(ICSMessagingConstants.NL);

      // start script for popup windows
      sbHtmlFile.append("<SCRIPT LANGUAGE=\"JavaScript\"><!-- Hide script");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      // mph is the one window handle shared by NotePopup and MailPopup, so each new popup from
      // this page first closes the previous one.
      sbHtmlFile.append("\tvar mph = null;");
      sbHtmlFile.append(ICSMessagingConstants.NL);

      // start function NotePopup
      sbHtmlFile.append("\tfunction NotePopup(url,w,h) {");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      // The first call opens the window; later calls close the previous popup if it is still open
      // and then open the new one.
      sbHtmlFile.append("\t\tif (mph ==null) {");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("       openWin(url,'NotePopup',w,h);");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("\t    }");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("       else {");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("          if (!mph.closed) {mph.close();}");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("          openWin(url,'NotePopup',w,h);");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("       }");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("   }");
      sbHtmlFile.append(ICSMessagingConstants.NL);

      // start function openWin
      sbHtmlFile.append("\tfunction openWin(url,name,w,h) {");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      // The popup has no toolbar, address bar or scroll bars and takes its size from w and h, for
      // example 310 by 440 pixels for the note link.
      sbHtmlFile.append("       mph = window.open(url,name,'toolbar=no,location=no,directories=no,status=no,scrollbars=no,copyhistory=no,width='+w+',height='+h);");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("       mph.focus();");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("   }");
      sbHtmlFile.append(ICSMessagingConstants.NL);

      // start function MailPopup
      sbHtmlFile.append("\tfunction MailPopup(url,w,h) {");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      // Uses the same close-then-open logic as NotePopup, but with the window name MailPopup.
      sbHtmlFile.append("\t\tif (mph==null) {");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("          openWin(url,'MailPopup',w,h);");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("\t\t}");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("       else {");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("          if (!mph.closed) {mph.close();}");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("          openWin(url,'MailPopup',w,h);");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("       }");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("   }");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      // end script
      sbHtmlFile.append("// End script hiding --></SCRIPT>");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("<body>");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("<table border=0 cellspacing=5 rule=rows>");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("<tr>");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      // The message text goes unescaped into a single-quoted script string and into the link body,
      // so it must not contain a single quote.
      sbHtmlFile.append(new StringBuffer().append("\t<td><a href=\"#\" onClick=\"NotePopup('test0',310,440)\"").append(" onMouseOver=\"window.status = '").append(msgs[0]).append("'; return true;\">").append(msgs[0]).append("</a></td>").toString());
      sbHtmlFile.append(ICSMessagingConstants.NL);
      // The mail link opens test1 at 430 by 330 pixels.
      sbHtmlFile.append(new StringBuffer().append("\t<td><a href=\"#\" onClick=\"MailPopup('test1',430,330)\"").append(" onMouseOver=\"window.status = '").append(msgs[1]).append("'; return true;\">").append(msgs[1]).append("</a></td>").toString());
      sbHtmlFile.append(ICSMessagingConstants.NL);

      // text if user has disabled javascript
      sbHtmlFile.append("\t<noscript>");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append(new StringBuffer().append("\t<td><a href=test0 target=\"_blank\">").append(msgs[0]).append("</a></td>").toString());
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append(new StringBuffer().append("\t<td><a href=test1 target=\"_blank\">").append(msgs[1]).append("</a></td>").toString());
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("\t</noscript>");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("</tr>");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("</table>");
      sbHtmlFile.append(ICSMessagingConstants.NL);

      // The cache note is appended as raw HTML, so its <br> tags and bold option name render as
      // markup.
      sbHtmlFile.append(cache_msg);
      sbHtmlFile.append("</body>");
      sbHtmlFile.append(ICSMessagingConstants.NL);
      sbHtmlFile.append("</html>");
      sbHtmlFile.append(ICSMessagingConstants.NL);

      // create file with name tvt.html in current directory
      File fileHtml = new File("tvt.html");
      try
      {
         // Opening the stream creates tvt.html, or replaces an existing one, in the working
         // directory.
         FileOutputStream fosHtml = new FileOutputStream(fileHtml);
         DataOutputStream dosHtml = new DataOutputStream(fosHtml);
         // getBytes uses the platform default charset and the page declares none, so the browser
         // must read it with a matching encoding.
         dosHtml.write(sbHtmlFile.toString().getBytes());
         dosHtml.close();
         fosHtml.close();
         System.out.println(new StringBuffer().append("Finished creating html file <").append(fileHtml.getAbsolutePath()).append(">").toString());
      }
      catch (IOException e)
      {
         // A write failure only prints the stack trace; no path message appears, and main returns
         // normally.
         e.printStackTrace();
      }
   }
}
