/*
 * Shared integer and string codes that the CS message classes use by implementing this interface.
 * They cover message type ids passed to header.setType, subtype codes, dispatcher function ids,
 * processing and path flags, archive-entry and attribute codes, archive types, reply detail levels
 * and user-exit return codes. Values are unique only within their group: SUB_RECONNECT, SUB_ADMIN,
 * ASYNC_PROCESSING, KEEP_FILENAME and CS_FOLDER all equal 1. A number must therefore be read
 * against the field it came from.
 */
package com.ibm.esd.util.comm.cs;

/**
 * This interface contains all message types as defined in the ESD 
 * communications header file.
**/

public interface CS_MessageConstants
{
// internal SAP attribute ids
    public static final String INTERNAL_ATTRIBUTE_ID_SAP_DOCPROT         = "INTERNAL_DOCPROT";
    public static final String INTERNAL_ATTRIBUTE_ID_SAP_CHARSET         = "INTERNAL_CHARSET";
    public static final String INTERNAL_ATTRIBUTE_ID_SAP_APPVERSION      = "INTERNAL_APPVERSION";
    /**
     * Function ids 62 to 66; CS_OkMessage starts its function field at STARTWEBDISPATCHER.
     */
    public static final int STARTWEBDISPATCHER                  = 62;
    public static final int STARTNDDISPATCHER                   = 63;
    public static final int STARTWEBDISPATCHERSECU              = 64;
    public static final int STARTJRFCDISPATCHER                 = 65;
    public static final int STARTASYNCDISPATCHER                = 66;
    /**
     * Generic subtypes: every value after SUB_GENERIC is 128 plus one power of two, for example
     * 144 = 128 + 16 and 640 = 128 + 512. Each one therefore differs from SUB_GENERIC in a single
     * bit.
     */
    public static final int SUB_GENERIC                         = 128;
    public static final int SUB_GENERIC_ARCHIVE                 = 129;
    public static final int SUB_GENERIC_APPEND                  = 130;
    public static final int SUB_GENERIC_UPDATE_DOC              = 132;
    public static final int SUB_GENERIC_UPDATE_COMP             = 136;
    public static final int SUB_GENERIC_RETRIEVE                = 144;
    public static final int SUB_GENERIC_RETRIEVE_INFO           = 160;
    public static final int SUB_GENERIC_RETRIEVE_REDIRECT       = 640;
    public static final int SUB_GENERIC_LINK                    = 192;
    public static final int SUB_GENERIC_RFC                     = 384;
    /**
     * Subtypes 29 to 34 form a consecutive run below the generic range that starts at 128.
     */
    public static final int SUB_SENDR3_CLIENT                   = 29;
    public static final int SUB_SENDR3_ARCHBC                   = 30;
    public static final int SUB_PASSTHRU                        = 31;
    public static final int SUB_CHANGEINDEX_CLIENT              = 32;
    public static final int SUB_CHANGEINDEX_ARCHBC              = 33;
    public static final int SUB_WRITELOG_ARCHBC                 = 34;
    /**
     * SUB_RECONNECT and SUB_ADMIN share the value 1, so code that compares a subtype against
     * either one matches both.
     */
    public static final int SUB_RECONNECT = 1;
// 
    public static final int SUB_ADMIN = 1;
    public static final int SUB_SEARCH_FREE = 2;
    public static final int SUB_SEARCH_ATTR = 3;
    public static final int SUB_SYNC = 11;
    public static final int SUB_ASYNC = 12;
    public static final int SUB_UPDATE_COMP = 14;
    public static final int SUB_UPDATE_DOC = 15;
    public static final int SUB_UPDATE_UNDEFINED = 16;
    /**
     * Codes 70 and 80 to 82 lie outside the 1 to 16 range used by the subtypes above.
     */
    public static final int SUB_COMMIT = 70;
    public static final int SUB_WRONG_VERSION = 80; //version err same empfaenger mehrere verbindungen
    public static final int SUB_SAME_EXTUID = 81; //in same subtype same external uid archived ?
    public static final int SUB_NOT_READY = 82; 
// to send Domino functions to filter
    public static final int SUB_ARCHIVE_DOMINO = 101;
    public static final int SUB_RETRIEVE_DOMINO = 102;
    public static final int SUB_DELETE_DOMINO = 103;
    public static final int SUB_SEARCH_DOMINO = 104;
// 
    public static final int ASYNC_PROCESSING = 1;
    /**
     * SYNC_PROCESSING is 0, so an int field that was never assigned compares equal to it.
     */
    public static final int SYNC_PROCESSING = 0;
// 
    public static final int KEEP_FILENAME = 1;
    /**
     * The path options 1 to 3 are consecutive rather than powers of two, so OR-ing them collides:
     * 1 | 2 equals ADD_TEMP_PATH.
     */
    public static final int ADD_XFER_PATH = 2;
    public static final int ADD_TEMP_PATH = 3;
//
//  commserver message types
//
    public static final int CS_STOP_MSG_U = 20002;
    /**
     * Message type ids lie in the 20000s. The message classes here stamp their own id into the
     * header in the constructor; for example, CS_InfoMessage uses CS_INFO_MSG_U and CS_OkMessage
     * uses CS_OK_MSG_U.
     */
    public static final int CS_OK_MSG_U = 20004;
    public static final int CS_ARCHIVE_MSG_U = 20005;
    public static final int CS_CLOSE_MSG_U = 20006;
    public static final int CS_RETURN_MSG_U = 20010;
    public static final int CS_INFO_MSG_U = 20104;
    public static final int CS_RETRIEVE_MSG_U = 20209;
    public static final int CS_PARAM_MSG_U = 20500;
    public static final int CS_LOGON_MSG_U = 20501;
    public static final int CS_ADMIN_MSG_U = 20502;
    public static final int CS_QUERY_MSG_U = 20503;
    public static final int CS_DELETE_MSG_U = 20504;
    public static final int CS_SEARCH_MSG_U = 20505;
    public static final int CS_SEARCHRETURN_MSG_U = 20506;
    public static final int CS_PUTCERT_MSG_U = 20507;
    public static final int CS_VERIFYCERT_MSG_U = 20508;
    public static final int CS_CERTRETURN_MSG_U = 20509;
    public static final int CS_ABOUTRETURN_MSG_U = 20510;
    public static final int CS_ABOUT_MSG_U = 20511;
    public static final int CS_BCLIST_MSG_U = 20512;
    public static final int CS_GETBCLIST_MSG_U = 20513;
    public static final int CS_GETAEI_MSG_U = 20514;
    public static final int CS_READWB_MSG_U = 20516;
    public static final int CS_DOMINOSEARCH_MSG_U = 20519;
    // update msg fuer WorkBasket oder Ingenious
    public static final int CS_UPDATE_MSG_U = 20520;
    public static final int CS_COLLDATA_MSG_U = 20522;
    public static final int CS_PING_MSG_U = 20523;
    public static final int CS_DPINFO_MSG_U = 20525;
    public static final int CS_SAPWI_MSG_U = 20526;
    public static final int CS_ATTRIBUT_MSG_U = 20527;
// SAP 
    public static final int CS_AEI_MSG_U = 20105;
    /**
     * These SAP types, 20105 to 20110, fall between CS_INFO_MSG_U (20104) and CS_RETRIEVE_MSG_U
     * (20209).
     */
    public static final int CS_GSD_MSG_U = 20106;
    public static final int CS_SERVINFO_MSG_U = 20107;
    public static final int CS_CHECKARCHIVE_MSG_U = 20109;
    public static final int CS_CHECKOK_MSG_U = 20110;
//
//  definitions for AEI entries as defined in the ESD archmgmt 
//  header file.
//
//  AEI applicationType
//
    public static final int CS_UNKNOWN = 0;
    /**
     * Application types 0 to 4 are consecutive codes, whereas the search modes below are powers of
     * two.
     */
    public static final int CS_FOLDER = 1;
    public static final int CS_DOCUMENT = 2;
    public static final int CS_FOLDER_DOC = 3;
    public static final int CS_WORKBASKET = 4;
//
//  AEI entry searchMode
//
    public static final int CS_USE_ATTRIBUTES = 1;
    /**
     * The values 1, 2 and 4 each occupy a separate bit.
     */
    public static final int CS_USE_FOLDER = 2;
    public static final int CS_USE_WORKBASKET = 4;
//
//  AEI entry attrRules
//
    public static final int CS_ATTR_UNKNOWN = 0;
    public static final int CS_ATTR_DATE = 1;
    public static final int CS_ATTR_NUMBER = 2;
    public static final int CS_ATTR_TIMESTAMP = 3;
    public static final int CS_ATTR_STRING = 4;
    public static final int CS_ATTR_TIME = 5;
    public static final int CS_ATTR_DECIMAL = 6;
    public static final int CS_ATTR_CONTENT = 7;
    /**
     * 64 lies above the type codes 0 to 7, which all fit in the low three bits, so it sits in a
     * bit of its own.
     */
    public static final int CS_ATTR_TEXTSEARCHABLE = 64;
//
//  commserver archive types for retrieved documents
//
    public static final int CS_ARCHIVETYPE_UNINITIALIZED                  = -1;
    /**
     * -1 marks an archive type that has not been set; real types start at 0.
     */
    public static final int CS_ARCHIVETYPE_SAP                            = 0;
    public static final int CS_ARCHIVETYPE_GENERIC                        = 1;
    public static final int CS_ARCHIVETYPE_GENERIC_MULTIDOC               = 2;
    public static final int CS_ARCHIVETYPE_BUNDLED                        = 3;
    public static final int CS_ARCHIVETYPE_GENERIC_MULTIPART              = 4;  
          
//
//  value specify the amount of information in an Admin Reply message
//
  public final static int GET_ATTR_ALL = 0;
  /**
   * The default int value 0 coincides with GET_ATTR_ALL.
   */
  public final static int GET_ATTR_NONE = 1;
  public final static int GET_ATTR_WITHBC = 2;

//
// UserExit return
//
  public static final int REMOVE_FROM_ERROR_WB       = -7121; // Remove from CS errorwb and put to Advance
  /**
   * These codes are negative, like no other integer in this interface except
   * CS_ARCHIVETYPE_UNINITIALIZED.
   */
  public static final int MOVE_BACK_TO_SCAN_WB       = -7122; // Move back to scanwb
  public static final int KEEP_IN_ERROR_WB           = -7134; // Keep in ErrorWb
  
}
