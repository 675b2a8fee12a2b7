/*
 * Handles the sendMail HTTP command, which turns a PUT request into a JavaMail message and sends
 * it; the request body file carries the recipient, sender, subject, SMTP host, debug flag and mail
 * text. execute reads that body through readMailPropertiesFromRequest. It then either replaces the
 * link marker in the text with a URL from createLink, or attaches the document's data component
 * through retrieveDataComponent and, when present, its note through retrieveNote. Both retrieve
 * methods run a RETRIEVE job on the server, rename the returned file in the content directory and
 * register it as a temporary file of the task job.
 */
package com.ibm.esd.commonstore.sap.httpmodules;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSFileNameHandlingType;
import com.ibm.esd.commonstore.dp.CSContentMapping;
import com.ibm.esd.commonstore.exception.CSInvalidRepositoryItemException;
import com.ibm.esd.commonstore.httpdp.CSCmdModule;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleLoadException;
import com.ibm.esd.commonstore.httpdp.CSHttpUtilities;
import com.ibm.esd.commonstore.httpdp.CSUrlSplitter;
import com.ibm.esd.commonstore.job.CSRepositoryItemJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJobType;
import com.ibm.esd.commonstore.messaging.ICSMessagingConstants;
import com.ibm.esd.commonstore.task.ICSConnectionSender;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.http.ESD_HttpRequest;
import com.ibm.esd.util.http.ESD_HttpResponse;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/** Send Mail servlet command
*/
public class CSCommandModuleSendMail extends CSCmdModule {
// Constants ---------------------------------------------------------------------
  /** Placeholder for link */
  public static final String SENDASLINK = "_____SENDASLINK_____";
// Static -------------------------------------------------------------------------
	// hash key of body entries
	private static String MAIL_HASH_KEY_TO		= "To";
	private static String MAIL_HASH_KEY_FROM		= "From";
	private static String MAIL_HASH_KEY_SUBJECT 	= "Subject";
	private static String MAIL_HASH_KEY_HOST		= "Host";
	/**
	 * The debug entry is stored as a Boolean while the other entries are Strings, so execute casts
	 * each value to the matching type.
	 */
	private static String MAIL_HASH_KEY_DEBUG	= "Debug";
	private static String MAIL_HASH_KEY_BODY		= "Body";
// Methods -----------------------------------------------------------------------
// Constructors
  /** Creates the sendMail command module.
   * @throws CSCmdModuleLoadException, if load fails
   */

  public CSCommandModuleSendMail() throws CSCmdModuleLoadException {
    // init must run after the superclass constructor, because it fills paramsMandatory and the
    // other inherited settings.
    super();
    init();
  }

// Overwritten methods


  public final int execute(CSUrlSplitter parms, ESD_HttpRequest request, ICSConnectionSender sender, DataOutputStream outStream) 
  	throws CSCmdModuleException {

	// The value returned when the mail cannot be built or sent, even though the response written
	// in that case is a 404.
	int errorCode			= 500;
	int retCode;

	String httpVersion=request.getVersion(); 
	
	final String entityType="html";

    String entityFileName=null;
    
  try {          

    m.trace.message(this.currentTraceInfo + "********** Entering HTTP function 'sendMail'");                            			    	

    System.out.println(parms.getURI());
	String repositoryId = parms.getProperty("contRep");
	String docId = parms.getProperty("docId");
	String markAsRead = parms.getProperty( "resultAs" );
	// The first request entity holds the mail description that readMailPropertiesFromRequest
	// parses line by line.
	entityFileName = request.getEntityFilename(0);
 // set the job type for the server
	getTaskJob().getLogCollector().setJobType(getCommandName());
 // check the request parameter
	checkRequestParams(parms, request, false);
	checkSSLValidity(parms,true);	

	// Throws a 400 CSCmdModuleException when any of the first five body lines is missing, so host,
	// from, to, subject and the debug flag are never null below.
	Hashtable mailProperties = readMailPropertiesFromRequest(entityFileName);
	String host = (String)mailProperties.get(this.MAIL_HASH_KEY_HOST);
	String from = (String)mailProperties.get(this.MAIL_HASH_KEY_FROM);
	String to = (String)mailProperties.get(this.MAIL_HASH_KEY_TO);
	String subject = (String)mailProperties.get(this.MAIL_HASH_KEY_SUBJECT);	
	String msgText1 = (String)mailProperties.get(this.MAIL_HASH_KEY_BODY);
	
	//		 Reference to the JavaMail session to be used
	Session session;
	//		 Reference to the MimeMessage to be used
	Message message;

	// Create the session properties
	Properties props = new Properties();	
	
	// Set smtp server; a host given as host:port sets the port too
	int portIndex = host.lastIndexOf(':');
	// The split uses the last colon, so "host:25" gives host "host" and port "25", while a value
	// without a colon leaves the port to the JavaMail default.
	props.put("mail.smtp.host", (portIndex == -1) ? host : host.substring(0, portIndex));
	if (portIndex != -1) props.put("mail.smtp.port", host.substring(portIndex + 1));
	// The flag is true only when the fifth body line reads "true", ignoring case; any other text
	// gives false.
	boolean debug = ((Boolean)mailProperties.get( this.MAIL_HASH_KEY_DEBUG )).booleanValue();
			
	// Get a session for this mail host
	session = Session.getInstance( props, null );     

	// With debug on, JavaMail writes its SMTP protocol trace to the console.
	session.setDebug(debug);
	// Create a message
	message = new MimeMessage(session);
	
	// A malformed address throws an AddressException, a MessagingException, which the catch at the
	// end answers with a 404.
	InternetAddress fromAddress = new InternetAddress(from); 						
	InternetAddress toAddress = new InternetAddress(to); 						
	
	InternetAddress addr[] = {fromAddress,toAddress};	

	// Set the from and to address		
	message.setFrom(fromAddress);	
	// The sender is listed as a TO recipient alongside the destination, so both receive the mail.
	message.setRecipients(Message.RecipientType.TO, addr );
	message.setSubject(subject);  
	
	boolean sendAsLink = false;
	// Only the last marker in the body is replaced; any earlier markers stay in the text as
	// written.
	int sendAsLinkIndex = msgText1.lastIndexOf( this.SENDASLINK );
	if( sendAsLinkIndex != -1 ) {
		sendAsLink = true;
	}

	if (sendAsLink) {
		StringBuffer newMsgText = new StringBuffer();
		// For example, "see _____SENDASLINK_____ now" becomes "see ", a newline, the URL, a
		// newline and " now". If createLink fails it returns "", and the mail goes out with
		// neither link nor attachment.
		String s = createLink( repositoryId, docId, getTaskJob().isProcessedOverSSL() );
		newMsgText.append( msgText1.substring(0, sendAsLinkIndex ) );
		newMsgText.append( s );
		newMsgText.append( msgText1.substring( sendAsLinkIndex + this.SENDASLINK.length() ));
		msgText1 = newMsgText.toString();
	}
	
	// create and fill the first message part       
	MimeMultipart mp = new MimeMultipart();
	MimeBodyPart mbp1 = new MimeBodyPart();
	
	mbp1.setText(msgText1);         
	mp.addBodyPart(mbp1);
	
	// create a relation between the email message and the attachment(file).       

	if(!sendAsLink) {
		// create a new attachments part.
		MimeBodyPart mbp2;
		mbp2 = new MimeBodyPart();
		
		// On any code other than 200, retrieveDataComponent has already written the error response
		// to outStream, so execute returns without writing anything more.
		Vector vResponseAndFile = retrieveDataComponent( httpVersion, repositoryId, docId, markAsRead, sender, outStream);
		int responseCode;
		responseCode=((Integer) vResponseAndFile.elementAt( 0 )).intValue();
	  	if(responseCode!=200){
			return responseCode;
		}
		File responseFile = ( File ) vResponseAndFile.elementAt(1);
		FileDataSource fds = new FileDataSource(responseFile);
		mbp2.setDataHandler(new DataHandler(fds));
		mbp2.setFileName(responseFile.getName());
		mp.addBodyPart(mbp2);
		
		// create a new attachments part.
		MimeBodyPart mbp3;
		mbp3 = new MimeBodyPart();
		
		// retrieveNote never writes to outStream, so a missing or failed note only leaves the mail
		// with one attachment.
		Vector vResponseAndNote = retrieveNote( repositoryId, docId, markAsRead, sender, outStream);
		responseCode=((Integer) vResponseAndNote.elementAt(0) ).intValue();
		if(responseCode!=200){
			// the note is optional, the mail is sent without it
		}else{	
			File responseNote = ( File ) vResponseAndNote.elementAt( 1 );
			FileDataSource fdsNote = new FileDataSource(responseNote);
			mbp3.setDataHandler(new DataHandler(fdsNote));
			mbp3.setFileName(responseNote.getName());
			mp.addBodyPart(mbp3);
		}
	}	
 
	message.setContent(mp);         
	// The sent date is the server's current local time.
	message.setSentDate(new GregorianCalendar().getTime());         
	message.saveChanges();                                                                                  
	// Transport.send opens its own connection to the configured SMTP host and throws a
	// MessagingException if delivery is refused.
	Transport.send(message);

	// A 200 is written only after the mail has been handed to the SMTP server.
	this.send200( "", getStdResponse(httpVersion), outStream, entityType );    

	retCode = 200;    
  
    return retCode;  
  }catch (javax.mail.MessagingException me){      
	try{  
		// A failure while building or sending the mail is reported to the client as 404, while the
		// method itself returns errorCode.
		send404( "", getStdResponse(httpVersion), outStream, entityType );
	}catch (java.io.IOException d){
    	throw new CSCmdModuleException(500, new CSReturnCode(-10002), d.getMessage() );                    
	}      
	m.trace.message(this.currentTraceInfo + me.getMessage());      
	// JavaMail chains the underlying cause, such as an SMTP or socket error, as the next
	// exception, and both messages are traced.
	Exception ex = me.getNextException();          
	if(ex!=null){      
		m.trace.message(this.currentTraceInfo + ex.getMessage());  
	}    
	return errorCode;		
  }catch (java.io.IOException e){
    // IOExceptions from writing the response or reading files are turned into a 500 module
    // exception for the caller.
    throw new CSCmdModuleException(500, new CSReturnCode(-10002), e.getMessage() );            
  }finally{      
  	m.trace.message(this.currentTraceInfo + "********** Leaving  HTTP function 'sendMail'");	
  }//finally 
  
}//execute   


  /** Implementation of initialization. 
   */  
  public final void init(){

    commandName = "sendMail";    
    commandVersions = null;
    // Only PUT is accepted; contRep and docId must be present for it, and checkRequestParams in
    // execute depends on these tables.
    requestMethods = new String[] { "PUT" };

	paramsMandatory.put( "PUT", new String[] { "contRep", "docId" } );
  }

  /**
   * Parses the request body file: lines one to five are recipient, sender, subject, SMTP host and
   * debug flag, and every remaining line forms the mail text. Missing any of the first five lines
   * raises a 400.
   */
  private final Hashtable readMailPropertiesFromRequest(String entityFileName) throws CSCmdModuleException, MessagingException {
  	
  	Hashtable mailProperties = new Hashtable(5);
  	BufferedReader reader = null;
  	
  	String line = null;
  	String data = null;
	StringBuffer body = new StringBuffer();
	
  	String to;
  	String from;
  	String subject;
  	String host;
  	// Replaced by the parsed fifth line; the initial value is never stored.
  	Boolean debug = new Boolean( true );
  	
  	final String DEFAULT_TYPE = "application/octet-stream";
  	final String PLAIN_TEXT = "text/plain";
     
  	int textComponentIndex = 0;
  	int fileComponentIndex = 0;
  	int noteComponentIndex = 0;
  	String pathName = "";
  	String fileName = PLAIN_TEXT;
  	String resIdentifier = "";

    try {
		// The entity file name is resolved relative to the content directory of the task.
		File fileEntity = new File(getContentDirectory(), entityFileName);
		m.trace.message(this.currentTraceInfo + "Starting to read HTTP body from file: '" + fileEntity.toString() + "'");	  	

		reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileEntity)));
		
		data = reader.readLine();
		if (data != null) {
			to = data;
			mailProperties.put( this.MAIL_HASH_KEY_TO, to );
		} else {
			throw new CSCmdModuleException(400, null, "unexpected end of request body at reading destination address" );
		}
		m.trace.message(this.currentTraceInfo + "Destination address: '" + to + "'");
		
		data = reader.readLine();
		if (data != null) {
			from = data;
			mailProperties.put( this.MAIL_HASH_KEY_FROM, from );
		} else {
			throw new CSCmdModuleException(400, null, "unexpected end of request body at reading sender address");
		}
		m.trace.message(this.currentTraceInfo + "Sender address     : '" + from + "'");
		
		data = reader.readLine();
		if (data != null) {
			subject = data;
			mailProperties.put( this.MAIL_HASH_KEY_SUBJECT, subject );
		} else {
			throw new CSCmdModuleException(400, null, "unexpected end of request body at reading subject");
		}
		m.trace.message(this.currentTraceInfo + "Subject is         : '" + subject + "'");
		
		data = reader.readLine();
		if (data != null) {
			host = data;
			mailProperties.put( this.MAIL_HASH_KEY_HOST, host );
		} else {
			throw new CSCmdModuleException(400, null, "unexpected end of request body at reading mail host");
		}
		m.trace.message(this.currentTraceInfo + "Mail host          : '" + host + "'");
		
		data = reader.readLine();
		if( data != null ) {
			debug = new Boolean( data ); 
			mailProperties.put( this.MAIL_HASH_KEY_DEBUG, debug );
		} else {
			throw new CSCmdModuleException( 400, null, "unexpected end of request body at reading debug flag" );
		}
		m.trace.message(this.currentTraceInfo + "Debug              : '" + debug + "'");
		
		data = reader.readLine();
		// Each body line gets ICSMessagingConstants.NL appended, so a two line body "a" and "b"
		// becomes "a", NL, "b", NL, and a body with no lines becomes "".
		while(data != null) {
			body.append(data);
			body.append(ICSMessagingConstants.NL);
			data = reader.readLine();
		}
		mailProperties.put(this.MAIL_HASH_KEY_BODY, body.toString());
		m.trace.message(this.currentTraceInfo + "Mail body" + ": "+ ICSMessagingConstants.NL + body.toString() );
		
		reader.close();
		// The body file is registered as a temporary file of the task job once it has been read
		// completely.
		getTaskJob().addTempFileName(fileEntity.getAbsolutePath());
	} catch (FileNotFoundException e) {
    	throw new CSCmdModuleException(500, new CSReturnCode(-10002), e.getMessage() );        	
	} catch (IOException e) {
    	throw new CSCmdModuleException(500, new CSReturnCode(-10002), e.getMessage() );    	
	}    
    
    return mailProperties;
  }

  /**
   * Retrieves the document's "data" component and returns a two element Vector: an Integer HTTP
   * code and, for 200, the retrieved file. For every code other than 200 the matching error
   * response has already been sent on outStream, with markAsRead used as its entity type.
   */
  private final Vector retrieveDataComponent(String httpVersion, String repositoryId, String docId, String markAsRead, ICSConnectionSender sender,  DataOutputStream outStream ) throws CSCmdModuleException, MessagingException {
	  Vector vResponseAndFile = new Vector(2);
	  int responseCode=500;
	  File responseFile=null;
	  final String entityType=markAsRead;
	  /* Server job for retrieval of the item - start. */
	  CSDocument respDoc = null;

		// create item to retrieve
	   CSDocument getDocument = new CSDocument();
	   getDocument.setId(docId); 	 
	   CSComponent compResponseData = new CSComponent();
	   compResponseData.setId("data");
	   getDocument.appendComponent(compResponseData);
	
	   CSRepositoryItemJob retjob = new CSRepositoryItemJob(CSRepositoryItemJobType.RETRIEVE);
	   retjob.setId(getTaskJob().getId());
	   retjob.setRepItem(getDocument);
	   retjob.setRepositoryId(repositoryId);
	   retjob.setRequiredAccessMode();
	   retjob.setFileNameHandling(CSFileNameHandlingType.ADD_TEMP_PATH);

	   // Blocks until the server answers the RETRIEVE job; the returned job carries the document
	   // with its return code and component file name.
	   CSRepositoryItemJob ret_job = (CSRepositoryItemJob) sendReceiveServerJob(sender, retjob);
	   String  filename=null;
		     
	   try{
		   respDoc = (CSDocument) ret_job.getRepItem();
		   int ret=respDoc.getRc().getRetCode();
		   // task job returned repdoc give back to callers inputstream
		   switch(ret){
			   case(0):
				   CSComponent compItem = respDoc.componentAt(0);
				   filename = null;
						   
				   // The file name is resolved against the content directory when the returned job
				   // reports ADD_TEMP_PATH, and is used as given otherwise.
				   if(ret_job.getFileNameHandling().isADD_TEMP_PATH()){
					   File contentDir = new File(getContentDirectory());
					   responseFile=new File(contentDir, compItem.getCsFileName());      
				   } 
				   else{
					   responseFile=new File(compItem.getCsFileName());
				   }
				   // rename the file with a suffix matching its MIME type
				   responseFile.exists();						   
				   if (responseFile.exists()) {
					   File mappedFile = null;

					   // retrieve the MIME-type
					   String mimeType = CSContentMapping.mimeType( responseFile, compItem.getContentType() );									
					   String fileName = responseFile.getName();
					   // The name's hash code is appended before the extension, for example a file
					   // named "a" with a PDF MIME type becomes "a97.pdf".
					   String hashSuffix = Long.toString(fileName.hashCode());
					   
					   // The first matching substring wins, so the order of checks decides the
					   // extension; when none matches, the name stays unchanged and the file is
					   // only moved into the content directory.
					   if (mimeType.indexOf("tiff") != -1){
						   fileName += hashSuffix+".tiff";
					   } else if (mimeType.indexOf("gif") != -1){
						   fileName += hashSuffix+".gif";
					   } else if (mimeType.indexOf("pdf") != -1){
						   fileName += hashSuffix+".pdf";
					   }else if (mimeType.indexOf("html") != -1){
						   fileName += hashSuffix+".html";
					   }else if (mimeType.indexOf("jpeg") != -1){
						   fileName += hashSuffix+".jpeg";
					   }else if (mimeType.indexOf("wav") != -1){
						   fileName += hashSuffix+".wav";
					   }
									
					   mappedFile = new File(getContentDirectory(),fileName);
					   responseFile.renameTo(mappedFile);
					   
					   // renameTo reports failure only through its return value, so the target's
					   // existence is checked instead, and a missing target is answered with a
					   // 500.
					   if (mappedFile.exists() == false) {
						   send500( "", new ESD_HttpResponse(httpVersion), outStream, entityType );    
						   vResponseAndFile.add( 0, new Integer( 500 ) );	
						   vResponseAndFile.add( 1, null );
						   return vResponseAndFile;
					    } else {
					   		responseFile = mappedFile;
					   		getTaskJob().addTempFileName(responseFile.getAbsolutePath());
						}
		
					   responseCode = 200;								 
					   vResponseAndFile.add( 0, new Integer( responseCode ) );	
					   vResponseAndFile.add( 1, responseFile );
					   return vResponseAndFile;
				   }
				   // a missing file is answered like a read protected resource
			   case(-203):
				   // A -203 return code from the server is answered as 401, with the read
				   // protection message.
				   responseCode = 401;
				   send401( "The resource is read protected. A security key is required.", new ESD_HttpResponse(httpVersion), outStream, entityType );
				   vResponseAndFile.add( 0, new Integer( responseCode ) );	
				   vResponseAndFile.add( 1, null );
				   return vResponseAndFile;                                                        			

			   // -207 means the repository is unknown to the server and gives a 404 that names the
			   // repository.
			   case(-207):
				   responseCode = 404;
				   send404( "The content repository <" + repositoryId + "> could not be found on the CommonStore Server.", new ESD_HttpResponse(httpVersion), outStream, entityType );
				   vResponseAndFile.add( 0, new Integer( responseCode ) );	
				   vResponseAndFile.add( 1, responseFile );
				   return vResponseAndFile;                                                                   
			                                            
			   // These four return codes produce a plain 404 without a message.
			   case(-206): case(-202): case(-201): case(-200):
				   responseCode = 404;
				   send404( "", new ESD_HttpResponse(httpVersion), outStream, entityType );
				   vResponseAndFile.add( 0, new Integer( responseCode ) );	
				   vResponseAndFile.add( 1, responseFile );
				   return vResponseAndFile;                                                             
			                                      
			   default:
				   responseCode = 500;
				   send500( "", new ESD_HttpResponse(httpVersion), outStream, entityType );    
				   vResponseAndFile.add( 0, new Integer( responseCode ) );	
				   vResponseAndFile.add( 1, responseFile );							   
				   return vResponseAndFile;	 							   
		   }
	   }catch(CSInvalidRepositoryItemException e){
		  throw new CSCmdModuleException(500, new CSReturnCode(-10002), e.getMessage() );            	
	   }catch (java.io.IOException ioe) {
		  throw new CSCmdModuleException(500, new CSReturnCode(-10002), ioe.getMessage() );            	
	   }
  }

  /**
   * Retrieves the document's "note" component and returns the same code and file Vector as
   * retrieveDataComponent, but sends nothing on outStream, so the caller can treat every failure
   * as the note being absent.
   */
  private final Vector retrieveNote(String repositoryId, String docId, String markAsRead, ICSConnectionSender sender,  DataOutputStream outStream ) throws CSCmdModuleException, MessagingException {
	  Vector vResponseAndNote = new Vector( 2 ); 
	  int responseCode=500;
	 
	  File responseFile=null;
	  /* Server job for retrieval of the item - start. */
	  CSDocument respDoc = null;

    	// create item to retrieve
	    CSDocument getDocument = new CSDocument();
	    getDocument.setId(docId); 	 
	    CSComponent compResponseData = new CSComponent();
	    compResponseData.setId("note");
	    getDocument.appendComponent(compResponseData);
	
	    CSRepositoryItemJob retjob = new CSRepositoryItemJob(CSRepositoryItemJobType.RETRIEVE);
	    retjob.setId(getTaskJob().getId());
	    retjob.setRepItem(getDocument);
	    retjob.setRepositoryId(repositoryId);
	    retjob.setRequiredAccessMode();
	    retjob.setFileNameHandling(CSFileNameHandlingType.ADD_TEMP_PATH);

	    CSRepositoryItemJob ret_job = (CSRepositoryItemJob) sendReceiveServerJob(sender, retjob);
	    String  filename=null;
		     
	    try{
			respDoc = (CSDocument) ret_job.getRepItem();
			int ret=respDoc.getRc().getRetCode();
			// task job returned repdoc give back to callers inputstream
			switch(ret){
				case(0):
					CSComponent compItem = respDoc.componentAt(0);
					filename = null;
							   
					if(ret_job.getFileNameHandling().isADD_TEMP_PATH()){
						File contentDir = new File(getContentDirectory());
						responseFile=new File(contentDir, compItem.getCsFileName());      
					} 
					else{
						responseFile=new File(compItem.getCsFileName());
					}
					// rename the file to note.txt
					
					responseFile.exists();						   
					if (responseFile.exists()) {
						File mappedFile = null;
				
						// retrieve the MIME-type
						String mimeType = CSContentMapping.mimeType( responseFile, compItem.getContentType() );									
						
						 // The note is always moved to note.txt in the content directory whatever
						 // its MIME type, so that fixed name is the attachment name in the mail.
						 String fileName = "note";
						   
						   // rename the file to the calculated name
						   mappedFile = new File( getContentDirectory(), fileName + ".txt" );
						   responseFile.renameTo(mappedFile);
						   
						   if (mappedFile.exists() == false) {
							   vResponseAndNote.add( 0, new Integer( 500 ) );	
							   vResponseAndNote.add( 1, null );
							   return vResponseAndNote; 
						   } else {
						   		responseFile = mappedFile;
						   		getTaskJob().addTempFileName(responseFile.getAbsolutePath());
							}
							   
						vResponseAndNote.add( 0, new Integer( 200 ) );		
						vResponseAndNote.add( 1, responseFile );
					
						return vResponseAndNote;  				   
					}
					// a missing file is answered like a read protected resource
				case(-203):
					vResponseAndNote.add( 0, new Integer( 401 ) );	
					vResponseAndNote.add( 1, null );
					return vResponseAndNote;  				    

				case(-207):
					vResponseAndNote.add( 0, new Integer( 404 ) );	
					vResponseAndNote.add( 1, null );
					return vResponseAndNote;  
				                                            
				case(-206): case(-202): case(-201): case(-200):
					vResponseAndNote.add( 0, new Integer( 404 ) );	
					vResponseAndNote.add( 1, null );
					return vResponseAndNote;                                                               
				                                      
				default:
					vResponseAndNote.add( 0, new Integer( 500 ) );	
					vResponseAndNote.add( 1, null );
				return vResponseAndNote;   
										   
			}
		}catch(CSInvalidRepositoryItemException e){
		  throw new CSCmdModuleException(500, new CSReturnCode(-10002), e.getMessage() );            	
		}
  }


	 /**
	  * Builds the download link that replaces the marker: the query "docId=<id>&contRep=<rep>" is
	  * scrambled by CSUrlSplitter, prefixed with "cs?sGet&" and turned into a full URL for the
	  * task environment.
	  */
	 private String createLink( String repositoryId, String docId, boolean sslCallback ) {

		StringBuffer s1 = new StringBuffer();
	
		s1.append("docId");
		s1.append("=");
		s1.append(docId);
	
		s1.append("&");
	
		s1.append("contRep");
		s1.append("=");
		s1.append(repositoryId);
	
		String uri = "cs?sGet&" + CSUrlSplitter.scrambleString(s1.toString());
		StringBuffer linkUri = new StringBuffer();
		for( int p=0; p < uri.length(); p++) {
			char ch = uri.charAt(p);
			// Line feed characters are dropped from the scrambled query so the link stays on one
			// line in the mail text.
			if( ch != 0xa ) {
				linkUri.append(ch);
			}
		}

		try {			
			// The sslCallback flag comes from whether the current task job was processed over SSL
			// and is passed on to createHttpURL. The surrounding newlines put the link on a line
			// of its own.
			return "\n" + CSHttpUtilities.createHttpURL(linkUri.toString(), sslCallback, getTaskEnv()) + "\n" ;
		}catch( UnknownHostException e ) {
				m.trace.message( "Could not create mail url, reason: <UnknownHostException> " + e.getMessage() );
			// An empty string replaces the marker, so the mail is still sent, but without the
			// link.
			return "";
		}
	}  

}//CSCommandModuleSendMail
