package com.ibm.esd.commonstore.httpdp;

/**
 * ICSHttpConstants defines general definitions for the http dispatcher for content server and
 *  others
 *
 */
public interface ICSHttpConstants
{
    // http command names general names
    String COMMAND_NAME_INFO = "info";
    String COMMAND_NAME_GET = "get";
    String COMMAND_NAME_DOCGET = "docGet";
    String COMMAND_NAME_CREATE = "create";
    String COMMAND_NAME_MCREATE = "mCreate";
    String COMMAND_NAME_APPEND = "append";
    String COMMAND_NAME_UPDATE = "update";
    String COMMAND_NAME_DELETE = "delete";
    String COMMAND_NAME_SEARCH = "search";
    String COMMAND_NAME_ATTRSEARCH = "attrSearch";
    String COMMAND_NAME_PUTCERT = "putCert";
    String COMMAND_NAME_SERVERINFO = "serverInfo";
    String COMMAND_NAME_GETCERT = "getCert";

    // http command names specific for SAP
    String COMMAND_NAME_SGET = "sGet";
    String COMMAND_NAME_SGETBASE = "sGetBase";
    String COMMAND_NAME_SGETEX = "sGetEx";
    String COMMAND_NAME_SGETEXBASE = "sGetExBase";
    String COMMAND_NAME_SUPDATE = "sUpdate";
    String COMMAND_NAME_SDISPLAYDOCUMENT = "sDisplayDocument"; 
    String COMMAND_NAME_SENDMAIL = "sendMail"; 

    // SAP version for command names
    String COMMAND_VERSION_SAP_0045 = "0045";
    String COMMAND_VERSION_SAP_0046 = "0046";

    // http property names
    String HTTP_PROPERTY_USER_AGENT = "User-Agent";
    /**
     * HTTP header names ignore case, so this lowercase name matches "Host" only where lookups also
     * ignore case.
     */
    String HTTP_PROPERTY_HOST = "host";
    String HTTP_PROPERTY_CONTENT_TYPE = "Content-Type";
    /**
     * charset is a parameter inside the Content-Type value, not a header of its own.
     */
    String HTTP_PROPERTY_CHAR_SET = "charset";
    String HTTP_PROPERTY_VERSION = "version";

    // http extended property names, used for SAP specific functions
    String HTTP_EXTENDED_PROPERTY_DOCID = "X-docId";
    String HTTP_EXTENDED_PROPERTY_COMPID  = "X-compId";

    // http request methods
    String HTTP_REQUEST_METHOD_GET = "GET";
    String HTTP_REQUEST_METHOD_HEAD = "HEAD";
    String HTTP_REQUEST_METHOD_PUT = "PUT";
    String HTTP_REQUEST_METHOD_POST = "POST";

    // http response status codes
    int HTTP_RESPONSE_STATUS_200 = 200; // ok
    int HTTP_RESPONSE_STATUS_201 = 201; // ok created
    int HTTP_RESPONSE_STATUS_250 = 250;
    int HTTP_RESPONSE_STATUS_400 = 400; // bad request
    int HTTP_RESPONSE_STATUS_401 = 401; // unauthorized access to doc
    int HTTP_RESPONSE_STATUS_403 = 403; // forbidden
    int HTTP_RESPONSE_STATUS_404 = 404; // unknown doc
    int HTTP_RESPONSE_STATUS_406 = 406; // invalid access to doc
    int HTTP_RESPONSE_STATUS_409 = 409; // conflict
    int HTTP_RESPONSE_STATUS_500 = 500; // internal server error

    // filename for sGetEx, if filename is dummy
    String CS_SGETEX_FILENAME_DUMMY = "CSXSGETXNOFILENAME";

    // product name
    String CS_NAME = "IBM Content Manager CommonStore";
    // header
    String CS_UNAME = "uname";
    String CS_FILENAME = "filename";
    String CS_REFRESH = "refresh";
    // URL variables
    String CS_CONTREP = "contRep";
    String CS_DOCID = "docId";
    String CS_RECID = "recId";

    // SAP URL variables
    String SAP_CONTREP = "contRep";
    String SAP_DOCID = "docId";
    String SAP_COMPID = "compId";
    String SAP_VERSION = "pVersion";
    String SAP_RESULTAS = "resultAs";
    String SAP_ACCESSMODE = "accessMode";
    String SAP_AUTHID = "authId";
    String SAP_EXPIRE = "expiration";
    String SAP_SECKEY = "secKey";
    String SAP_DOCPROT = "docProt";
    String SAP_PATTERN = "pattern";
    String SAP_CASE = "caseSensitive";
    String SAP_FROMOFFS = "fromOffset";
    String SAP_TOOFFS = "toOffset";
    String SAP_NUMRESULT = "numResults";
    
    // URL variables
    String CS_URL_CMD_APIRETRIEVE = "apiRetrieve";                                                        
    String CS_URL_V216 = "2160";
    String CS_URL_VERSION = "csVersion";
    String CS_URL_REPID = "repId";
    String CS_URL_ISFOLDER = "isFolder";
    String CS_URL_FOLDERID = "folderId";
    String CS_URL_FOLDERCONTENT = "folderContent";
    String CS_URL_WORKBASKET = "workBasket";
    String CS_URL_USEWORKBASKET = "useWorkBasket";
    String CS_URL_DOCID = "docId";
    String CS_URL_ITEMID = "itemId";
    String CS_URL_COMPID = "compId";
    String CS_URL_QUERY = "query";
    String CS_URL_MAX_DIRECT_HITS = "maxNumDirHits";  
    String CS_URL_MAX_HITS = "maxNumHits";
    String CS_URL_ORGFILENAME = "orgFilename";

    // header variables
    String CS_XRepId = "X-repId";
	/**
	 * These share their strings with HTTP_EXTENDED_PROPERTY_DOCID and
	 * HTTP_EXTENDED_PROPERTY_COMPID, so renaming one set changes headers read through the other.
	 */
	String CS_XDocId = "X-docId";
	String CS_XNumComps = "X-numComps";
	String CS_XDocStatus = "X-docStatus";
	String CS_XContentLength = "X-contentLength";
	String CS_XCompId = "X-compId";
	String CS_XCompStatus = "X-compStatus";
    String CS_XIsFolder = "X-isFolder";
	String CS_XOrgFilename = "X-orgFilename";

    // values for element docProt
    String DOCPROT_ALL = "crud";

      // sap access modes
    String ACCESSMODE_NO = "-";
    /**
     * Holds the same "crud" as DOCPROT_ALL, made of the single-letter modes c, r, u and d below,
     * so a change to one of these letters must also change both combined values.
     */
    String ACCESSMODE_ALL = "crud";
    String ACCESSMODE_DEFAULT = "";
    String ACCESSMODE_CREATE = "c";
    String ACCESSMODE_READ = "r";
    String ACCESSMODE_UPDATE = "u";
    String ACCESSMODE_DELETE = "d"; 



	// Used to indicate which kind of response will be sent back to the client
    int RESPONSE_TYPE_EMPTY = 0;
    int RESPONSE_TYPE_HEADER = 1;
    int RESPONSE_TYPE_CONTENT = 2;

    /**
     * Each request type differs from the others, so code can branch on them directly.
     */
    int REQUEST_TYPE_GET = 0;
	int REQUEST_TYPE_POST_HEADER = 1;
	int REQUEST_TYPE_POST_CONTENT = 2;
    int REQUEST_TYPE_PUT = 3;

}
