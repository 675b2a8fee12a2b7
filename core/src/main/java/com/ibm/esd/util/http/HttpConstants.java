package com.ibm.esd.util.http;

import com.ibm.esd.commonstore.task.CSTaskVersion;

/**
 * Shared HTTP constants. Each numeric status code is paired with an _S reason phrase that starts
 * with a space, so a status line is version + code + phrase, e.g. "HTTP/1.1 " + 404 + " Not
 * Found;...".
 */
public interface HttpConstants
{

  // Cr-LF
  public final static byte[] CRLF = { 13, 10 };

  // Http Version Strings
  public final static String HTTPVERSION_10 = "HTTP/1.0";

  /**
   * Plain version token without a trailing space, for matching or building request lines.
   */
  public final static String HTTPVERSION_11 = "HTTP/1.1";

  /**
   * Unlike HTTPVERSION_11, this keeps a trailing space so the status code can be appended
   * directly, giving "HTTP/1.1 200 OK" with HTTP_OK and HTTP_OK_S.
   */
  public final static String HTTPDEFVERSION = "HTTP/1.1 ";

  // Http Request Methods
  public final static String HTTP_PUT = "PUT";

  /**
   * Method names are upper case as they appear on the request line; matching against them is
   * case-sensitive.
   */
  public final static String HTTP_GET = "GET";

  public final static String HTTP_POST = "POST";

  public final static String HTTP_HEAD = "HEAD";

  // Http Response header fields
  public final static String HTTP_RESPONSE_HEADER_FIELD_SERVER = "CommonStore Internet Communication Interface/"
    + CSTaskVersion.TASK_VERSION.getVersion()
    + "."
    + CSTaskVersion.TASK_VERSION.getRelease()
    + "."
    + CSTaskVersion.TASK_VERSION.getLevel();

  // Http Cache-Control header attributes
  public final static String HTTP_CACHE_CONTROL_HEADER_NOSTORE = "no-store";

  // Http Request Return Codes
  public final static int HTTP_OK = 200; // client request ok

  /**
   * The leading space on every _S value is the separator after the numeric code, so none is added
   * between them.
   */
  public final static String HTTP_OK_S = " OK";

  public final static int HTTP_CREATED = 201; // Resource created

  /**
   * Text after the ';' is an explanatory message carried in the same string as the reason phrase,
   * so it is sent as part of whatever line this value is written into.
   */
  public final static String HTTP_CREATED_S = " Created;The resource was successfully created.";

  public final static int HTTP_ACCEPTED = 202; // Req. will be processed

  public final static String HTTP_ACCEPTED_S = " Accepted";

  public final static int HTTP_NOT_AUTHORITATIVE = 203; // Non-authoritative information

  public final static String HTTP_NOT_AUTHORITATIVE_S = " Non-Authoritative Information";

  public final static int HTTP_NO_CONTENT = 204; // Req. on no content

  public final static String HTTP_NO_CONTENT_S = " No Content";

  public final static int HTTP_RESET = 205; // Req. reset

  public final static String HTTP_RESET_S = " Reset Content";

  public final static int HTTP_PARTIAL = 206; // Only PART of resource

  public final static String HTTP_PARTIAL_S = " Partial Content";

  /**
   * 250 is not a standard HTTP status; it is a server-specific code in the 2xx success range.
   */
  public final static int HTTP_MISSING_CREATED = 250; // Missing Resource(s) Created

  public final static String HTTP_MISSING_CREATED_S = " Missing Resource Created";

  public final static int HTTP_MULT_CHOICE = 300; // More than one choice

  public final static String HTTP_MULT_CHOICE_S = " Multiple Choices";

  public final static int HTTP_MOVED_PERM = 301; // Resource moved permanently

  public final static String HTTP_MOVED_PERM_S = " Moved Permanently";

  public final static int HTTP_MOVED_TEMP = 302; // Resource moved temporarily

  /**
   * 302 takes the phrase "Found", not the "moved temporarily" wording of its constant name.
   */
  public final static String HTTP_MOVED_TEMP_S = " Found";

  public final static int HTTP_SEE_OTHER = 303; // Check other URL

  public final static String HTTP_SEE_OTHER_S = " See Other";

  public final static int HTTP_NOT_MODIFIED = 304; // Resource is not modified

  public final static String HTTP_NOT_MODIFIED_S = " Not Modified";

  public final static int HTTP_USE_PROXY = 305; // Use a proxy to check

  public final static String HTTP_USE_PROXY_S = " Use Proxy";

  public final static int HTTP_TEMP_REDIR = 307; // Temporary redirection

  public final static String HTTP_TEMP_REDIR_S = " Temporary Redirect";

  public final static int HTTP_BAD_REQUEST = 400; // Bad request

  public final static String HTTP_BAD_REQUEST_S = " Bad Request;Error in request parameters.";

  public final static int HTTP_UNAUTHORIZED = 401; // Unauthorized access

  public final static String HTTP_UNAUTHORIZED_S = " Unauthorized;For accessing this resource, an authentication is required.";

  public final static int HTTP_PAYMENT_REQUIRED = 402; // Payment required

  public final static String HTTP_PAYMENT_REQUIRED_S = " Payment Required";

  public final static int HTTP_FORBIDDEN = 403; // Forbidden access

  public final static String HTTP_FORBIDDEN_S = " Forbidden";

  public final static int HTTP_NOT_FOUND = 404; // Resource not found

  public final static String HTTP_NOT_FOUND_S = " Not Found;The requested resource was not found.";

  public final static int HTTP_BAD_METHOD = 405; // Method not valid

  public final static String HTTP_BAD_METHOD_S = " Method Not Allowed";

  public final static int HTTP_NOT_ACCEPTABLE = 406; // Resource not acc.

  public final static String HTTP_NOT_ACCEPTABLE_S = " Not Acceptable";

  public final static int HTTP_PROXY_AUTH = 407; // Proxy auth required

  public final static String HTTP_PROXY_AUTH_S = " Proxy Authentication Required";

  public final static int HTTP_CLIENT_TIMEOUT = 408; // Client timed out

  public final static String HTTP_CLIENT_TIMEOUT_S = " Request Time-Out";

  public final static int HTTP_CONFLICT = 409; // Request conflicts

  /**
   * The field name is spelled CONFILCT; references must use that spelling.
   */
  public final static String HTTP_CONFILCT_S = " Conflict";

  public final static int HTTP_GONE = 410; // Resource is gone

  public final static String HTTP_GONE_S = " Gone";

  public final static int HTTP_LENGTH_REQUIRED = 411; // Content length req'd

  public final static String HTTP_LENGTH_REQUIRED_S = " Length Required";

  public final static int HTTP_PRECON_FAILED = 412; // Precondition failed

  public final static String HTTP_PRECON_FAILED_S = " Precondition Failed";

  public final static int HTTP_ENTITY_TOO_LARGE = 413; // Entity Too Large

  public final static String HTTP_ENTITY_TOO_LARGE_S = " Request Entity Too Large";

  public final static int HTTP_REQ_TOO_LONG = 414; // Request URL too long

  public final static String HTTP_REQ_TOO_LONG_S = " Request-URI Too Large";

  public final static int HTTP_UNSUPPORTED_TYPE = 415; // Unsupported Type

  public final static String HTTP_UNSUPPORTED_TYPE_S = " Unsupported Media Type";

  public final static int HTTP_RANGE_NOT_SAT = 416; //Requested range not satisfiable

  public final static String HTTP_RANGE_NOT_SAT_S = " Requested range not satisfiable";

  public final static int HTTP_EXP_FAILED = 417; //The Expectation requested by the client can't be met.

  public final static String HTTP_EXP_FAILED_S = " Expectation Failed";

  public final static int HTTP_SERVER_ERROR = 500; // Internal server err

  public final static String HTTP_SERVER_ERROR_S = " Internal Server Error";

  /**
   * 501 is named INTERNAL_ERROR but its phrase is "Not Implemented"; the 500 status and its text
   * are HTTP_SERVER_ERROR.
   */
  public final static int HTTP_INTERNAL_ERROR = 501; // Not implemented

  public final static String HTTP_INTERNAL_ERROR_S = " Not Implemented";

  public final static int HTTP_BAD_GATEWAY = 502; // Bad gateway

  public final static String HTTP_BAD_GATEWAY_S = " Bad Gateway";

  public final static int HTTP_UNAVAILABLE = 503; // Resource unavail.

  public final static String HTTP_UNAVAILABLE_S = " Service Unavailable";

  public final static int HTTP_GATEWAY_TIMEOUT = 504; // Gateway timed out

  public final static String HTTP_GATEWAY_TIMEOUT_S = " Gateway Time-Out";

  public final static int HTTP_VERSION = 505; // Version not supp.

  public final static String HTTP_VERSION_S = " HTTP Version not supported";

  // Http Return Codes used by the Common Store Simple Api
  public final static int CS_API_HTTP_SUCCESS = HTTP_OK; // success

  /**
   * Despite the name, this equals 201 (HTTP_CREATED), meaning success with some items missing, not
   * an error status.
   */
  public final static int CS_API_HTTP_FAILED = HTTP_CREATED; // success but some items are missing

  // Http header prefix for CommonStore Server Attributes
  public final static String HTTP_ATTRIBUTE_PREFIX = "X-A-";

  // Http header prefix for CommonStore Return Codes
  public final static String HTTP_RETURNCODE_PREFIX = "X-RC-";

  // Http Boundary separating Multiple Object Array Components
  public final static String HTTP_BOUNDARY = "NEXT_COMPONENT";
}
