/*
 * Standalone check that connects to an SAP system through the JNI middleware, sends one
 * ARCHIV_REQUEST carrying a fixed-width CARB message string, and prints the returned message
 * string. Creating the object runs the whole flow. callModule registers the middleware, opens a
 * connection via establishConnection, builds the string with createStdHeader and createCARBString,
 * executes the request and prints; any Throwable is printed instead of propagated.
 */
package com.ibm.esd.commonstore.rfcdp;

import com.ibm.sap.bapi.generated.rfc.ARCHIV_REQUEST;
import com.ibm.sap.bapi.generated.rfc.Tbl1024Table;
import com.sap.rfc.ConnectInfo;
import com.sap.rfc.FactoryManager;
import com.sap.rfc.IRfcConnection;
import com.sap.rfc.MiddlewareInfo;
import com.sap.rfc.UserInfo;
import com.sap.rfc.exception.JRfcRemoteException;

/// Quick application to check if SAP installation is o.k.
public class
   CSRFCTester
   {


   //----------------------------------------------------------------
   CSRFCTester ()
      {
      // Running the call from the constructor means main only has to create the object.
      callModule();
      }


   //----------------------------------------------------------------
   // appends par padded with blanks or cut to exactly len characters
   private StringBuffer
   appendParam (StringBuffer sb, String par, int len)
      {
      // l records where this field starts, so the result can be cut to exactly len characters
      // after it.
      int
      l = sb.length();

      sb.append(par);

      int
      pl = par.length();

      // Pads short values with blanks; a value longer than len is cut by the substring below
      // instead. Example: "A1" with len 10 gets 8 blanks.
      for (int i=pl; i<len; i++)
         {
         sb.append(" ");
         }

      // sb has already been appended to, but only this returned buffer is truncated, so callers
      // must use the return value for fields to keep their fixed widths.
      return new StringBuffer(sb.substring(0,l+len));
      }


   //----------------------------------------------------------------
   private void
   callModule ()
      {
      try
         {
         MiddlewareInfo cmi = new MiddlewareInfo(new String[]{"-conn","JNI"});
         // The middleware must be registered with the factory manager before establishConnection
         // asks it for a connection factory.
         FactoryManager.getSingleInstance().setMiddlewareInfo(cmi);

         IRfcConnection c = establishConnection(cmi);

         ARCHIV_REQUEST arrq= new ARCHIV_REQUEST();
         Tbl1024Table t = new Tbl1024Table();
         String carb = createCARBString();

         System.out.println("CARB: "+carb);
         arrq.setDocs(t);
         arrq.setLogicalSystem("N03CLNT200");
         arrq.setCallMessagestring(carb);
         arrq.execute(c);

         System.out.println("Result: "+arrq.getReturnMessagestring());
         }
      catch (Throwable t)
         {
         // Printing instead of rethrowing means main ends normally even when the call fails.
         System.out.println(t);
         }
      }


   //----------------------------------------------------------------
   private String
   createCARBString ()
      {
      // The header takes 8+4+4+40 = 56 characters, and the four fields below add 70+50+10+20,
      // giving a 206-character message string.
      StringBuffer
      hdr = createStdHeader("PROTOCOL", "0031", "CARB", "refcode");

      hdr = appendParam(hdr, "test.txt",   70);
      // An empty value still fills its full width with blanks, which keeps later fields at fixed
      // offsets.
      hdr = appendParam(hdr, "",           50);
      hdr = appendParam(hdr, "A1",         10);
      hdr = appendParam(hdr, "FAX",        20);

      return hdr.toString();
      }


   //----------------------------------------------------------------
   private StringBuffer
   createStdHeader (
      String ep,
      String mc,
      String mt,
      String fc
      )
      {
      StringBuffer
      hdr = new StringBuffer();

      hdr = appendParam(hdr, ep, 8);
      hdr = appendParam(hdr, mc, 4);
      hdr = appendParam(hdr, mt, 4);
      hdr = appendParam(hdr, fc, 40);

      return hdr;
      }


   //----------------------------------------------------------------
   private IRfcConnection
   establishConnection (
      MiddlewareInfo m
      )
      throws
         JRfcRemoteException
      {
      ConnectInfo ci = null;
      UserInfo ui = null;
      IRfcConnection conn = null;
   
      m.getOrbServerName();

      ci = new ConnectInfo(
                           3,
                           "",
                           "",
                           0,
                           "sapapp.example",    // app server name
                           "sapgw00",
                           "CSTORE.RFCTEST",
                           null,
                           null,
                           false,
                           true);
         
   
      ui = new UserInfo(
                        "rfcuser",   // user name
                        "<password>",    // user passwd
                        "200",      // client id
                        "E",        // log lang
                        1103);
   
      conn =
         FactoryManager.
            getSingleInstance().
               getRfcConnectionFactory().
                  createRfcConnection(ci, ui);
   
      // The connection is opened before its trace level is set and before callModule hands it to
      // the request.
      conn.open();

      // set trace level, can be quite verbose
      conn.setRFCTraceLevel(1);       

      return conn;
      }

   
   //----------------------------------------------------------------
   public static void
   main (String[] args)
      {
      new CSRFCTester ();
      }


   //----------------------------------------------------------------
   }
