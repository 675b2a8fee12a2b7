/*
 * Handles the GET and HEAD "attrSearch" command, which searches the "descr" component of a
 * document for a pattern. `execute` runs the base checks and builds a search-in-item job from the
 * pattern, an optional offset range, a case flag and a hit limit. It sends the job to the server
 * and passes the result to `sendResult`. That method turns the return codes 0, -210 and -211 into
 * a 200 response whose body lists the hit count followed by each hit's offset and length. For
 * HEAD, that response is marked as a head response.
 */
package com.ibm.esd.commonstore.sap.al.httpmodules;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleLoadException;
import com.ibm.esd.commonstore.httpdp.CSUrlSplitter;
import com.ibm.esd.commonstore.job.CSRepositoryItemJobType;
import com.ibm.esd.commonstore.job.CSSearchInItemJob;
import com.ibm.esd.commonstore.messaging.CSLogCollector;
import com.ibm.esd.commonstore.task.ICSConnectionSender;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.http.ESD_HttpRequest;
import com.ibm.esd.util.http.ESD_HttpResponse;
import com.ibm.esd.util.http.ESD_HttpResponseEntity;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * HTTP function 'attrSearch' <BR><BR>
 * <B>Query parameters:</B><BR>
 * <em>contRep</em>          (content repository name)<BR>
 * <em>docId</em>            (document id)<BR>
 * <em>pVersion</em>         (protocol version)<BR>
 * <em>secKey</em>           (security key)<BR>
 * <em>pattern</em>          (pattern string to be searched)<BR>
 * <em>fromOffset</em>       (start of search range)<BR>
 * <em>toOffset</em>         (end of search range)<BR>
 * <em>caseSensitive</em>    (y: case sensitive  <BR>
 *                            otherwise: case insensitive)<BR>
 * <em>numResults</em>       (maximum number of hits, default: 1)<BR>
 * <BR>
 * <B>Returned values:</B><BR>
 * total number of hits;<BR>
 * offset of hit one; length of hit one;<BR>
 * offset of hit two; length of hit two;<BR>
 * ...<BR>
 */
public class CSCommandModuleAttrSearch extends CSCmdModuleSap 
{
  /**
   * Constructor for CSCommandModuleAttrSearch.
   */
  public CSCommandModuleAttrSearch()
    throws CSCmdModuleLoadException
  {
    super();
    init();
  }

  /**
   * Searches the attributes of the document for the given pattern.
   */
  public int execute (
     CSUrlSplitter urlSplitter,
     ESD_HttpRequest req, 
     ICSConnectionSender cntSender,
     DataOutputStream stream) 
     throws CSCmdModuleException, CSInternalException 
  {
      int status = 500;
      
      try
      {
         // The base checks must pass before any parameter is read or any job is built.
         super.execute(urlSplitter, req, cntSender, stream);
         m.trace.message(currentTraceInfo+"********** Entering HTTP function 'attrSearch'");
    
         // --------- read query parameter --------------------
         String           archiveName  = urlSplitter.getProperty("contRep");
         String           docId        = urlSplitter.getProperty("docId");
         // The pattern alone is taken in URL-encoded form and handed to the job unchanged.
         String           pattern      = urlSplitter.getPropertyEncoded("pattern");
         String           pVersion     = urlSplitter.getProperty("pVersion");
         String           caseSensitive= urlSplitter.getProperty("caseSensitive");
         String           numResults   = urlSplitter.getProperty("numResults");
         String           secKey       = urlSplitter.getProperty("secKey");
         String           accessMode   = urlSplitter.getProperty("accessMode");
         String           authId       = urlSplitter.getProperty("authId");
         String           exp          = urlSplitter.getProperty("expiration");    
         
         CSLogCollector log = getTaskJob().getLogCollector();
         log.setDocId( docId );
         log.setJobType( getCommandName() );
         log.setRepositoryId( archiveName );
     
         // ------------ create new component ------------------ 
         CSDocument repositoryItem = new CSDocument();
         repositoryItem.setId(docId);
         CSComponent component = new CSComponent();
         // The searched component is fixed to "descr" regardless of the URL.
         component.setId("descr");
         // Offsets come straight from the URL; see `setContentPartBounderies` for the empty and
         // missing cases.
         setContentPartBounderies(component,
           urlSplitter.getProperty("fromOffset"),
           urlSplitter.getProperty("toOffset"));
         repositoryItem.appendComponent(component);
         // ------------ build job -----------------------
         CSSearchInItemJob job = new CSSearchInItemJob(CSRepositoryItemJobType.SAP_ATTRSEARCH);
         job.setId(getTaskJob().getId());
         job.setRepItem(repositoryItem);
         job.setRepositoryId(archiveName);
         job.setAccessMode(accessMode);
         job.setPattern(pattern);
         // Only the exact lowercase value "y" turns on case sensitivity; "Y" or an empty value
         // searches case-insensitively.
         if ( caseSensitive.equals("y") )
           job.setCaseSensitive(true);
         else
           job.setCaseSensitive(false);
         // An empty `numResults` means one hit at most; a non-numeric value makes
         // `Integer.parseInt` throw NumberFormatException out of `execute`.
         if ( !numResults.equals("") ) {
            job.setMaxResults(Integer.parseInt(numResults));
         }
         else {
            job.setMaxResults(1);
         }
         // .....executes the passed csJob and returns the result job .....
         CSSearchInItemJob resultJob = (CSSearchInItemJob)
           sendReceiveServerJob(cntSender, job);
         
         // ====== send the data depending on the response of the lower layer
         status = sendResult (req, resultJob, archiveName, stream);
     
         // Logs the fixed component id "descr" after the response is sent.
         log.setComponentId(component.getId());
      }
      finally {
         m.trace.message(currentTraceInfo+"********** Leaving  HTTP function 'search'");
      }         
      return status;
  }


  // ============================================================================	
  // method init
  // ---------------------------------------------------------------------------	
  public final void init() {
     commandName =  "attrSearch";
     commandVersions = new String[] {"0045","0046"};
     // HEAD gets the same mandatory keys as GET. Neither method declares signed parameters, so a
     // signed request is checked against the six standard keys only.
     requestMethods = new String[] {"GET", "HEAD"};
  
     paramsMandatory.put(
        "GET", new String[] {
                                    "contRep",
                                    "docId",
                                    "pVersion",
                                    "pattern" });
     paramsMandatory.put(
        "HEAD", new String[] {
                                    "contRep",
                                    "docId",
                                    "pVersion",
                                    "pattern" });
  }

  //  ===========================================================================	
  /*
  * create the HTTP response format for
  * a successfull search.
  */
  private String resultStringFromJob(CSSearchInItemJob job) 
  {
     StringBuffer ret = new StringBuffer();
     
     // Builds "count;offset;length;..." with a trailing semicolon. For example, count 2 with
     // offsets {10, 40} and lengths {5, 7} gives "2;10;5;40;7;"; count 0 gives "0;". The offset
     // and length arrays must hold at least `count` entries.
     int count=job.hitCount();
     long[] csoffsets=job.getHitOffsets();
     long[] cslengths=job.getHitLengths();
     
     ret.append(count);
     ret.append(';');
     for ( int i=0; i<count; ++i ) {
        ret.append(csoffsets[i]);
        ret.append(';');
        ret.append(cslengths[i]);
        ret.append(';');
     }
     
     return ret.toString();
  }
  // ---------------------------------------------------------------------------	

  /**
   * send the result to the HOST system
   */
  protected int sendResult( 
    ESD_HttpRequest req, 
    CSSearchInItemJob csJob, 
    String repositoryId, 
    DataOutputStream stream)
    throws CSCmdModuleException
  {
    String queryResult = "";
    
    int status = 500;
    CSReturnCode csRc = csJob.getRc();
    String version = req.getVersion();
    
    int rc = csRc.getRetCode();
    
    try 
    {
      switch(rc) {
        	    	
        // Codes -211 and -210 fall through to the success branch, so they also answer 200 with the
        // hit list.
        case -211:
        case -210:
        case 0: {
           queryResult = resultStringFromJob(csJob);
           ESD_HttpResponseEntity entity = new ESD_HttpResponseEntity();
           entity.setByteContent(queryResult.getBytes());
    	  	
           ESD_HttpResponse response = new ESD_HttpResponse(version);
           response.addEntity(entity);
    	  	
           // For HEAD the body is still built, and the response is flagged so it is sent as a head
           // response.
           if (req.getMethod().equals("HEAD")) {
              if (response != null) {
                 response.setHeadResponse(true);
              }
           }	
           // Uses the four-argument `send200`, which carries the response entity built above.
           send200 ("", response, stream, "" );
           status = 200;
    	  	
           break;
        }
        
        case -207: {
           ESD_HttpResponse response = new ESD_HttpResponse(version);
           send404 (
              "The content repository <"
                + repositoryId
                + "> could not be found on the "
                + "CommonStore server."
                ,
              response, 
              stream );
           status = 404;
           break;
        }
        
        case -203: {
           ESD_HttpResponse response = new ESD_HttpResponse(version);
           // A -203 result answers 401 with no message text.
           send401 ("", response, stream );
           status = 401;
           break;
        }
        
        case -200: {
           ESD_HttpResponse response = new ESD_HttpResponse(version);
           send404 ("", response, stream );
           status = 404;
           break;
        }
    
        // Any other code sends 500 and leaves `status` at its initial 500.
        default: {
           ESD_HttpResponse response = new ESD_HttpResponse(version);
           send500 ("", response, stream);
        }
      }
    }
    catch( IOException e)
    {
      throw new CSCmdModuleException(500, 
           new CSReturnCode(-10002), e.getMessage() );
    }
    return status;
  }

  // ---------------------------------------------------------------------------	
  /*
   * set offset start and offset end for particular component
   */
  private void setContentPartBounderies(
    CSComponent aComponent,
    String      fromOffset,
    String      toOffset) 
  {
    double fromOffsetVal = 0;
    double toOffsetVal = 0;
    double sapMax = 0;
    double from = 0;
    double to = 0;

    // A missing or empty start offset searches from 0.
    if (fromOffset == null || fromOffset.equals("")) {
       from = 0;
    } else {
       // Parsed as a double, so "100" becomes 100.0; non-numeric text makes `Double.valueOf` throw
       // NumberFormatException.
       from = Double.valueOf(fromOffset).doubleValue();
    }   

    // A missing or empty end offset becomes -1; a given value is parsed like the start offset.
    if (toOffset == null || toOffset.equals("")) {
       to = -1; // CommonStore semantic
    } else {
       to = Double.valueOf(toOffset).doubleValue();
    }
    // Both bounds are stored on the component as doubles; no check is made that the start lies
    // before the end.
    aComponent.setOffsetStart(from);
    aComponent.setOffsetEnd(to);
  }
  
  public boolean isSecureSAPRequest()
  {
     // Makes the base `execute` ask for request security checks on every attribute search.
     return true;
  }
}
