/*
 * Serves the RFC function ALINK_KPRO_SUBDIR_GET_RFC. It reads one folder description structure,
 * asks the storage backend for that folder's content through a retrieve message, and writes one
 * hit row per returned part and one attribute row per named attribute. execute checks the import
 * parameters and takes a worker from the pool that CSRfcModuleBase provides. It then delegates to
 * fillHitlistTable, hands the worker back in a finally block, and returns the hit count as
 * EX_NUMBER_OF_HITS. Every failure reaches the caller as a JRfcRfcAbapException with key
 * INTERNAL_ERROR, and getRfcModuleParameterInfo declares the same parameters in the order execute
 * relies on.
 */
package com.ibm.esd.commonstore.rfcdp;

import com.ibm.esd.commonstore.dp.CSContentMapping2;
import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_MessageStreamException;
import com.ibm.esd.util.comm.cs.CS_AttrPart;
import com.ibm.esd.util.comm.cs.CS_RetrieveMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnPart;
import com.ibm.sap.bapi.rfcserver.ComplexParamInfo;
import com.ibm.sap.bapi.rfcserver.IFieldParamInfo;
import com.ibm.sap.bapi.rfcserver.IRfcServerModule;
import com.ibm.sap.bapi.rfcserver.IRfcServerModuleInfo;
import com.ibm.sap.bapi.rfcserver.RfcModuleParameterInfo;
import com.ibm.sap.bapi.rfcserver.SimpleParamInfo;
import com.sap.rfc.FactoryManager;
import com.sap.rfc.IComplexParam;
import com.sap.rfc.IImpExpParam;
import com.sap.rfc.ISimple;
import com.sap.rfc.IStructure;
import com.sap.rfc.ITable;
import com.sap.rfc.SimpleInfo;
import com.sap.rfc.exception.JRfcRemoteException;
import com.sap.rfc.exception.JRfcRfcAbapException;

import java.math.BigInteger;
import java.util.Vector;

/**
 * RFC server module for ALINK_KPRO_SUBDIR_GET_RFC.
 *
 * Functionality:
 *   - Get the list of hits (documents and subfolders) of a folder.
 *
 * Example:
 *   CALL FUNCTION 'ALINK_KPRO_SUBDIR_GET_RFC'
 *     EXPORTING
 *       IM_HIT                 = structure of type toarsdoc_s
 *     IMPORTING
 *       EX_NUMBER_OF_HITS      = number of hits
 *     TABLES
 *       EX_RESULTDOC_TAB       = resulting hitlist
 *       EX_RESULTATTR_TAB      = resulting hitlist attributes
 *     EXCEPTIONS
 *       INTERNAL_ERROR         = 1  "no worker, no connection to external
 *                                      storage system or other system fault
 */
public class
   CSAlinkKproSubdirGetModule
extends
   CSRfcModuleBase
implements
   IRfcServerModule,
   IRfcServerModuleInfo
   {


   //------------------------------------------------------------------
   // table indices for call parameters
   private static int
   EX_RESULTDOC_TAB = 0;

   /**
    * Indices 0 and 1 follow the order tblrdtInfo, tblratInfo in the tables array of
    * getRfcModuleParameterInfo; changing one without the other makes execute wrap the wrong SAP
    * table.
    */
   private static int
   EX_RESULTATTR_TAB = 1;


   //------------------------------------------------------------------
   // for output formatting
   private static final int
   RSA_NAME = 64;

   private static final int
   RSA_DESCR = 64;

   private static final int
   RSA_VALUE1 = 64;

   /**
    * Limit for the hit description built from the joined attribute values; RSA_NAME, RSA_DESCR and
    * RSA_VALUE1 bound the fields of each attribute row the same way.
    */
   private static final int
   RSD_DESCR = 128;


   //------------------------------------------------------------------
   public
   CSAlinkKproSubdirGetModule
      ()
      {
      }


   //------------------------------------------------------------------
   public
   CSAlinkKproSubdirGetModule
      (
      Vector wp
      )
      {
      super();

      setWorkerPool(wp);
      }

   //------------------------------------------------------------------
   public void
   execute
      (
      IImpExpParam[] importParams,
      IImpExpParam[] exportParams,
      ITable[] tblParams
      )
   throws
      JRfcRfcAbapException
      {
      messaging.send(
         1024L,
         "Received call ALINK_KPRO_SUBDIR_GET_RFC in handler.");

      int 
      hitCount = 0;

      // Both parameter checks run before a worker is taken, so a rejected call leaves the worker
      // pool untouched.
      if (importParams == null)
         {
         //Need to throw an exception
         String msg = "No import parameter in RFC call";
         String key = "INTERNAL_ERROR";
         //Need to throw an exception
         throw new JRfcRfcAbapException(msg, key);
         }

      if (importParams.length != 1)
         {
         //Need to throw an exception
         String msg = "Wrong parameter count: "+importParams.length;
         String key = "INTERNAL_ERROR";
         //Need to throw an exception
         throw new JRfcRfcAbapException(msg, key);
         }

      // get worker 
      boolean
      gotWorker = getWorker();

      // No worker is held at this point, so this exception is raised outside the try block and
      // addWorkerToPool is not reached.
      if (gotWorker == false)
         {
         messaging.send(
            1024L,
            "No free worker available.");
         String mgs = "No worker available";
         String key = "INTERNAL_ERROR";
         throw new JRfcRfcAbapException(mgs, key);
         }

      // mappings for table objects 

      // import parameter
      Toarsdoc_sStructure
      tblhit = new Toarsdoc_sStructure();
      // The single import parameter is the IM_HIT structure; its repository id and document id
      // name the folder to list.
      tblhit.setEmbeddedStructure((IStructure)importParams[0]);

      // export tables
      Toarsdoc_sTable
      tblrdt = new Toarsdoc_sTable();
      // Wrapping the caller's tables lets fillHitlistTable append rows that come back as
      // EX_RESULTDOC_TAB and EX_RESULTATTR_TAB.
      tblrdt.setEmbeddedTable(tblParams[EX_RESULTDOC_TAB]);
   
      Toarsatr_sTable
      tblrat = new Toarsatr_sTable();
      tblrat.setEmbeddedTable(tblParams[EX_RESULTATTR_TAB]);
      // A JRfcRemoteException anywhere in this block becomes INTERNAL_ERROR, and the finally block
      // returns the worker on both the normal and the failing path.
      try 
         {
         messaging.send(
            1024L,
            "Getting hitlist for folder "+tblhit.getDocid());

         // do the work
         hitCount =  
            fillHitlistTable(tblhit, tblrdt, tblrat);

         messaging.send(
            1024L,
            "Number of hits in hitlist is <"+hitCount+">");

         }
      catch (JRfcRemoteException excptn) 
         {
         String exMsg = excptn.getMessage();
         String key   = "INTERNAL_ERROR";
         throw new JRfcRfcAbapException(exMsg, key);
         }
      finally
         {
         // put worker back into worker pool
         addWorkerToPool();
         }

      // return export parameters
      SimpleInfo
      simpleImpInfo =
         new SimpleInfo("EX_NUMBER_OF_HITS",
                        6,
                        4,
                        0);

      // create an ISimple wrapper
      ISimple
      hitVal = FactoryManager.getSingleInstance().getSimpleFactory().createSimple(simpleImpInfo);

      // assign a value
      hitVal.setBigInteger(BigInteger.valueOf(hitCount));

      // set parameter
      exportParams[0] = hitVal;
      // Slot 0 corresponds to the only export parameter, numhits, declared in
      // getRfcModuleParameterInfo; on the empty-folder path the value sent is 0.
      exportParams[0].setParameterName("EX_NUMBER_OF_HITS");

      messaging.send(1024L,
         "Submitting results to SAP system");

      // help to free some space
      System.gc();

      return;
      }


   //------------------------------------------------------------------
   // retrieves the content of the folder given in docs and fills
   // the hitlist table and the attribute table with one row per
   // part and attribute. returns the number of hits.
   //
   private int
   fillHitlistTable
      (
      Toarsdoc_sStructure docs,
      Toarsdoc_sTable hlt,
      Toarsatr_sTable atrtbl
      )
   throws
      JRfcRfcAbapException
      {
      messaging.send(1024L,
         "Retrieving folder <"+docs.getDocid()+">.");

      int
        hitc = 0; 

      // retrieve message
      CS_RetrieveMessage
      reqm = new CS_RetrieveMessage();

      // Repository and item come from IM_HIT, so the backend is asked for exactly the folder the
      // caller passed.
      reqm.setArchiveId(docs.getContrepId());
      reqm.setItemId(docs.getDocid());
      reqm.setAccessMode("crud");

      // message subtype for the folder request
      reqm.getHeader().setSubtype(427-325);
      reqm.setUseXferPath(1);
      reqm.setFolderContent(false);
      reqm.setMapArchives(false);
      // first byte is 0 (>>off)
      reqm.setPartOffset(0);
      // get whole file (>> -1)
      reqm.setPartLength(-1);

      // send message
      CS_ReturnMessage
      retm = null;

      try
         {
         // Both checked exceptions of the retrieve call are mapped to INTERNAL_ERROR, so the ABAP
         // side only ever sees that one exception name.
         retm = wc.retrieve(reqm);
         }
      catch (ESD_MessageStreamException excptn)
         {
         String exMsg = excptn.getMessage();
         String key   = "INTERNAL_ERROR";
         throw new JRfcRfcAbapException(exMsg, key);
         }
      catch (ESD_IllegalParameterException excptn)
         {
         String exMsg = excptn.getMessage();
         String key   = "INTERNAL_ERROR";
         throw new JRfcRfcAbapException(exMsg, key);
         }

      CS_ReturnPart[]
      ret = retm.getListParts();
      int
        hl = ret.length;

      messaging.send(33792L,
         "Found <"+hl+"> parts in folder answer.");

      // error handling
      if (hl <= 0)
         {
         String exMsg = "Return message contained no parts.";
         String key   = "INTERNAL_ERROR";
         throw new JRfcRfcAbapException(exMsg, key);
         }

      // Only the first part's return code is checked, and a non-zero value aborts the whole call
      // with the backend's error text as the message.
      if (ret[0].getRc().getRetCode() != 0)
         {
         String exMsg = ret[0].getRc().getErrorDescription();
         String key   = "INTERNAL_ERROR";
         throw new JRfcRfcAbapException(exMsg, key);
         }

      // An empty document id in the first part means the folder holds nothing, so both tables stay
      // without rows and the hit count is 0.
      if (ret[0].getDocId().equals(""))
         {
         return 0; // no hits
         }

      try
         {
         // loop over all parts

         for (int i=0; i<hl; i++)
            {
            // add entry to hitlist
            Toarsdoc_sTableRow
            hlt_row = hlt.createEmptyRow();

            // hitc is incremented before use, so counters start at 1. The same value is both the
            // hit row's counter and the Docrefer of its attribute rows, which links attributes to
            // their hit. Example: the third part gets counter 3, and each of its attribute rows
            // gets Docrefer 3.
            hitc++;

            hlt_row.setCounter(BigInteger.valueOf(hitc));
            hlt_row.setNode(BigInteger.valueOf(0));
            hlt_row.setDocsp(docs.getDocsp());
            hlt_row.setContrepId(docs.getContrepId());
            hlt_row.setDocid(ret[i].getDocId());

            // Documents get a MIME type mapped from the backend content type, plus a date; folders
            // only get the X flag and leave those fields unset.
            if (ret[i].isFolder() == false)
               {
               String
               ct = CSContentMapping2.mimeType(null, ret[i].getContentType());

               messaging.send(1024L,
                  "Detected content type <"+ct+"> for document <"+ret[i].getDocId()+">.");

               hlt_row.setMimeType(ct);
               hlt_row.setArDateString(ret[i].getDateC());

               // language is left blank
               hlt_row.setLangu("");
               }
            else
               {
               hlt_row.setXFolder("X");
               }

            // get meta data for document/folder and
            // add it to the result list
            CS_AttrPart[] ap = ret[i].getListParts();

            messaging.send(33792L,
               "Found <"+ap.length+"> attributes for document <" + ret[i].getDocId() + ">.");

            StringBuffer description = new StringBuffer();

            for (int j=0; j<ap.length; j++)
               {
               // no empty attribute names
               String
               an = ap[j].getAttrName();

               // Attributes with an empty name get no row and add nothing to the hit description.
               if (!an.equals(""))
                  {
                  // new attribute row
                  Toarsatr_sTableRow
                  tr = atrtbl.createEmptyRow();

                  tr.setDocrefer(BigInteger.valueOf(hitc));
                  tr.setDocsp(docs.getDocsp());
                  tr.setName(cut(an,RSA_NAME));
                  // The attribute's type code decides both the type written to the row and how
                  // formatValue renders the value into the 64-character field.
                  tr.setType(mapType(ap[j].getAttrType().toInt()));
            
                  String sts = ap[j].getAttrValue();
                  tr.setValue1(formatValue(sts,
                                           RSA_VALUE1, 
                                           ap[j].getAttrType().toInt()));
    
                  // Only non-empty values join the description, each followed by a separator that
                  // the step after the loop trims.
                  if (sts.equals("") == false)
                     {
                     description.append(sts);
                     description.append(", ");
                     }

                  // the attribute name is used as description
                  tr.setDescr(cut(an,RSA_DESCR));

                  // append
                  atrtbl.appendRow(tr);
                  }
               }

            // remove trailing comma
            String
            ds = description.toString();
         
            // Example: values "A", "" and "B" build "A, B, ", which this step turns into "A, B";
            // if no value was non-empty, the description stays empty.
            if (ds.endsWith(", "))
               {
               description 
                  = new StringBuffer(ds.substring(0,description.length()-2));
               }
 
            // description of the hit is the list of attribute values
            hlt_row.setDescr(cut(description.toString(),RSD_DESCR));

            // append
            hlt.appendRow(hlt_row);


            // end of loop
            }

         // loop finished
         }

      catch (JRfcRemoteException excptn)
         {
         // Any remote failure while rows are created or appended aborts the whole call with this
         // fixed message instead of the remote one.
         String exMsg = "Result tables could not be created. Remote ABAP/4 problems.";
         String key   = "INTERNAL_ERROR";
         throw new JRfcRfcAbapException(
                                        exMsg,
                                        key
                                        );
         }

      // Equals the number of parts in the answer, because each part, folder or document, becomes
      // exactly one hit row.
      return hitc;
      }


   //------------------------------------------------------------------
   // routines for IRfcServerModuleInfo interface
   public String
   getRfcModuleDescription()
      {
      return   "ArchiveLink: Suche im externen Archivsystem";
      }


   //------------------------------------------------------------------
   public IRfcServerModuleInfo
   getRfcModuleInfo()
      {
      // The module acts as its own info object, so name, description and parameter layout are all
      // read from this instance.
      return this;
      }


   //------------------------------------------------------------------
   public String
   getRfcModuleName()
      {
      // Must match the function name the SAP side calls, as in the class comment.
      return "ALINK_KPRO_SUBDIR_GET_RFC";
      }


   //------------------------------------------------------------------
   public RfcModuleParameterInfo
   getRfcModuleParameterInfo()
      {
      // import parameters
      Toarsdoc_sStructure
      tblhit = new Toarsdoc_sStructure();
   
      // Fresh wrapper objects are created here only to read their field layouts; no data is filled
      // in.
      IStructure
      istr = 
         (IStructure)tblhit.getEmbeddedStructure();
      
      ComplexParamInfo
      tblhitInfo = new ComplexParamInfo("IM_HIT",
                             ((IComplexParam)istr).getComplexInfo().getFieldInfos(),
                             istr.getParameterName());

      // export parameters
      SimpleParamInfo
      numhits =
         new SimpleParamInfo("EX_NUMBER_OF_HITS",
                             "NUM8",
                             6,
                             8,
                             0);
   
      // export tables
      Toarsdoc_sTable
      tblrdt = new Toarsdoc_sTable();
   
      ITable
      itbl = (ITable)tblrdt.getEmbeddedTable();
   
      ComplexParamInfo
      tblrdtInfo
      = new ComplexParamInfo("EX_RESULTDOC_TAB",
                              itbl.getComplexInfo().getFieldInfos(),
                             itbl.getTableName());

      Toarsatr_sTable
      tblrat = new Toarsatr_sTable();
   
      // itbl is reused for the attribute table once the hit table's layout has been captured in
      // tblrdtInfo.
      itbl = (ITable)tblrat.getEmbeddedTable();
   
      ComplexParamInfo
      tblratInfo
      = new ComplexParamInfo("EX_RESULTATTR_TAB",
                             itbl.getComplexInfo().getFieldInfos(),
                             itbl.getTableName());

      // return the infos
      return new RfcModuleParameterInfo(
                   new IFieldParamInfo[]
                      {
                      tblhitInfo
                      }, // import parameters
                   new IFieldParamInfo[]
                      {
                      numhits
                      }, // export parameters
                   new ComplexParamInfo[]
                      {
                      tblrdtInfo,
                      tblratInfo
                      } // tables
                   );
      }


   //------------------------------------------------------------------
   }
