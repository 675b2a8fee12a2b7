package com.ibm.esd.commonstore.userexit;

import java.io.Serializable;

/**
 * Class CSDocumentInfo
 * Holds the request type, mime type, file extension and size of a document
 * handled by a user exit.
 */
public class CSDocumentInfo implements Serializable
{
   /**
    * A fixed serialVersionUID keeps instances exchanged over RMI compatible while the field layout
    * stays compatible.
    */
   static final long serialVersionUID = 8748749303344865004L;

   /**
    * the member for the current processed job request type
    */
   private CSUserExitRequestType requestType           = null;
   /**
    * the "mimetype" for the current processed job
    */
   private String                mimeType              = null;
   /**
    * the "filetype" or fileextension for the current processed job
    */
   private String                fileExtension         = null;

   /**
    * the document size 
    */
   private long documentSize                           = 0;
   
   /**
    * The constructors never assign these markers. A mime type or extension that is not given stays
    * null.
    */
   public final static String MIMETYPE_UNDEFINED       = "--- UNDEFINED ---";
   public final static String EXTENSION_UNDEFINED      = "--- UNDEFINED ---";

   /**
    * Constructs a new CSDocumentInfo instance with the given request type.
    *
    * @param requestType
    *           The request type this user exit object has to handle for the
    *           given job.
    * @param documentSize
    * 			The size of the document.
    */
   public CSDocumentInfo(CSUserExitRequestType requestType, long documentSize)
   {
      // Mime type and file extension stay null with this constructor.
      super();
      this.requestType = requestType;
      this.documentSize = documentSize;
   }

   /**
    * Constructs a new CSDocumentInfo instance with the given request type and
    * mime-type.
    *
    * @param requestType
    *           The request type this user exit object has to handle for the
    *           given job.
    * @param mime
    *           The mime type of the given request 
    * @param documentSize
    * 			the document size
    */
   public CSDocumentInfo(CSUserExitRequestType requestType, String mime, long documentSize)
   {
      super();
      this.requestType = requestType;
      setMimeType(mime);
      this.documentSize = documentSize;
   }

   /**
    * Constructs a new CSDocumentInfo instance with the given request type,
    * mime-type and file extension.
    * <p>
    * Mimetype and file extension are converted to lower case. For the file
    * extension a leading "." is removed. When you use getMimeType and
    * getFileExtension method to get the attribute values of this class you get
    * the values converted to lower case.
    * </p>
    *
    * @param requestType
    *           The request type this user exit object has to handle for the
    *           given job.
    * @param mime
    *           The mime type of the given request 
    * @param extension
    *           The file extension of the given request 
    * @param documentSize
    * 			the document size
    */
   public CSDocumentInfo(CSUserExitRequestType requestType, String mime, String extension, long documentSize)
   {
      super();
      this.requestType = requestType;
      setMimeType(mime);
      setFileExtension(extension);
      this.documentSize = documentSize;
   }

   /**
    * Gets the file extension of the document to handle.
    *
    * @return The file extension from the request info of this object. The file
    *         extension is converted to lower case characters.
    */
   public final String getFileExtension()
   {
      return this.fileExtension;
   }

   /**
    * Gets the mime type of the document to handle.
    *
    * @return The mime type from the request info of this object. The mime type
    *         is converted to lower case characters.
    */
   public final String getMimeType()
   {
      return this.mimeType;
   }

   /**
    * Gets the request type of the document to handle.
    *
    * @return The request type from the request info of this object
    */
   public final CSUserExitRequestType getRequestType()
   {
      return this.requestType;
   }

   /**
    * Sets the file extension for the user exits.
    * For easy processing does:
    * <ul>
    * <li>convert all characters to lower case</li>
    * <li>remove a leading "."</li>
    * </ul>   
    *
    * @param extension [in] The file extension.
    */
   public final void setFileExtension(String extension)
   {
      // A null extension throws NullPointerException. toLowerCase uses the default locale.
      String tmpString = extension.toLowerCase();

      // cut only the leading "." so that e.g. ".edi" becomes "edi"
      if (tmpString.startsWith(".") && (tmpString.length() > 1))
      {
         // Only one leading dot is cut, and a lone "." is kept. ".PDF" becomes "pdf", "..x"
         // becomes ".x", and "tar.gz" is unchanged.
         tmpString = tmpString.substring(1);
      }

      this.fileExtension = tmpString;
   }

   /**
    * Sets the mime type for the user exits.
    * For easy processing does:
    * <ul>
    * <li>convert all characters to lower case</li>
    * </ul>   
    *
    * @param mime [in] The mime type to set.
    */
   public final void setMimeType(String mime)
   {
      // A null mime type throws NullPointerException. Lower-casing uses the default locale.
      this.mimeType = mime.toLowerCase();
   }

   /**
    * Returns the size of the document to store.
    * @return				The size of the document to handle.
    * 
    */
   public final long getDocumentSize() {
   	return this.documentSize;
   }

   /**
    * Sets the size for the document to store.
    * Used when the size is not known at construction time.
    */

   public final void setDocumentSize(long documentSize) {
   	// No range check is made, so zero or a negative size is stored as given.
   	this.documentSize = documentSize;
   }
   
} // CSDocumentInfo
