/*
 * Builds HTTP responses and writes them onto a DataOutputStream. A static table maps each status
 * code to a short reason phrase and an optional long text, split at ';'. The sendNNN helpers all
 * lead to sendCodeStatic, which in HTML mode wraps the text in a new response, then calls
 * sendHeader to write the status line and headers as one buffer, and then writes the entities.
 * sendHeader reads the entity length, so entities must be attached before it runs. The file
 * senders copy raw file bytes and may delete the file afterwards; a directory is answered with a
 * 403 instead.
 */
package com.ibm.esd.util.http;

import com.ibm.esd.commonstore.dp.CSContentMapping;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.task.CSMessagingHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

public class ESD_HttpResponseMethods implements HttpConstants {

   /**
    * Size of the copy buffer in sendFile and sendFileUTF; a 5000-byte file is written in chunks of
    * 2048, 2048 and 904 bytes.
    */
   private static final int BUF_SIZE = 2048;
   public static final String RESULT_AS_HTML = "html";
   public static final String RESULT_AS_ASCII = "ascii";
   /**
    * With this value sendHeader neither sets Content-Type nor adds the extension header, so the
    * response's own headers go out unchanged.
    */
   public static final String RESULT_AS_IS = "";

   /**
    * Shared by every static method for tracing; each constructor call replaces it with a helper
    * bound to the new instance, and if creating that helper fails the previous one stays.
    */
   private static CSMessagingHelper messagingHelper = new CSMessagingHelper();

   /**
    * Maps an Integer status code to " Short text" or " Short text;Long text". It is static and
    * shared by all instances, and it is filled when the class is loaded, so the static send and
    * lookup methods work before any instance exists.
    */
   static Hashtable map = new Hashtable();

   static {
      setCodeMapping();
   }

   public ESD_HttpResponseMethods() {

      try {
         messagingHelper = new CSMessagingHelper(this);
      } catch (CSInitFailedException e) {
      }
   }

   public static final void getCodeMapping(int firstLine, String shortMsg,
                                           String longMsg) {
      String msg = (String) map.get(new Integer(firstLine));
      int index = msg.indexOf(';');
      shortMsg = new String();
      longMsg = new String();
      if (index > -1) {
         shortMsg = msg.substring(0, index);
         longMsg = msg.substring(index + 1);
      } else {
         shortMsg = msg;
      }
      shortMsg = shortMsg;
      longMsg = longMsg;
   }

   /**
    * Returns the text after the first ';', or an empty string when the entry has none; for 404
    * that is "The requested resource was not found.", and for 200 it is empty.
    */
   public static final String getLongHttpMsg(int firstLine) {
      // The code must be one entered by setCodeMapping; for any other code get returns null and
      // indexOf throws NullPointerException.
      String msg = (String) map.get(new Integer(firstLine));
      int index = msg.indexOf(';');
      String longMsg = new String();
      if (index > -1) {
         longMsg = msg.substring(index + 1);
      }
      return longMsg;
   }

   /**
    * Returns the text before the first ';', or the whole entry; the result keeps its leading
    * space, e.g. " Not Found" for 404, so it can follow the code directly in a status line.
    */
   public static final String getShortHttpMsg(int firstLine) {
      String msg = (String) map.get(new Integer(firstLine));
      int index = msg.indexOf(';');
      String shortMsg = new String();
      if (index > -1) {
         shortMsg = msg.substring(0, index);
      } else {
         shortMsg = msg;
      }
      return shortMsg;
   }

   /**
    * Sets Date to the current time, Server to the shared constant and Expires to one hour ahead,
    * both times in Date.toString form; the caller still adds any entities.
    */
   public static final ESD_HttpResponse getStdResponse(String version) {
      ESD_HttpResponse std = new ESD_HttpResponse(version);
      std.getGHeader().setDate(new Date().toString());
      std.getRHeader().setServer(HTTP_RESPONSE_HEADER_FIELD_SERVER);
      Calendar cal = new GregorianCalendar();
      cal.add(Calendar.HOUR, 1);
      std.getEHeader().setExpires(cal.getTime().toString());
      return std;
   }

   /**
    * Writes an HTML page linking to the parent and to each entry, with a trailing slash on
    * directories; when dir.list() returns null, only the title, the parent link and the timestamp
    * are written.
    */
   protected static void listDirectory(File dir, DataOutputStream ps)
      throws IOException {
      ps.writeBytes("<TITLE>Directory listing</TITLE><P>\n\n");
      ps.writeBytes("<A HREF=\"..\">Parent Directory</A><BR>\n\n");
      String[] list = dir.list();
      for (int i = 0; list != null && i < list.length; i++) {
         File f = new File(dir, list[i]);
         if (f.isDirectory()) {
            ps.writeBytes("<A HREF=\"" + list[i] + "/\">" + list[i]
                          + "/</A><BR>\n");
         } else {
            ps.writeBytes("<A HREF=\"" + list[i] + "\">" + list[i]
                          + "</A><BR>\n");
         }
      }
      ps.writeBytes("<P><HR><BR><I>" + new Date() + "</I>\n");
   }

   static void mapCode(int errno, String msg) {
      // Creates the table if it is still null; a second call with the same code replaces the
      // earlier text.
      if (map == null) map = new Hashtable();
      map.put(new Integer(errno), msg);
   }

   /**
    * Writes an HTTP/1.0 status line and headers straight to the stream and returns whether targ
    * exists; the 404 case gets only Server and Date. It writes no empty line, so the caller ends
    * the header block, for example through sendBytes or sendHTML.
    */
   protected boolean printHeaders(File targ, DataOutputStream ps,
                                  String mimeDefault) throws IOException {
      boolean ret = false;
      int len = 0;
      if (!targ.exists()) {
         ps.writeBytes("HTTP/1.0 404 not found");
         ps.write(CRLF);
         ret = false;
      } else {
         ps.writeBytes("HTTP/1.0 200 OK");
         ps.write(CRLF);
         ret = true;
      }
      ps.writeBytes("Server: CommonStore Internet Communication Interface"
                    + "/2.1");
      ps.write(CRLF);
      ps.writeBytes("Date: " + (new Date()));
      ps.write(CRLF);

      if (ret) {
         if (!targ.isDirectory()) {
            ps.writeBytes("Content-Length: " + targ.length());
            ps.write(CRLF);
            ps.writeBytes("Last-Modified: "
                          + (new Date(targ.lastModified())));
            ps.write(CRLF);
            // The file and the given default go to CSContentMapping.mimeType, and its answer is
            // sent as Content-Type.
            String mime = CSContentMapping.mimeType(targ, mimeDefault);
            ps
               .writeBytes("Content-Type: " + mime);

            ps.write(CRLF);
         } else {
            ps.writeBytes("Content-Type: text/html");
            ps.write(CRLF);
         }
      }

      return ret;
   }

  
   /**
    * The three-argument send overloads default to ASCII output; the four-argument forms pass the
    * chosen mode on to sendCodeStatic, some of them through the instance method sendCode.
    */
   protected void send200(String msg, ESD_HttpResponse response,
						  DataOutputStream ps) throws IOException {
	  send200(msg, response, ps, RESULT_AS_ASCII);
   }

   protected void send200(String msg, ESD_HttpResponse response,
						  DataOutputStream ps,
						  String _resultAs) throws IOException {
	  sendCode(200,
			   msg, response, ps, _resultAs);
   }

   protected void send201(String msg, ESD_HttpResponse response,
						  DataOutputStream ps) throws IOException {
	  send201(msg, response, ps, RESULT_AS_ASCII);
   }

   protected void send201(String msg, ESD_HttpResponse response,
						  DataOutputStream ps,
						  String _resultAs) throws IOException {
	  sendCode(201,
			   msg, response, ps, _resultAs);
   }

   protected void send250(String msg, ESD_HttpResponse response,
						  DataOutputStream ps) throws IOException {
	  send250(msg, response, ps, RESULT_AS_ASCII);
   }

   protected void send250(String msg, ESD_HttpResponse response,
						  DataOutputStream ps,
						  String _resultAs) throws IOException {
	  sendCode(250,
			   msg, response, ps, _resultAs);
   }

   protected void send302(String msg, ESD_HttpResponse response,
						  DataOutputStream ps) throws IOException {
	  // 302 has no mode parameter and is always sent as ASCII.
	  sendCode(302,
			   msg, response, ps, RESULT_AS_ASCII);
   }

   protected void send400(String msg, ESD_HttpResponse response,
						  DataOutputStream ps) throws IOException {
	  send400(msg, response, ps, RESULT_AS_ASCII);
   }
  
   /**
    * The public static forms let callers send this code without an instance.
    */
   public static void send400(String msg, ESD_HttpResponse response,
						  DataOutputStream ps, String _resultAs) throws IOException {
	  sendCodeStatic(400,
			   msg, response, ps, _resultAs);
   }

   protected void send401(String msg, ESD_HttpResponse response,
						  DataOutputStream ps) throws IOException {
	  send401(msg, response, ps, RESULT_AS_ASCII);
   }
   
   public static void send401(String msg, ESD_HttpResponse response,
						  DataOutputStream ps, String _resultAs) throws IOException {
	  sendCodeStatic(401,
			   msg, response, ps, _resultAs);
   }

   protected void send403(String msg, ESD_HttpResponse response,
						  DataOutputStream ps) throws IOException {
	  send403(msg, response, ps, RESULT_AS_ASCII);
   }
   
   /**
    * Static, so the file senders can answer a directory with 403 without an instance.
    */
   public static void send403(String msg, ESD_HttpResponse response,
								  DataOutputStream ps, String _resultAs) throws IOException {
	  sendCodeStatic(403,
			   msg, response, ps, _resultAs);
   }

   protected void send404(File blobFile, String msg, ESD_HttpResponse response,
						  DataOutputStream ps) throws IOException {
	  send404(blobFile, msg, response, ps, RESULT_AS_ASCII);
   }


   /**
    * Sends the 404 first and only then deletes blobFile; a directory is never deleted, and a
    * failed delete is only traced, not thrown.
    */
   protected static void send404(File blobFile, String msg,
						  ESD_HttpResponse response,
						  DataOutputStream ps, String _resultAs) throws IOException {
	  sendCodeStatic(404,
			   msg, response, ps, _resultAs);

	  // delete the blob file after it has been send
	  if (blobFile != null) {
		 if (!blobFile.isDirectory()) {
			if (!blobFile.delete()) {
			   messagingHelper.trace.message("Could not delete file " +
											 blobFile.getAbsolutePath());
			}
		 }
	  }
   }
   
   protected void send404(String msg, ESD_HttpResponse response,
				  DataOutputStream ps) throws IOException {
	  // Passes a null file, so nothing is deleted.
	  send404(null, msg, response, ps, RESULT_AS_ASCII);
   }

   public static void send404(String msg, ESD_HttpResponse response,
						  DataOutputStream ps, String _resultAs) throws IOException {
	  send404(null, msg, response, ps, _resultAs);
   }

   protected void send405(String msg, ESD_HttpResponse response,
						  DataOutputStream ps)
	  throws IOException {
	  send405(msg, response, ps, RESULT_AS_ASCII);
   }

   public static void send405(String msg, ESD_HttpResponse response,
						  DataOutputStream ps,
						  String _resultAs) throws IOException {
	  sendCodeStatic(405,
			   msg, response, ps, _resultAs);
   }

   protected void send406(String msg, ESD_HttpResponse response,
						  DataOutputStream ps)
	  throws IOException {
	  send406(msg, response, ps, RESULT_AS_ASCII);
   }

   protected void send406(String msg, ESD_HttpResponse response,
						  DataOutputStream ps,
						  String _resultAs) throws IOException {
	  sendCode(406,
			   msg, response, ps, _resultAs);
   }

   protected void send500(String msg, ESD_HttpResponse response,
						  DataOutputStream ps) throws IOException {
	  send500(msg, response, ps, RESULT_AS_ASCII);
   }

   public static void send500(String msg, ESD_HttpResponse response,
							  DataOutputStream ps, String _resultAs) throws IOException {
	  sendCodeStatic(500,
		 msg, response, ps, _resultAs);
   }

   protected void send503(String msg, ESD_HttpResponse response,
						  DataOutputStream ps) throws IOException {
	  send503(msg, response, ps, RESULT_AS_ASCII);
   }

   public static void send503(String msg, ESD_HttpResponse response,
							  DataOutputStream ps,
							  String _resultAs) throws IOException {
	  sendCodeStatic(503, msg, response, ps, _resultAs);
   }

   protected void sendBytes(byte[] bytes, DataOutputStream os)
	  throws IOException {
	  // The leading CRLF ends a header block whose last line already ends in CRLF, such as the one
	  // printHeaders writes, so the bytes follow as the body.
	  os.write(CRLF);
	  os.write(bytes, 0, bytes.length);
   }

   public void sendCode(int code, String msg,
						ESD_HttpResponse response,
						DataOutputStream ps, String _resultAs) throws IOException {
	  sendCodeStatic(code, msg, response, ps, _resultAs);
   }

	/**
	 * Writes the whole response for code: the headers through sendHeader, then the entities, then
	 * a flush.
	 */
	public static void sendCodeStatic(int code, String msg,
									  ESD_HttpResponse response,
									  DataOutputStream ps, String _resultAs) throws IOException {

	   ESD_HttpResponse resp = response;
	   String vers = resp.getVersion();

	   // In HTML mode the given response's entities are dropped: a new response takes the same
	   // three header objects and one entity holding the message page, without multipart
	   // boundaries.
	   if (_resultAs.equals(RESULT_AS_HTML)) {
		  // construct html
		  String shortMsg = getShortHttpMsg(code);
		  String longMsg = getLongHttpMsg(code);
		  // A non-empty msg replaces the table's long text; for 404 with msg "" the body is "<h3>
		  // Not Found</h3><br>The requested resource was not found." followed by a newline.
		  if (!msg.equals(""))
			 longMsg = msg;
		  String text = new String("<h3>" + shortMsg + "</h3><br>"
			 + longMsg + "\n");

		  ESD_HttpResponseEntity entity = new ESD_HttpResponseEntity(null,
			 text.getBytes());
		  resp = new ESD_HttpResponse(vers);
		  resp.setGHeader(response.getGHeader());
		  resp.setRHeader(response.getRHeader());
		  resp.setEHeader(response.getEHeader());
		  resp.addEntity(entity);
		  resp.setUseBoundary(false);
	   }

	   // The headers go out only after the entity is attached, because sendHeader computes
	   // Content-Length from the response's entities.
	   sendHeader(code, msg, resp, ps, _resultAs);
	   resp.writeEntities(ps);
	   ps.flush();
	}
   
   /**
    * The two-argument form always deletes the file after copying it.
    */
   protected void sendFile(String vers, File targ, DataOutputStream ps)
      throws IOException {
	   sendFile(vers, targ, ps, true);
   }
   
   /**
    * The body is copied with no status line or headers, so the caller must send those first. If
    * read or write throws, the stream is still closed and, when requested, the file is deleted.
    */
   public static void sendFile(String vers, File targ, DataOutputStream ps, boolean deleteAfter)
					   throws IOException {
	  InputStream is = null;
	  byte[] buffer = new byte[BUF_SIZE];

	  // A directory is answered with a 403 HTML page built on a fresh standard response; nothing
	  // is copied or deleted.
	  if (targ.isDirectory()) {
		 send403("",  getStdResponse(vers), ps, RESULT_AS_HTML);
		 return;
	  }

	  is = new FileInputStream(targ.getAbsolutePath());
	  int num_read = 0;
	  try {
	  // read returns -1 at end of file, which ends the loop; each chunk is written with exactly
	  // the count read.
	  while ((num_read = is.read(buffer)) > 0) {
		 ps.write(buffer, 0, num_read);
	  }
	  } finally {
	  // Runs even when read or write throws, so the stream is closed and the delete is still
	  // attempted.
	  is.close();

	  // delete the blob file after it has been send
	  if (deleteAfter)
	  if (!targ.isDirectory()) {
		 if (!targ.delete()) {
			messagingHelper.trace.message("Could not delete file " +
										  targ.getAbsolutePath());
		 }
	  }
	  }
   }
   
   /**
    * Sends a full 200 response whose single entity is built from targ; Content-Length comes from
    * that entity, and useBoundary is passed on to writeEntities.
    */
   public static void sendFileToBrowser(String vers, File targ, DataOutputStream ps, boolean useBoundary)
				throws IOException {

		InputStream is = null;

		if (targ.isDirectory()) {
			send403("",  getStdResponse(vers), ps, RESULT_AS_HTML);
			return;
		}

		// Add mime headers
		ESD_HttpResponseEntity entity = new ESD_HttpResponseEntity(
			null, null, targ);
		ESD_HttpResponse resp = new ESD_HttpResponse(vers, entity, false);

		// no conversion of the content
		sendHeader(200, "", resp, ps, RESULT_AS_IS);

		// write entities for content data
		resp.writeEntities(ps, useBoundary);
	}

	public static void sendFileToBrowser(String vers, File targ, String mime, DataOutputStream ps,
	boolean useBoundary) throws IOException {

		InputStream is = null;

		if (targ.isDirectory()) {
			send403("",  getStdResponse(vers), ps, RESULT_AS_HTML);
			return;
		}

		// Add mime headers
		ESD_HttpResponseEntity entity = new ESD_HttpResponseEntity(
			null, null, targ);

		// The given mime goes with the file to CSContentMapping.mimeType, and the result is set
		// before sendHeader so that it appears in the header.
		mime = CSContentMapping.mimeType(targ, mime);
		ESD_HttpResponse resp = new ESD_HttpResponse(vers, entity, false);
		resp.getEHeader().setContentType(mime);

		// no conversion of the content
		sendHeader(200, "", resp, ps, RESULT_AS_IS);
		resp.writeEntities(ps, useBoundary);
	}
	
	/**
	 * Copies raw bytes exactly like sendFile; no character conversion happens here.
	 */
	public static void sendFileUTF(String vers, File targ, DataOutputStream ps, boolean deleteAfter)
		throws IOException {
		InputStream is = null;
		byte[] buffer = new byte[BUF_SIZE];

		if (targ.isDirectory()) {
			send403("",  getStdResponse(vers), ps, RESULT_AS_HTML);
			return;
		}

		is = new FileInputStream(targ.getAbsolutePath());
		int num_read = 0;

		try {
			while ((num_read = is.read(buffer)) > 0) {
				ps.write(buffer, 0, num_read);
			}
		} finally {
			is.close();

			// delete the blob file after it has been send
			if (deleteAfter)
			if (!targ.isDirectory()) {
				if (!targ.delete()) {
					messagingHelper.trace.message("Could not delete file " + targ.getAbsolutePath());
				}
			}
		}

	}


   protected void sendHeader(int firstLine, String msg,
							 ESD_HttpResponse response,
							 DataOutputStream ps) throws IOException {
      sendHeader(firstLine, msg, response, ps, RESULT_AS_ASCII);
   }

   	/**
   	 * Writes the status line and all headers as one buffer. The long text, from the table or from
   	 * a non-empty msg, is used only in ASCII mode, as the X-ErrorDescription extension header.
   	 */
   	protected static void sendHeader(int firstLine, String msg,
									 ESD_HttpResponse response,
									 DataOutputStream ps, String _resultAs) throws IOException {
	   // firstLine must be a code entered by setCodeMapping; for any other code mesg is null and
	   // indexOf throws NullPointerException.
	   String mesg = (String) map.get(new Integer(firstLine));
	   int index = mesg.indexOf(';');
	   String shortMsg = new String();
	   String longMsg = new String();
	   if (index > -1) {
		  shortMsg = mesg.substring(0, index);
		  longMsg = mesg.substring(index + 1);
	   } else {
		  shortMsg = mesg;
	   }
	   if (!msg.equals(""))
		  longMsg = msg;

	   response.getGHeader().setDate(new Date().toString());
	   // Every response sent through here is marked Connection: close.
	   response.getGHeader().setConnection("close");
	   response.getRHeader().setServer(HTTP_RESPONSE_HEADER_FIELD_SERVER);

	   // set the extension header fields
	   if (_resultAs.equals(RESULT_AS_ASCII)) {
		  ESD_HttpEntityHeader eh = response.getEHeader();
		  eh.setContentType("text/plain");

		  // X-numComps is set to -1 so that the extension header leaves it out; only X-pVersion
		  // and, if non-empty, X-ErrorDescription are appended to what the entity header already
		  // holds.
		  ESD_HttpSapExResponseHeader sp = new ESD_HttpSapExResponseHeader();
		  sp.setXpVersion("0045");
		  sp.setXErrorDescription(longMsg);
		  sp.setXNumComps(-1);
		  eh.setExtensionHeader(eh.getExtensionHeader() + sp.get());

	   } else if (_resultAs.equals(RESULT_AS_HTML)) {
		  response.getEHeader().setContentType("text/html");
	   }

	   // calculate the contents length
	   long length;
	   // The length counts only the entities attached so far; an entity added after this call is
	   // not counted.
	   length = response.calcContentLength();
	   response.getEHeader().setContentLengthLong(length);

	   // create a buffer for writing
	   ByteArrayOutputStream wb = new ByteArrayOutputStream();
	   // The short text carries its own leading space: version HTTP/1.0, code 404 and " Not Found"
	   // give "HTTP/1.0 404 Not Found".
	   wb.write((response.getVersion() + " " + firstLine + shortMsg)
		  .getBytes());
	   wb.write(CRLF);
	   // The begin and end marker headers both carry the response's hashCode, so the two lines of
	   // one response show the same identifier in traces.
	   wb.write((new String("X-csInfoS: RSP-ID " + response.hashCode()
		  + " begin" + (new String(CRLF)))).getBytes());
	   wb.write((response.getGHeader().get()).getBytes());
	   wb.write((response.getRHeader().get()).getBytes());
	   wb.write((response.getEHeader().get()).getBytes());
	   wb.write((new String("X-csInfoE: RSP-ID " + response.hashCode()
		  + " end" + (new String(CRLF)))).getBytes());
	   // This empty line ends the header block; the entities follow directly.
	   wb.write(CRLF);

	   messagingHelper.trace.message("HTTP Status line: "
		  + response.getVersion() + " " + firstLine + shortMsg);
	   messagingHelper.trace.message(32768L,
		  "HTTP header:");
	   messagingHelper.trace.message(32768L,
		  wb.toString());

	   // write the buffer to the socket
	   wb.writeTo(ps);

	   messagingHelper.trace.message(32768L,
		  "Sent " + wb.size() + " bytes of header data");
	}

   	/**
   	 * Writes two CRLFs and then the HTML; after headers ending in CRLF, the first ends the header
   	 * block and the second becomes a leading line break in the body.
   	 */
   	protected void sendHTML(String html, DataOutputStream ps)
	  throws IOException {
	   // Writes out HTML.
	   ps.write(CRLF);
	   ps.write(CRLF);
	   ps.writeBytes(html);
	}

	/**
	 * Runs once from the static initializer. Only 201, 400, 401 and 404 carry a long text after
	 * ';', and every short text starts with a space for the status line.
	 */
	static void setCodeMapping() {
	   mapCode(200, " OK");
	   mapCode(201, " Created;The resource was successfully created.");
	   mapCode(202, " Accepted");
	   mapCode(203, " Non-Authoritative Information");
	   mapCode(204, " No Content");
	   mapCode(205, " Reset Content");
	   mapCode(206, " Partial Content");
	   mapCode(250, " Missing Resource Created");
	   mapCode(300, " Multiple Choices");
	   mapCode(301, " Moved Permanently");
	   mapCode(302, " Found");
	   mapCode(303, " See Other");
	   mapCode(304, " Not Modified");
	   mapCode(305, " Use Proxy");
	   mapCode(307, " Temporary Redirect");
	   mapCode(400, " Bad Request;Error in request parameters.");
	   mapCode(401, " Unauthorized;For accessing this resource, an authentication is required.");
	   mapCode(402, " Payment Required");
	   mapCode(403, " Forbidden");
	   mapCode(404, " Not Found;The requested resource was not found.");
	   mapCode(405, " Method Not Allowed");
	   mapCode(406, " Not Acceptable");
	   mapCode(407, " Proxy Authentication Required");
	   mapCode(408, " Request Time-Out");
	   mapCode(409, " Conflict");
	   mapCode(410, " Gone");
	   mapCode(411, " Length Required");
	   mapCode(412, " Precondition Failed");
	   mapCode(413, " Request Entity Too Large");
	   mapCode(414, " Request-URI Too Large");
	   mapCode(415, " Unsupported Media Type");
	   mapCode(416, " Requested range not satisfiable");
	   mapCode(417, " Expectation Failed");
	   mapCode(500, " Internal Server Error");
	   mapCode(501, " Not Implemented");
	   mapCode(502, " Bad Gateway");
	   mapCode(503, " Service Unavailable");
	   mapCode(504, " Gateway Time-Out");
	   mapCode(505, " HTTP Version not supported");
	}

}
