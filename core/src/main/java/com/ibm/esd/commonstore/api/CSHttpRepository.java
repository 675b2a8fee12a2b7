package com.ibm.esd.commonstore.api;

import com.ibm.esd.commonstore.dp.ICSReturnCodes;
import com.ibm.esd.commonstore.exception.CSAttributeUsageException;
import com.ibm.esd.commonstore.exception.CSException;
import com.ibm.esd.commonstore.exception.CSServerConnectionException;
import com.ibm.esd.commonstore.exception.SAPException;
import com.ibm.esd.commonstore.httpdp.ICSHttpConstants;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.http.ESD_HttpEntityHeader;
import com.ibm.esd.util.http.ESD_HttpResponse;
import com.ibm.esd.util.http.ESD_HttpResponseEntity;
import com.ibm.esd.util.http.HttpConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Accesses a CommonStore repository over HTTP.
 *
 */
public class CSHttpRepository implements ICSHttpRepository, ICSApiConstants, ICSHttpConstants, ICSReturnCodes, HttpConstants {

  private final String CS_TRUE = "true";
  private final String CS_FALSE = "false";

  private final String CS_XItemId = "X-ItemId";

  private String serverName = new String();
  private int serverPort = 0;
  private String repId = new String();
  private HttpURLConnection connection;

  private static final CSApiVersion apiVersion = new CSApiVersion();

  private String tempDir = new String();

  public CSHttpRepository() {
  }

  /**
   * Basic constructor.
   *
   * @param repId   names of the content repository to be used
   * @param serverName  host name or IP address of the Web-Dispatcher
   * @param port      port number used by Web-Dispatcher
   * @param tempDir   route in local client environment used for creating
   *                  temporary files
   * @throws          CSApiUsageException if the temporary directory does not exist
   */

  public CSHttpRepository(String repId, String serverName, int port, String tempDir) throws CSApiException {
    // The temporary directory must exist when the repository is built; it is checked only for
    // existence, not for being a writable directory.
    if (new File(tempDir).exists()) {
      this.tempDir = tempDir;
      try {
        // This only records host, port and repository id; no network traffic happens until a
        // request is made.
        createConnection(repId, serverName, port, tempDir);
      }
      catch (CSApiCommunicationException e) {
        throw e;
      }
    } else {
      throw new CSApiUsageException("Could not create Repository: tempDir does not exist");
    }
  }

  /**
   * Stores a document with one or more components in one call.
   * <br><br>
   * HTTP Method: PUT (one document with one component)
   * <br>
   * HTTP Method: POST (one document with more than one component)
   *
   * @param document CSdocument object describing the document to be archived.
   *                 <p>
   *                 Every component must have a component ID (compId) and
   *                 the name of the file holding the content; a usage
   *                 exception is thrown otherwise.
   * @return        return code of the storage
   *
   */
  public int alCreate(CSDocument document) throws CSApiException, SAPException,
      UnsupportedEncodingException {
    int returnValue = 0;
    String httpMethod = new String();
    String docId = document.getId();
    int componentCount = document.componentCount();
    // A document without components is rejected before any request is built.
    if (componentCount == 0) {
      throw new CSApiUsageException("missing component(s) in document");
    }
    // Every component is checked before the first byte is sent, so a bad component anywhere aborts
    // the whole call with nothing written.
    for (int index = 0; index < componentCount; index++) {
      String compId = document.componentAt(index).getId();
      if (compId == null || compId.equals("")) {
        throw new CSApiUsageException("missing or empty compId in component " + index);
      }
      String filename = document.componentAt(index).getOrgFilename();
      if (filename == null || filename.equals("")) {
        throw new CSApiUsageException("missing or empty filename in component " + index);
      }
    }
    String httprequest = "http://" + getServerName() + ":" + getServerPort();
    // The document id and, for PUT, the component id and file name are URL-encoded; the repository
    // id goes into the URL as it is.
    docId = URLEncoder.encode(docId);
    httprequest = httprequest + "/?create&pVersion=0045&contRep=" + getRepId() + "&docId=" + docId;

    // A single component is sent by PUT with its metadata in the URL; two or more are sent by POST
    // as a multipart body.
    if (componentCount == 1) {
      httpMethod = "PUT";
      httprequest = httprequest + "&" + "compId=" + URLEncoder.encode(document.componentAt(0).getId()) + "&orgFilename=" +
          URLEncoder.encode(document.componentAt(0).getOrgFilename());
    } else {
      httpMethod = "POST";
    }

    if (httpMethod == "PUT") {
      try {
        buildSapRequest(httprequest, 3, document);
      }
      catch (CSApiException e) {
        throw e;
      }
    } else {
      try {
        buildSapRequest(httprequest, 2, document);
      }
      catch (CSApiException e) {
        throw e;
      }
    }
    try {
      returnValue = readSapResponse(0, document);
    }
    catch (CSApiException e) {
      throw e;
    }
    return returnValue;
  }

  /**
   * Not supported; does nothing.
   */
  public int archiveAndCreateWorkItem(CSDocument document, String ownerId) {
    return 0;
  }

  /**
   * Not supported; does nothing.
   */
  public int archiveAndSendBarcode(CSDocument[] document, String[] barcodeId) {
    return 0;
  }

  /**
   * Calling method 'archive' with empty folder id and workbasket name
   *
   * @param document  CSDocument object describing the document to be archived
   * @return        return code of the storage
   *
   */
  public int archive(CSDocument document) throws CSApiException {
    int returnValue;
    returnValue = archive(document, "", "", false);
    return (returnValue);
  }

  /**
   * Stores a document with one component in one call.
   * <br><br>
   * HTTP Method: POST
   *
   * @param document  CSDocument  describing the document to be archived.
   *                The document must have exactly one component. Unless a
   *                folder is created, the component must name the file
   *                holding the content.
   * @param folderId id of the folder, where the document shall be
   *                stored. If no folderId is specified, the document is stored
   *                at the top level of the repository. The caller must check,
   *                if the folder exists, no further checking is performed.
   * @param workBasket name of the Workbasket, where the document shall be
   *                   stored.
   * @param isFolder   boolean, create a folder otherwise a normal document
   *
   */

  private int archive(CSDocument document, String folderId, String workBasket, boolean isFolder) throws CSApiException {
    int returnValue = 0;
    int componentCount = document.componentCount();
    // Exactly one component is accepted; zero and two or more are both usage errors.
    if (componentCount <= 0) {
      throw new CSApiUsageException("missing component in CSDocument");
    } else if (componentCount > 1) {
      throw new CSApiUsageException("method archive does not take documents with more than one component");
    }
    CSComponent component = document.componentAt(0);

    // A folder carries only attributes, so it needs no file name; a document must name its content
    // file.
    if (componentCount == 1 && isFolder == false && (component.getOrgFilename().equals(""))) {
      throw new CSApiUsageException("missing file name in component");
    }
    String httprequest = "http://" + getServerName() + ":" + getServerPort();
    httprequest = httprequest + "/?apiArchive" +
        "&csVersion=" + apiVersion.getString() + "&" +
        "repId=" + getRepId();

    if (!folderId.equals("")) {
      httprequest = httprequest + "&folderId=" + folderId;
    }
    if (!workBasket.equals("")) {
      httprequest = httprequest + "&workBasket=" + workBasket;
    }
    // A folder is sent with operation 1, attributes only, and a document with operation 2,
    // attributes plus content.
    if (isFolder) {
      httprequest = httprequest + "&isFolder=" + CS_TRUE;
    } else {
      httprequest = httprequest + "&isFolder=" + CS_FALSE;
    }
    try {
      if (isFolder) {
        buildRequest(httprequest, 1, document);
      } else {
        buildRequest(httprequest, 2, document);
      }
    }
    catch (CSAttributeUsageException e) {
      throw new CSApiException(e.getMessage());
    }
    catch (CSApiException e) {
      throw e;
    }
    try {
      returnValue = readResponse(1, document);
    }
    catch (CSApiException e) {
      throw e;
    }
    return returnValue;
  }

  /**
   * Archives a document to the CCM storage ande assigns the stored document to a
   * folder of the CCM-repository. The folder must already have been created
   * by CSappl.
   *
   * @param document      document to be archived
   * @param destination   container to which the document shall
   *                      be assigned inside the repository. The caller must check
   *                      whether the folder exists. No further checking is
   *                      performed.
   * @return              return code of the archive function
   */
  public int archiveToFolder(CSDocument document, CSFolder destination) throws CSApiException {
    int returnValue;
    String destinationId = destination.getId();
    // An empty folder id is refused here, since archive would treat it as storing at the top
    // level.
    if (destinationId.equals("")) {
      throw new CSApiException("missing folder ID");
    }
    returnValue = archive(document, destinationId, "", false);

    return (returnValue);
  }

  /**
   * Archives a document to the CCM storage and assigns the stored document to a
   * folder and the workbasket of the CCM-repository. The folder must already have been created
   * by CSappl.
   *
   * @param document      document to be archived
   * @param destination   container to which the document shall
   *                      be assigned inside the repository. The caller must check
   *                      whether the folder exists. No further checking is
   *                      performed.
   * @param workBasket    workbasket to which the document shall be assigned
   * @return              return code of the archive function
   */
  public int archiveToFolderAndWorkbasket(CSDocument document, CSFolder destination, CSWorkbasket workBasket) throws CSApiException {
    int returnValue;
    String destinationId = destination.getId();
    if (destinationId.equals("")) {
      throw new CSApiException("missing folderId");
    }
    String workBasketName = workBasket.getName();
    // An empty name is refused here, since archive would treat it as "no workbasket".
    if (workBasketName.equals("")) {
      throw new CSApiException("missing workbasket name");
    }
    returnValue = archive(document, destinationId, workBasketName, false);

    return (returnValue);
  }

  /**
   * Calling method 'archive' with an empty folder id
   *
   * @param document      document to be archived
   * @param workbasket    workbasket to which the document shall be assigned
   *
   * @return        return code of the storage
   */

  public int archiveToWorkbasket(CSDocument document, CSWorkbasket workbasket) throws CSApiException {
    int returnValue;
    String workBasketName = workbasket.getName();
    if (workBasketName.equals("")) {
      throw new CSApiException("missing workbasket name");
    }
    returnValue = archive(document, "", workBasketName, false);

    return (returnValue);
  }

  /**
   * Builds the http request and transmits it to the Common Content Manager.
   *
   * @param httprequest HTTP request to transmitted
   * @param operation   0: GET, 1: POST of attributes only,
   *                    2: POST of attributes and content
   * @param document    document whose components are transmitted
   * @throws CSApiInternalException if url cannot be created
   * @throws CSApiIOException if request body cannot be written
   *                      to temporary file or the temporary file cannot
   *                      be opened
   * @throws CSApiCommunicationException if connection cannot be established or
   *                      connection parameters cannot be set
   */

  private void buildRequest(String httprequest, int operation,
                           CSDocument document) throws CSAttributeUsageException, CSApiException {
    File tempFile=null, file=null;
    String orgFilename = new String();
    boolean doOutput = false;
    String httpMethod = "POST";
    FileInputStream inputStream = null;
    FileOutputStream outputStream = null;
    OutputStream outputOS = null;
    int bytesRead = 0;
    // Copy buffer of 8192 bytes, shared by reading the content files and sending the temporary
    // file.
    int buffersize = 8192;   // 8k bytes
    byte[] buffer = new byte[buffersize];
    // Boundary token of the multipart body; it must equal the boundary named in the Content-Type
    // header.
    byte[] nextComponent = "NEXT_COMPONENT".getBytes();
    long contentLength = 0L;
    boolean sendContent = true;

    switch (operation) {
      case 0:
        httpMethod = "GET";
        doOutput = false;
        sendContent = false;
        break;
      case 1:
        httpMethod = "POST";
        doOutput = true;
        sendContent = false;
        break;
      case 2:
        httpMethod = "POST";
        doOutput = true;
        sendContent = true;
        break;
      default:
        // Any other operation code returns without opening a connection, so the following response
        // read uses whatever connection is left from before.
        return;
    }
    try {
      connection = (HttpURLConnection) new URL(httprequest).openConnection();
    }
    catch (MalformedURLException e) {
      throw new CSApiInternalException("Could not build the URL object because of: " + e.getMessage());
    }
    catch (IOException e) {
      throw new CSApiCommunicationException("Could not open http connection because of: " + e.getMessage());
    }
    try {
      connection.setRequestMethod(httpMethod);
      connection.setDoOutput(doOutput);
    }
    catch (ProtocolException e) {
      throw new CSApiCommunicationException("Could not set connection parameters because of: " + e.getMessage());
    }
    if (doOutput) {
      // the multipart body is first written to a temporary file
      tempFile = new File(tempDir + hashCode());
      try {
        outputStream = new FileOutputStream(tempFile);
        for (int index = 0; index < document.componentCount(); index++) {
          // Parts of an attribute-only request announce a length of 0 and carry no content bytes.
          contentLength = 0;

          if (sendContent) {
            try {
              file = new File(document.componentAt(index).getOrgFilename());
              if (!file.isFile()) {
                // A file name that does not name an existing file as given is retried relative to
                // the temporary directory by plain concatenation, so "a.pdf" with tempDir "/tmp/"
                // is looked up as "/tmp/a.pdf". Only if both lookups fail is the request refused.
                orgFilename = getTempDir() + document.componentAt(index).getOrgFilename();
                file = new File(orgFilename);
                if (!file.isFile()) {
                  throw new CSApiIOException("content file can not be found");
                }
              }
              contentLength = file.length();
            }
            catch (SecurityException e) {
              throw new CSApiIOException("read access to content file denied");
            }

          }
          // Each part starts with the boundary line "--NEXT_COMPONENT"; the value must match the
          // boundary given in the Content-Type header set below.
          outputStream.write('-');
          outputStream.write('-');
          outputStream.write(nextComponent);
          outputStream.write(CRLF);

          CSComponent component = document.componentAt(index);
          writeHeaderField("X-compId: ", component.getId(), outputStream);
          writeHeaderField("Content-Type: ", component.getContentType(), outputStream);
          writeHeaderField("Content-Length: ", (new Long(contentLength)).toString(), outputStream);

          int numberOfAttributes = component.attributeCount();
          String[] attributeName = component.attributeNames();
          if (attributeName != null) {
            for (int i = 0; i < numberOfAttributes; i++) {
              String aName = attributeName[i];
              CSAttribute attribute = component.getAttribute(aName);
              // Only single-valued attributes that have a value are sent; multi-valued and empty
              // ones are left out of the request.
              if (attribute.hasValue() && !attribute.isMultiValued()) {
                String value = attribute.getValue();
                writeAttribute(aName, value, outputStream);
              }
            }
          }
          // The empty line ends the part headers; the content, if any, follows and is closed with
          // CRLF.
          outputStream.write(CRLF);
          if (sendContent) {
            inputStream = new FileInputStream(file);
            while ( (bytesRead = inputStream.read(buffer)) != -1) {
              outputStream.write(buffer, 0, bytesRead);
            }
            inputStream.close();
            outputStream.write(CRLF);
          }
        }

        // The closing boundary "--NEXT_COMPONENT--" ends the multipart body.
        outputStream.write('-');
        outputStream.write('-');
        outputStream.write(nextComponent);
        outputStream.write('-');
        outputStream.write('-');
        outputStream.write(CRLF);
        outputStream.close();
      }
      catch (IOException e) {
        // On a write failure the output stream is closed before the temporary file is deleted.
        deleteTempFile(tempFile, null, outputStream);
        throw new CSApiIOException("Failed to write request body to temporary file " + tempFile.getAbsolutePath());
      }
      try {
        inputStream = new FileInputStream(tempFile);
      }
      catch (FileNotFoundException e) {
        deleteTempFile(tempFile, null, null);
        throw new CSApiIOException("Could not open file :" + tempFile.getAbsolutePath());
      }
      // The whole multipart body is buffered in the temporary file first so that its exact byte
      // length is known and can be sent as the Content-Length header before any byte goes over the
      // connection.
      contentLength = tempFile.length();
      connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=NEXT_COMPONENT");
      connection.setRequestProperty("Content-Length", (new Long(contentLength)).toString());
      try {
        outputOS = connection.getOutputStream();
      }
      catch (IOException e) {
        deleteTempFile(tempFile, inputStream, null);
        throw new CSApiIOException("Writing to HttpURLConnection failed");
      }
      try {
        while ( (bytesRead = inputStream.read(buffer)) != -1) {
          outputOS.write(buffer, 0, bytesRead);
          bytesRead = 0;
        }
        inputStream.close();
        outputOS.close();
      }
      catch (IOException e) {
        deleteTempFile(tempFile, inputStream, null);
        throw new CSApiIOException("Writing to HttpURLConnection failed");
      }
      // The temporary file is removed once the body has been sent.
      deleteTempFile(tempFile, null, null);
    }
  }

  /**
   * Builds a GET request for retrieving a repository item
   */

  private void buildRequest(String httprequest, CSRepositoryItem repositoryItem) throws CSApiException {
    boolean doOutput = false;
    String httpMethod = "GET";
    try {
      connection = (HttpURLConnection) new URL(httprequest).openConnection();
    }
    catch (MalformedURLException e) {
      throw new CSApiInternalException("Could not build the URL object because of: " + e.getMessage());
    }
    catch (IOException e) {
      throw new CSApiCommunicationException("Could not open http connection because of: " + e.getMessage());
    }
    try {
      connection.setRequestMethod(httpMethod);
      connection.setDoOutput(doOutput);
    }
    catch (ProtocolException e) {
      throw new CSApiCommunicationException("Could not set connection parameters because of: " + e.getMessage());
    }
  }

  /**
   * Builds SAP requests
   * (operation 0: GET, 1: POST of headers only, 2: POST with content,
   * 3: PUT of a single component)
   */

  private void buildSapRequest(String httprequest, int operation,
                              CSDocument document) throws CSApiException {
    File tempFile=null, contentFile=null;
    String orgFilename = new String();

    boolean doOutput=false;
    String httpMethod = "POST";
    FileInputStream inputStream = null;
    FileOutputStream outputStream = null;
    OutputStream outputOS = null;
    int bytesRead = 0;
    int buffersize = 8192;   // 8k bytes
    byte[] buffer = new byte[buffersize];
    byte nextComponent[] = "NEXT_COMPONENT".getBytes();
    long contentLength = 0L;
    boolean sendContent = true;

    switch (operation) {
      case 0:
        httpMethod = "GET";
        doOutput = false;
        sendContent = false;
        break;
      case 1:
        httpMethod = "POST";
        doOutput = true;
        sendContent = false;
        break;
      case 2:
        httpMethod = "POST";
        doOutput = true;
        sendContent = true;
        break;
      case 3:
        httpMethod = "PUT";
        doOutput = true;
        sendContent = true;
        break;
      default:
        return;
    }
    try {
      connection = (HttpURLConnection) new URL(httprequest).openConnection();
    }
    catch (MalformedURLException e) {
      throw new CSApiInternalException("Could not build the URL object because of: " + e.getMessage());
    }
    catch (IOException e) {
      throw new CSApiCommunicationException("Could not open http connection because of: " + e.getMessage());
    }
    try {
      connection.setRequestMethod(httpMethod);
      connection.setDoOutput(doOutput);
    }
    catch (ProtocolException e) {
      throw new CSApiCommunicationException("Could not set connection parameters because of: " + e.getMessage());
    }
    if (doOutput) {
      try {
        tempFile = new File(tempDir + hashCode());
        outputStream = new FileOutputStream(tempFile);
        // With PUT the body is the raw content of the single component, with no boundary lines and
        // no part headers; the component id and file name travel in the query string instead.
        if (httpMethod == "PUT") {
          try {
            contentFile = new File(document.componentAt(0).getOrgFilename());
            if (!contentFile.isFile()) {
              // Same two-step lookup as for multipart requests: the name as given first, then the
              // name prefixed with the temporary directory.
              orgFilename = getTempDir() + document.componentAt(0).getOrgFilename();
              contentFile = new File(orgFilename);
              if (!contentFile.isFile()) {
                throw new CSApiIOException("content file can not be found");
              }
            }
            contentLength = contentFile.length();
            inputStream = new FileInputStream(contentFile);
            while ( (bytesRead = inputStream.read(buffer)) != -1) {
              outputStream.write(buffer, 0, bytesRead);
            }
            inputStream.close();
            outputStream.close();
          }
          catch (SecurityException e) {
            throw new CSApiIOException("read access to content file denied");
          }
        } else {
          for (int index = 0; index < document.componentCount(); index++) {
            contentLength = 0;
            if (sendContent) {
              try {
                contentFile = new File(document.componentAt(index).getOrgFilename());
                if (!contentFile.isFile()) {
                  // Each component's content file is resolved the same way: the name as given,
                  // then tempDir plus the name.
                  orgFilename = getTempDir() + document.componentAt(index).getOrgFilename();
                  contentFile = new File(orgFilename);
                  if (!contentFile.isFile()) {
                    throw new CSApiIOException("content file can not be found");
                  }
                }
                contentLength = contentFile.length();
              }
              catch (SecurityException e) {
                throw new CSApiIOException("read access to content file denied");
              }
            }
            outputStream.write('-');
            outputStream.write('-');
            outputStream.write(nextComponent);
            outputStream.write(CRLF);

            CSComponent component = document.componentAt(index);
            // In SAP requests the part headers come in this order, and the original file name is
            // sent as X-orgFilename.
            writeHeaderField("Content-Type: ", component.getContentType(), outputStream);
            writeHeaderField("Content-Length: ", (new Long(contentLength)).toString(), outputStream);
            writeHeaderField("X-compId: ", component.getId(), outputStream);
            writeHeaderField("X-orgFilename: ", component.getOrgFilename(), outputStream);

            outputStream.write(CRLF);
            if (sendContent) {
              inputStream = new FileInputStream(contentFile);
              while ( (bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
              }
              inputStream.close();
              outputStream.write(CRLF);
            }
          }
          // Closing boundary "--NEXT_COMPONENT--" after the last part.
          outputStream.write('-');
          outputStream.write('-');
          outputStream.write(nextComponent);
          outputStream.write('-');
          outputStream.write('-');
          outputStream.write(CRLF);
          outputStream.close();
        }
      }
      catch (IOException e) {
        deleteTempFile(tempFile, null, outputStream);
        throw new CSApiIOException("Failed to write request body to temporary file " + tempFile.getAbsolutePath());
      }

      try {
        inputStream = new FileInputStream(tempFile);
      }
      catch (FileNotFoundException e) {
        deleteTempFile(tempFile, null, null);
        throw new CSApiIOException("Could not open file :" + tempFile.getAbsolutePath());
      }
      // The length sent is always that of the temporary file; on the PUT path this is the content
      // file's length, and the Content-Type is that of the component.
      contentLength = tempFile.length();
      connection.setRequestProperty("Content-Type", httpMethod == "PUT" ? document.componentAt(0).getContentType()
          : "multipart/form-data; boundary=NEXT_COMPONENT");
      connection.setRequestProperty("Content-Length", (new Long(contentLength)).toString());
      try {
        outputOS = connection.getOutputStream();
      }
      catch (IOException e) {
        deleteTempFile(tempFile, inputStream, null);
        throw new CSApiIOException("Writing to HttpURLConnection failed");
      }
      try {
        while ( (bytesRead = inputStream.read(buffer)) != -1) {
          outputOS.write(buffer, 0, bytesRead);
          bytesRead = 0;
        }
        inputStream.close();
        outputOS.close();
      }
      catch (IOException e) {
        deleteTempFile(tempFile, inputStream, null);
        throw new CSApiIOException("Writing to HttpURLConnection failed");
      }
      deleteTempFile(tempFile, null, null);
    }
  }

  /**
   * Stores the connection properties of the Common Content Manager.
   * No connection is opened here.
   */

  private void createConnection(String repId, String serverName, int serverPort, String tempDir) throws
      CSApiCommunicationException {
    // The tempDir argument is not stored here; the constructor sets it before calling.
    this.serverName = serverName;
    this.serverPort = serverPort;
    this.repId = repId;
  }

  /**
   * Creates a folder on the CCM.
   * A folder is a special objects which is a container for the filed documents
   * and folders.
   *
   * @param folder   instance of fdlder class
   * @return       error code
   * @throws       CSApiException if the folder cannot be created
   */

  public int createFolder(CSFolder folder) throws CSApiException {
    CSDocument document = new CSDocument();
    CSComponent firstComponent = new CSComponent();
    firstComponent.setAttributes(folder.getAttributes());
    document.appendComponent(firstComponent);
    int returnCode = archive(document, "", "", true);
    // The folder receives the document id only on return code 0; otherwise its id is left
    // unchanged.
    if (returnCode == 0) {
      folder.setId(document.getId());
    }
    return (returnCode);
  }

  /**
   * Creates a folder on the CCM.
   * A folder is a special objects which is a container for the filed documents
   * and folders.
   *
   * @param folder instance of a folder
   * @param parentFolder instance of a parent folder
   * @return       error code
   * @throws       CSApiException if the folder cannot be created
   */

  public int createFolder(CSFolder folder, CSFolder parentFolder) throws CSApiException {
    CSDocument document = new CSDocument();
    CSComponent firstComponent = new CSComponent();
    firstComponent.setAttributes(folder.getAttributes());
    document.appendComponent(firstComponent);
    int returnCode = archive(document, parentFolder.getId(), "", true);
     // As above, the new id is copied to the folder only when the call returns 0.
     if (returnCode == 0) {
      folder.setId(document.getId());
    }
    return (returnCode);
  }

  /**
   * Creates a folder on the CCM.
   * A folder is a special objects which is a container for the filed documents
   * and folders.
   *
   * @param folder instance of a folder
   * @param workbasket workbasket to which the folder is assigned
   * @return       error code
   * @throws       CSApiException if the folder cannot be created
   */

  public int createFolder(CSFolder folder, CSWorkbasket workbasket) throws CSApiException {
    CSDocument document = new CSDocument();
    CSComponent firstComponent = new CSComponent();
    firstComponent.setAttributes(folder.getAttributes());
    document.appendComponent(firstComponent);
    int returnCode = archive(document, "", workbasket.getName(), true);
    // The id is taken over only on success.
    if (returnCode == 0) {
      folder.setId(document.getId());
    }
    return (returnCode);
  }

  /**
   * Deletes document from CCM using the internal identifier of the
   * document assigned by the content server at storage.
   *
   * @param document document to be deleted; its id is URL-encoded in the request
   * @throws        CSApiException if no response from the Common client manager
   *                is received, if the response is not a valid HTTP object, if
   *                the response code is unknown
   */
  public int delete(CSDocument document) throws CSApiException, UnsupportedEncodingException {
    int returnValue = 0;
    String docId = document.getId();
    // A null or empty id is refused before any request is built; the id is then URL-encoded.
    if (docId == null || (docId.equals(""))) {
      throw new CSApiUsageException("missing or empty docId");
    }
    docId = URLEncoder.encode(docId);
    String httprequest = "http://" + getServerName() + ":" + getServerPort();
    httprequest = httprequest + "/?apiDelete&csVersion=" +
        apiVersion.getString() + "&repId=" + getRepId() + "&docId=" + (docId);
    try {
      // A delete is sent as GET with no body.
      buildRequest(httprequest, 0, document);
    }
    catch (CSAttributeUsageException e) {
      throw new CSApiException(e.getMessage());
    }
    catch (CSApiException e) {
      throw e;
    }
    try {
      // readWhat 0: only the response header is read, no entity.
      returnValue = readResponse(0, document);
    }
    catch (CSApiException e) {
      throw e;
    }
    return returnValue;
  }

  /**
   * Deletes a temporary file from file system. Failures are only reported
   * on standard output.
   */
  private void deleteTempFile(File tempFile, FileInputStream inputStream, FileOutputStream outputStream) throws
      CSApiIOException {
    if (tempFile.exists()) {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
        if (outputStream != null) {
          outputStream.close();
        }
        if (!tempFile.delete()) {
          throw new Exception("unknown reason");
        }
      }
      catch (Exception e) {
        System.out.println("temporary file " + tempFile.getName() + " could not be deleted because: " + e.getMessage());
      }
    }
  }

  /**
   * Retrieves the API version.
   *
   * @return        the API version object
   *
   */
  private static final CSApiVersion getApiVersion() {
    return (apiVersion);
  }

  /**
   * Returns the HttpURLConnection used by this CSHttpRepository object.
   */
  public HttpURLConnection getConnection() {
    return (connection);
  }

  /**
   * Returns the repository Id used by this CSHttpRepository object.
   */
  public String getRepId() {
    return (repId);
  }

  /**
   * Returns the server name used by this CSHttpRepository object.
   */
  public String getServerName() {
    return (serverName);
  }

  /**
   * Returns the server port used by this CSHttpRepository object.
   */
  public int getServerPort() {
    return (serverPort);
  }

  /**
   * Returns the temporary file directory used by this CSHttpRepository object
   */
  public String getTempDir() {
    return (tempDir);
  }

  /**
   * Retrieves information for a document using the internal identifier of the
   * document the content server assigned at create.
   *
   * @param document document whose id is queried
   * @return        API return code
   * @throws        CSApiException if no response from the Common client manager
   *                is received, if the response is not a valid HTTP object, if
   *                the response code is unknown
   */

  public int info(CSDocument document) throws CSApiException {
    int returnValue = 0;
    String docId = document.getId();
    if (docId == null || (docId.equals(""))) {
      throw new CSApiUsageException("missing or empty docId");
    }
    docId = URLEncoder.encode(docId);
    String httprequest = "http://" + getServerName() + ":" + getServerPort();
    httprequest = httprequest + "/?apiInfo" +
        "&csVersion=" + apiVersion.getString() + "&" +
        "repId=" + getRepId() + "&" +
        "docId=" + (docId);
    try {
      // Info is sent as a bodiless GET; the response entities are read so the attributes can be
      // examined.
      buildRequest(httprequest, 0, document);
    }
    catch (CSAttributeUsageException e) {
      throw new CSApiException(e.getMessage());
    }
    catch (CSApiException e) {
      throw e;
    }
    try {
      returnValue = readResponse(1, document);
    }
    catch (CSApiException e) {
      throw e;
    }
    return returnValue;
  }

  /**
   * Searches for documents inside the CCM content submitting the correct
   * content in one or multiple attributes.
   *
   * <br><br>
   * HTTP Method: GET
   *
   * @param query       query defining search parameters, including the
   *                    maximum numbers of hits and content hits
   * @param hitlist     receives the items found by the search
   * @return            API return code
   * @throws          CSApiException if no response from Common
   *                      Content Manager is received, if the response is not a
   *                      valid HTTP object or if the response code is unknown
   */

  public int itemSearch(CSQuery query, CSHitlist hitlist) throws CSApiException {
    int returnValue = 0;
    String queryString = query.toString();
    // An empty query string is a usage error. The query is URL-encoded, and the maximum number of
    // content hits is sent as maxNumDirHits.
    if (queryString.equals("")) {
      throw new CSApiUsageException("missing or empty query");
    }
    queryString = java.net.URLEncoder.encode(queryString);
    String httprequest = "http://" + getServerName() + ":" + getServerPort();
    httprequest = httprequest + "/?apiItemSearch" +
        "&csVersion=" + apiVersion.getString() + "&" +
        "repId=" + getRepId() + "&" +
        "query=" + queryString + "&" +
        "maxNumDirHits" + "=" + query.getMaxContentHits() + "&" +
        "maxNumHits" + "=" + query.getMaxHits();

    try {
      // No document is involved in a search, so null is passed; operation 0 never touches it.
      buildRequest(httprequest, 0, null);
    }
    catch (CSAttributeUsageException e) {
      throw new CSApiException(e.getMessage());
    }
    catch (CSApiException e) {
      throw e;
    }
    try {
      returnValue = readQueryResponse(query, hitlist);
    }
    catch (CSApiException e) {
      throw e;
    }
    return returnValue;
  }

  /**
   * Reads response header and body from the Common Content Manager and adds
   * the found items to the hitlist.
   *
   * @param query     CSQuery from which the search result is generated
   * @param hitlist     CSHitlist built up from the search result
   * @return          API return code
   * @throws          CSApiInternalException if document cannot be parsed
   * @throws          CSApiCommunicationException if content server cannot be
   *                  contacted or no response from it received
   */
  private int readQueryResponse(CSQuery query, CSHitlist hitlist) throws CSApiException {

    int responseCode;
    int returnValue;
    Hashtable attributes = new Hashtable();
    String responseMessage = "";

    // If the first read of the status fails, a second attempt is made, and only a second failure
    // is reported as a communication error.
    try {
      responseCode = connection.getResponseCode();
      responseMessage = connection.getResponseMessage();
    }
    catch (IOException e) {
      try {
        responseCode = connection.getResponseCode();
        responseMessage = connection.getResponseMessage();
      }
      catch (IOException exp) {
        throw new CSApiCommunicationException(exp.getMessage());
      }
    }
    switch (responseCode) {
      // getResponseCode returns -1 when the reply cannot be parsed as HTTP at all.
      case -1:
        throw new CSApiCommunicationException("response was no valid http");
      case HttpURLConnection.HTTP_OK:
        try {
          ESD_HttpResponse response = new ESD_HttpResponse(connection, tempDir);
          CSRepositoryItem repositoryItem = null;
          int numberOfEntities = 0;
          response.getEHeader().getExtensionFields();

          // an empty docId in the first entity means no hits
          if (!(response.getEntity(0).getEHeader().getExtensionField("X-docId")).equals("")) {
            numberOfEntities = response.entityCount();
            for (int entityIndex = 0; entityIndex < numberOfEntities; entityIndex++) {
              ESD_HttpResponseEntity entity = response.getEntity(entityIndex);
              attributes = new Hashtable();
              ESD_HttpEntityHeader eHeader = entity.getEHeader();
              Hashtable hashtable = eHeader.getExtensionFields();
              Enumeration enumeration = hashtable.keys();
              String key = "";
              while (enumeration.hasMoreElements()) {
                key = (String)enumeration.nextElement();
                if (key.startsWith("X-A-")) {
                  String value = (String) hashtable.get(key);
                  // The four-character prefix "X-A-" is stripped to recover the attribute name:
                  // "X-A-title" becomes "title". This mirrors writeAttribute, which adds that
                  // prefix when sending.
                  key = key.substring(4);
                  attributes.put(key, value);
                }
              }
              if ( (eHeader.getExtensionField("X-isFolder")).equals(CS_TRUE)) {
                repositoryItem = new CSFolder();
                repositoryItem.setId(eHeader.getExtensionField("X-docId"));
                ( (CSFolder) repositoryItem).setAttributes(attributes);
                hitlist.addItem(repositoryItem);
              } else {
                repositoryItem = new CSDocument();
                repositoryItem.setId(eHeader.getExtensionField("X-docId"));
                repositoryItem.setRc(entity.getRc());

                CSComponent component = new CSComponent();
                component.setContentType(entity.getEHeader().getContentType());
                component.setCsFileName(entity.getDataFilename());

                // A non-empty data file name means content came back; that file is kept for the
                // caller and the hitlist is marked as carrying content. Otherwise the entity's
                // data file is deleted here.
                if (!component.getCsFileName().equals("")) {
                  hitlist.setWithContent(true);
                  String str = entity.getEHeader().getContentLength();
                  // The length header is parsed as an int before widening, so it must fit in
                  // 2,147,483,647 and be numeric, or NumberFormatException escapes.
                  component.setContentLength( (new Integer(str)).longValue());
                } else {
                  entity.deleteDataFile();
                }
                component.setRc(entity.getRc());
                ( (CSDocument) repositoryItem).appendComponent(component);
                hitlist.addItem(repositoryItem);

              }
            }
          }
        }
        catch (IOException e) {
          throw new CSApiInternalException("could not create repsonse object because of: " + e.getMessage());
        }
        returnValue = 0;
        break;
      case HttpURLConnection.HTTP_CREATED:
        try {
          ESD_HttpResponse response = new ESD_HttpResponse(connection, tempDir);
          ESD_HttpResponseEntity entity = response.getEntity(0);
          entity.deleteDataFile();
          // A 201 reply is reported to the caller as -1, distinct from 0 for 200; the entity's
          // data file is removed since nothing is returned from it.
          returnValue = -1;
        }
        catch (IOException e) {
          throw new CSApiInternalException("could not create repsonse object because of: " + e.getMessage());
        }
        break;
      default:
        throw new CSApiInternalException("unknown error");
    }
    connection.disconnect();
    return (returnValue);
  }

  /**
   * Reads response return code from the Common Content Manager.
   *
   * @throws IOException if the response cannot be read
   */

  private void readRc(CSDocument document, HttpURLConnection connection, String tempDir) throws IOException {
    ESD_HttpResponse response = new ESD_HttpResponse(connection, tempDir);
    ESD_HttpResponseEntity entity = response.getEntity(0);
    CSDocument returnDoc = new CSDocument();
    CSComponent component = new CSComponent();

    CSReturnCode returnCode = entity.getRc();
    component.setRc(returnCode);
    document.setRc(returnCode);
    returnDoc.appendComponent(component);
    entity.deleteDataFile();
  }

  /**
   * Reads response header and  (according to readWhat) return code or body from
   * the Common Content Manager.
   *
   * @param readWhat  0: header only, otherwise the entities are read as well;
   *                  with 2 the content data files are kept
   * @throws CSApiInternalException if document can't be parsed
   * @throws CSApiCommunicationException if content server can't be reached
   *        or no response from it was received
   *
   */
  private int readResponse(int readWhat, CSDocument document) throws CSApiException {

    int responseCode;
    int returnValue;
    String responseMessage = "";
    try {
      // Same double attempt as in the query reader: only a failure of the retry surfaces.
      responseCode = connection.getResponseCode();
      responseMessage = connection.getResponseMessage();
    }
    catch (IOException e) {
      try {
        responseCode = connection.getResponseCode();
        responseMessage = connection.getResponseMessage();
      }
      catch (IOException exp) {
        throw new CSApiCommunicationException(exp.getMessage());
      }
    }
    switch (responseCode) {
      case -1:
        throw new CSApiCommunicationException("response was no valid http");
      case HttpURLConnection.HTTP_OK:
        int responseCount = 0;
        try {
          ESD_HttpResponse response = new ESD_HttpResponse(connection, tempDir);
          ESD_HttpResponseEntity entity;
          CSDocument returnDoc = document;
          String returnId = (String) response.getEHeader().getExtensionFields().get("X-docId");
          if (returnId != null) {
            returnDoc.setId(returnId);
          }
          // With readWhat 0 only the header is examined and no entity is parsed.
          if (readWhat != 0) {
            responseCount = response.entityCount();
            for (int i = 0; i < responseCount; i++) {
              entity = response.getEntity(i);

              CSComponent component = new CSComponent();
              component.setContentType(entity.getEHeader().getContentType());

              String str = entity.getEHeader().getContentLength();
              // The part length is parsed as an int, so it must be numeric and no larger than
              // 2,147,483,647.
              component.setContentLength( (new Integer(str)).intValue());

              component.setCsFileName(entity.getDataFilename());

              Hashtable hashtable = entity.getEHeader().getExtensionFields();
              Enumeration enumeration = hashtable.keys();
              String key = "";
              while (enumeration.hasMoreElements()) {
                key = (String) enumeration.nextElement();
                if (key.startsWith("X-A-")) {
                  String value = (String) hashtable.get(key);
                  // Removes the "X-A-" prefix written by writeAttribute; every attribute read back
                  // is typed as a string whatever its original type.
                  key = key.substring(4);
                  component.addAttribute(key, value, CSAttributeType.STRING);
                }
              }
              component.setRc(entity.getRc());
              returnDoc.appendComponent(component);
              // readWhat 2 keeps the downloaded data files so their names in the components stay
              // usable; any other non-zero value deletes each file once its metadata is copied.
              if (readWhat != 2) {
                entity.deleteDataFile();
              }
            }
          }
        }
        catch (IOException e) {
          throw new CSApiInternalException("could not create repsonse object because of: " + e.getMessage());
        }
        returnValue = 0;
        break;
      case HttpURLConnection.HTTP_CREATED:
        try {
          readRc(document, connection, tempDir);
          // 201 is mapped to -1. The return code is read from the first entity and that entity's
          // data file deleted.
          returnValue = -1;
        }
        catch (IOException e) {
          throw new CSApiInternalException("could not create repsonse object because of: " + e.getMessage());
        }
        break;
      default:
        throw new CSApiInternalException("unknown error");
    }
    connection.disconnect();
    return (returnValue);
  }

  /**
   * Reads response header and body from the Common Content Manager
   * and adds the respective content repository items to the hitlist.
   *
   * @throws CSApiInternalException if document can't be parsed
   * @throws CSApiCommunicationException if content server can't be reached
   *        or no response from it was received
   *
   */
  private int readRetrieveResponse(CSRepositoryItem repositoryItem1, CSHitlist hitlist,
                                   boolean folderContent) throws CSApiException {
    int responseCode;
    int returnValue;
    Hashtable attributes = new Hashtable();
    String responseMessage = "";
    try {
      // The status is read twice at most; only the second IOException is turned into a
      // communication error.
      responseCode = connection.getResponseCode();
      responseMessage = connection.getResponseMessage();
    }
    catch (IOException e) {
      try {
        responseCode = connection.getResponseCode();
        responseMessage = connection.getResponseMessage();
      }
      catch (IOException exp) {
        throw new CSApiCommunicationException(exp.getMessage());
      }
    }
    switch (responseCode) {
      case -1:
        throw new CSApiCommunicationException("response was no valid http");
      case HttpURLConnection.HTTP_OK:
        try {
          ESD_HttpResponse response = new ESD_HttpResponse(connection, tempDir);
          CSRepositoryItem repositoryItem = null;
          response.getEHeader().getExtensionFields();

          int numberOfEntities = 0;
          numberOfEntities = response.entityCount();
          for (int entityIndex = 0; entityIndex < numberOfEntities; entityIndex++) {
            ESD_HttpResponseEntity entity = response.getEntity(entityIndex);
            attributes = new Hashtable();
            ESD_HttpEntityHeader eHeader = entity.getEHeader();
            Hashtable hashtable = eHeader.getExtensionFields();
            Enumeration enumeration = hashtable.keys();
            String key = "";
            while (enumeration.hasMoreElements()) {
              key = (String) enumeration.nextElement();
              if (key.startsWith("X-A-")) {
                String value = (String) hashtable.get(key);
                // Strips the "X-A-" prefix, as in the other response readers.
                key = key.substring(4);
                attributes.put(key, value);
              }
            }
            if ( (eHeader.getExtensionField("X-isFolder")).equals(CS_TRUE)) {
              repositoryItem = new CSFolder();
              repositoryItem.setId(eHeader.getExtensionField("X-docId"));
              ( (CSFolder) repositoryItem).setAttributes(attributes);
              hitlist.addItem(repositoryItem);
            } else {
              repositoryItem = new CSDocument();
              // Documents in a retrieve response are identified by the X-ItemId field, while
              // folders are identified by X-docId.
              repositoryItem.setId(eHeader.getExtensionField(CS_XItemId));
              repositoryItem.setRc(entity.getRc());
              CSComponent component = new CSComponent();
              component.setContentType(entity.getEHeader().getContentType());
              component.setCsFileName(entity.getDataFilename());
              if (!component.getCsFileName().equals("")) {
                String str = entity.getEHeader().getContentLength();
                // Parsed as an int, so the length must be numeric and fit in 2,147,483,647.
                component.setContentLength( (new Integer(str)).intValue());
              } else {
                entity.deleteDataFile();
              }

              component.setRc(entity.getRc());
              ( (CSDocument) repositoryItem).appendComponent(component);

              hitlist.addItem(repositoryItem);
            }
          }
        }
        catch (IOException e) {
          throw new CSApiInternalException("could not create repsonse object because of: " + e.getMessage());
        }
        returnValue = 0;
        break;
      case HttpURLConnection.HTTP_CREATED:
        try {
          ESD_HttpResponse response = new ESD_HttpResponse(connection, tempDir);
          ESD_HttpResponseEntity entity = response.getEntity(0);
          // On 201 the item passed in receives the return code of the first entity, and the method
          // reports -1.
          repositoryItem1.setRc(entity.getRc());
          entity.deleteDataFile();
          returnValue = -1;
        }
        catch (IOException e) {
          throw new CSApiInternalException("could not create repsonse object because of: " + e.getMessage());
        }
        break;
      default:
        throw new CSApiInternalException("unknown error");
    }
    connection.disconnect();
    return (returnValue);
  }

  /**
   * Reads the response to a SAP request and returns its HTTP status code.
   *
   * @throws CSApiInternalException if the response can't be parsed or the
   *        status code is unknown
   * @throws CSApiCommunicationException if content server can't be reached
   *        or no response from it was received
   *
   */
  private int readSapResponse(int readWhat, CSDocument document) throws CSApiException, SAPException {

    int responseCode;
    int returnValue;
    String responseMessage = "";
    try {
      // As in the other readers, the first IOException is swallowed and the status is read again.
      responseCode = connection.getResponseCode();
      responseMessage = connection.getResponseMessage();
    }
    catch (IOException e) {
      try {
        responseCode = connection.getResponseCode();
        responseMessage = connection.getResponseMessage();
      }
      catch (IOException exp) {
        throw new CSApiCommunicationException(exp.getMessage());
      }
    }
    switch (responseCode) {
      case -1:
        throw new CSApiCommunicationException("response was no valid http");
      case HttpURLConnection.HTTP_CREATED:
        try {
          ESD_HttpResponse response = new ESD_HttpResponse(connection, tempDir);
          CSDocument returnDoc = new CSDocument();
          Hashtable headerHashtable = response.getEHeader().getExtensionFields();
          returnDoc.setId( (String)headerHashtable.get("X-docId"));
        }
        catch (IOException e) {
          throw new CSApiInternalException("could not create repsonse object because of: " + e.getMessage());
        }
        // Unlike the other readers, this one returns the HTTP status itself, so 201 is the success
        // value for alCreate, and 400, 401, 403 and 500 are returned rather than thrown.
        returnValue = HttpURLConnection.HTTP_CREATED;
        break;
      case HttpURLConnection.HTTP_BAD_REQUEST:
        returnValue = HttpURLConnection.HTTP_BAD_REQUEST;
        break;
      case HttpURLConnection.HTTP_UNAUTHORIZED:
        returnValue = HttpURLConnection.HTTP_UNAUTHORIZED;
        break;
      case HttpURLConnection.HTTP_FORBIDDEN:
        returnValue = HttpURLConnection.HTTP_FORBIDDEN;
        break;
      case HttpURLConnection.HTTP_INTERNAL_ERROR:
        returnValue = HttpURLConnection.HTTP_INTERNAL_ERROR;
        break;
      default:
         // Any status not listed above closes the connection and throws.
         connection.disconnect();
        throw new CSApiInternalException("unknown error");
    }
     connection.disconnect();
    return (returnValue);
  }

  /**
   * Retrieves documents or folders inside the CCM content.
   *
   * <br><br>
   * HTTP Method: GET
   *
   * @param repositoryItem repositoryItem that should be retrieved
   * @param hitlist       receives the retrieved items
   * @param assignDoc     requests the folder content as well
   */
  public int retrieve(CSRepositoryItem repositoryItem, CSHitlist hitlist, boolean assignDoc) throws CSApiException {
    int returnValue = 0;
    String repositoryItemId = repositoryItem.getId();
    if (repositoryItemId == null || (repositoryItemId.equals(""))) {
      throw new CSApiUsageException("missing or empty item id");
    }
    repositoryItemId = java.net.URLEncoder.encode(repositoryItemId);
    String httprequest = "http://" + getServerName() + ":" + getServerPort();
    httprequest = httprequest + "/?" + "apiRetrieve" + "&" + "csVersion" + "=" +
        apiVersion.getString() + "&" + "repId" + "=" + getRepId() + "&" + "itemId" + "=" + (repositoryItemId);
    // The flag is always sent, as true or false.
    if (assignDoc) {

      httprequest = httprequest + "&folderContent=true";
    } else {
      httprequest = httprequest + "&folderContent=false";
    }

    try {
      buildRequest(httprequest, repositoryItem);
    }
    catch (CSApiException e) {
      throw e;
    }
    try {
      returnValue = readRetrieveResponse(repositoryItem, hitlist, assignDoc);
    }
    catch (CSApiException e) {
      throw e;
    }
    return returnValue;

  }

  public int retrieve_old(CSDocument document) throws CSApiException {
    int returnValue = 0;
    String docId = document.getId();
    if (docId == null || (docId.equals(""))) {
      throw new CSApiUsageException("missing or empty docId");
    }
    docId = java.net.URLEncoder.encode(docId);
    String httprequest = "http://" + getServerName() + ":" + getServerPort();
    httprequest = httprequest + "/?apiRetrieve&csVersion=" +
        apiVersion.getString() + "&repId=" + getRepId() + "&docId=" + (docId);
    try {
      buildRequest(httprequest, 0, document);
    }
    catch (CSAttributeUsageException e) {
      throw new CSApiException(e.getMessage());
    }
    catch (CSApiException e) {
      throw e;
    }
    try {
      // readWhat 2 keeps the retrieved content files on disk.
      returnValue = readResponse(2, document);
    }
    catch (CSApiException e) {
      throw e;
    }
    return returnValue;
  }

  /**
   * Assigns the HttpURLConnection to be used by this CSHttpRepository object.
   */
  public void setConnection(HttpURLConnection connection) {
    this.connection = connection;
  }

  /**
   * Updates the repository Id to be used by this CSHttpRepository object.
   */
  public void setRepId(String repId) {
    this.repId = repId;
  }

  /**
   * Updates the server name to be used by this CSHttpRepository object.
   */
  public void setServerName(String serverName) {
    this.serverName = serverName;
  }

  /**
   * Updates the server port to be used by this CSHttpRepository object.
   */
  public void setServerPort(int serverPort) {
    this.serverPort = serverPort;
  }

  /**
   * Assigns the route to temporary file directory used by this CSHttpRepository object.
   */
  public void setTempDir(String tempDir) {
    this.tempDir = tempDir;
  }

  /**
   * Tests the temporary directory and the http connection properties.
   * This method attempts to connect the Web-Dispatcher.
   *
   * @throws CSApiUsageException if the temporary directory is missing or not
   *       accessible, CSApiCommunicationException if connection to Common Content Manager
   *       cannot be established, CSServerConnectionException on an error response
   */

  public void testConnection() throws CSException {

    File directory = null;
    try {
      // new File(null) throws NullPointerException, which is reported as a missing temporary
      // directory.
      directory = new File(tempDir);
    }
    catch (NullPointerException e) {
      throw new CSApiUsageException("there is no temporary directory specified");
    }
    try {
      if (!directory.isDirectory()) {
        throw new CSApiUsageException("the specified temporary directory is not a directory");
      }
    }
    catch (SecurityException e) {
      throw new CSApiUsageException("read access to temporary directory denied");
    }
    try {
      if (!directory.canWrite()) {
        // A non-writable directory is raised as SecurityException so that it shares the message of
        // a denied access check.
        throw new SecurityException();
      }
    }
    catch (SecurityException e) {
      throw new CSApiUsageException("write access to temporary directory denied");
    }

    String httprequest = "http://" + getServerName() + ":" + getServerPort();
    httprequest = httprequest + "/?testConnection&csVersion=" + apiVersion.getString() +
        "&repId=" + getRepId();
    try {
      connection = (HttpURLConnection) new URL(httprequest).openConnection();
    }
    catch (MalformedURLException e) {
      throw new CSApiCommunicationException("Could not build the URL object because of: " + e.getMessage());
    }
    catch (IOException e) {
      throw new CSApiCommunicationException("Could not build http connection because of: " + e.getMessage());
    }
    try {
      // The connection test is sent as PUT without a body.
      connection.setRequestMethod("PUT");
      connection.setDoInput(true);
    }

    catch (ProtocolException e) {
      throw new CSApiCommunicationException("Could not set connection parameters because of: " + e.getMessage());
    }

    try {
      connection.connect();
    }
    catch (IOException e) {
      throw new CSApiCommunicationException("could not connect to CommonStore Web-Dispatcher");
    }
    int responseCode = -1;
    String responseMessage = "";
    // A failure of this first read is deliberately ignored; the read below repeats it and reports
    // its failure as a server connection error.
    try {
      responseCode = connection.getResponseCode();
    }
    catch (IOException e) {
      // a failure here is reported by the next attempt
    }
    try {
      responseCode = connection.getResponseCode();
      responseMessage = connection.getResponseMessage();
    }
    catch (IOException e) {
      throw new CSServerConnectionException(e.getMessage());
    }
    switch (responseCode) {
      case -1:
        throw new CSServerConnectionException("response was no valid http");
      // Only 200 counts as a working connection; every other status throws.
      case HttpURLConnection.HTTP_OK:
        connection.disconnect();
        return;
      case HttpURLConnection.HTTP_BAD_REQUEST:
        throw new CSServerConnectionException("request contained unknown function or unknown parameter");
      case HttpURLConnection.HTTP_INTERNAL_ERROR:
        throw new CSServerConnectionException("internal error in content server");
      default:
        throw new CSApiInternalException("unknown error");
    }
  }

  public void testConnection(String serverName, int port, String tempDir) throws
      CSApiCommunicationException {
  }

  /**
   * Updates attributes of a document.
   *
   * @param document document with exactly one component holding the attributes
   *
   * @return  API return code
   */
  public int updateAttributes(CSDocument document) throws CSApiException {
    int returnValue = 0;
    String docId = document.getId();
    int componentCount = document.componentCount();
    if (docId == null || (docId.equals(""))) {
      throw new CSApiUsageException("missing or empty docId");
    }
    // Exactly one component must carry the attributes to update.
    if (componentCount <= 0) {
      throw new CSApiUsageException("missing component in CSDocument");
    } else if (componentCount > 1) {
      throw new CSApiUsageException("method archive does not take documents with more than one component");
    }
    docId = URLEncoder.encode(docId);
    String httprequest = "http://" + getServerName() + ":" + getServerPort();
    httprequest = httprequest + "/?" +
        "apiUpdateAttributes" +
        "&csVersion=" +
        apiVersion.getString() + "&repId=" + getRepId() + "&" +
        "docId=" + (docId);
    try {
      // Operation 1 posts the attributes only, with no content.
      buildRequest(httprequest, 1, document);
    }
    catch (CSAttributeUsageException e) {
      throw new CSApiException(e.getMessage());
    }
    catch (CSApiException e) {
      throw e;
    }
    try {
      returnValue = readResponse(0, document);
    }
    catch (CSApiException e) {
      throw e;
    }
    return returnValue;
  }

  public int updateAttributes(CSFolder folder) throws CSApiException {
    // The folder is wrapped in a one-component document that carries the folder's id and
    // attributes.
    CSDocument document = new CSDocument(folder.getId());
    CSComponent firstComponent = new CSComponent();
    firstComponent.setAttributes(folder.getAttributes());
    document.appendComponent(firstComponent);
    int returnCode = updateAttributes(document);
    // The document's return code is copied to the folder only when the update did not return 0.
    if (returnCode != 0) {
      folder.setRc(document.getRc());
    }
    return (returnCode);
  }

  /**
   * Writes an attribute as header line of the current request component.
   *
   * @param attributeName internal name of the attribute
   * @param value         value of the attribute in a String format
   * @param outputStream  current output stream
   * @throws              IOException if writing to stream cannot be carried out
   */

  private void writeAttribute(String attributeName, String value, OutputStream outputStream) throws IOException {

    String aName = null;
    String aValue = "";
    // A null name writes a line with nothing before ": "; a null value writes an empty value.
    // Bytes use the platform default charset.
    if (attributeName == null) {
      aName = new String();
    } else {
      // Attributes travel as header lines prefixed with "X-A-"; the response readers strip this
      // prefix again.
      aName = new String("X-A-" + attributeName);
    }
    if (value == null) {
      aValue = new String();
    } else {
      aValue = new String(value);
    }
    outputStream.write(aName.getBytes());
    outputStream.write(':');
    outputStream.write(' ');
    outputStream.write(aValue.getBytes());
    outputStream.write(CRLF);
  }

  /**
   * Writes a header field line into the current request component.
   *
   * @param fieldName name of the header field including the separator
   * @param value     current value of the parameter
   * @param outputStream  current output stream
   * @throws              IOException if writing to stream cannot be carried out
   */

  private void writeHeaderField(String fieldName, String value, OutputStream outputStream) throws IOException {
    String outFieldName = null;
    String outValue = null;
    // fieldName must already contain its separator, for example "Content-Length: ", because
    // nothing is added between name and value. Null name or value is written as empty, in the
    // platform default charset.
    if (fieldName == null) {
      outFieldName = new String();
    } else {
      outFieldName = new String(fieldName);
    }
    if (value == null) {
      outValue = new String();
    } else {
      outValue = new String(value);
    }
    outputStream.write(outFieldName.getBytes());
    outputStream.write(outValue.getBytes());
    outputStream.write(CRLF);
  }
}
