package com.ibm.esd.commonstore.dp;

/**
 *
 * This interface contains return codes of the
 * Content Server
 *
 */
public interface ICSReturnCodes {

    /**
     * ESD_RC_OK and ESD_RC_INVALID_MSG_TYPE share 0 and -1 with CS_RC_OK and CS_RC_CLOSE_SOCKET,
     * so a caller comparing by value cannot tell the two families apart.
     */
    public final static int ESD_RC_OK                       =       0;
    public final static int ESD_RC_INVALID_MSG_TYPE         =      -1;
    /**
     * These four ESD codes have the same values as the CS_RC codes from -10000 to -10003 below; if
     * one side is renumbered, the other must change with it.
     */
    public final static int ESD_RC_SOCKET_PROBLEM           =  -10000;
    public final static int ESD_RC_NO_HANDLER               =  -10001;
    public final static int ESD_RC_INTERNAL_ERROR           =  -10002;
    public final static int ESD_RC_WRONG_TYPE               =  -10003;


/*** Return codes - errors *********************************************/
    public final static int CS_RC_SOCKET_PROBLEM            =  -10000;
    /**
     * All error codes are negative and 0 means success, so a caller that tests for "less than
     * zero" treats every code in this interface as a failure.
     */
    public final static int CS_RC_NO_HANDLER                =  -10001;
    public final static int CS_RC_INTERNAL_ERROR            =  -10002;
    public final static int CS_RC_WRONG_TYPE                =  -10003;
/**
*  This constant can be used to indicate successful operation or to reply
* to parameter less request or message indicating an normal operation
* @see ICSReturnCodes#CS_RC_CLOSE_SOCKET
* @see ICSReturnCodes#CS_RC_STOP
 */
    public final static int CS_RC_OK                        =       0;

/**
 * This constant can be used to indicate that the socket between
 * the DP and a client should be closed. The <code>CSDispatcher</code>
 * will continue living and waiting new connections.
 * @see ICSReturnCodes#CS_RC_OK
 */
    public final static int CS_RC_CLOSE_SOCKET              =      -1;

/**
 * This constant can be used to indicate that an error has occured on
 * instantiation of a class inheriting from <code>CSChildInit</code>
 * @see CSChildInit
 */
    public final static int CS_RC_STOP                      =      -2;

    /**
     * The value -4 is not assigned here; check the whole interface before giving it to a new code
     * so that values stay unique.
     */
    public final static int CS_RC_CHILDINIT_FAILED          =      -3;
    public final static int CS_RC_CHECKARCHIVE_FAILED       =      -5;
    public final static int CS_RC_VERSION_ERROR             =      -6;

    /**
     * CS_RC_SHUTDOWN and CS_RC_SHUTDOWN_NOW are two separate values, so a caller can tell the two
     * shutdown requests apart.
     */
    public final static int CS_RC_SHUTDOWN                  =     -99;
    public final static int CS_RC_SHUTDOWN_NOW              =    -100;
    public final static int CS_RC_NOMEM                     =    -110;
    public final static int CS_RC_NOTFOUND                  =    -115;
    public final static int CS_RC_ERRDELETE                 =    -116;
    public final static int CS_RC_NOTSUPPORTED              =    -118;
    public final static int CS_RC_NOTTEXTSEARCHABLE         =    -120;
    public final static int CS_RC_SISBADCONFIGURATION       =    -121;
    public final static int CS_RC_SISINVALIDENTRY           =    -122;
    public final static int CS_RC_SISDOCKEY_FAILED          =    -123;
    public final static int CS_RC_SISRECKEY_FAILED          =    -124;
    public final static int CS_RC_VIEWFILTER_USAGEERROR     =    -125;
    /**
     * The name is longer than the column, which is why there is no space before the equals sign;
     * the value follows the -121 to -126 run.
     */
    public final static int CS_RC_SISRECKEY_ATTEMPTDUPLICATE=    -126;

/*** Return codes - errors *********************************************/
    public final static int CS_RC_FILENOTFOUND              =    -200;
    public final static int CS_RC_UNKNOWNDOC                =    -201;
    public final static int CS_RC_QUERYNOTFOUND             =    -202;
    public final static int CS_RC_ACCESSDENIED              =    -203;
    public final static int CS_RC_DOCEXISTS                 =    -204;
    public final static int CS_RC_ERRCERT                   =    -205;
    public final static int CS_RC_COMPNOTFOUND              =    -206;
    public final static int CS_RC_CONTREPNOTFOUND           =    -207;
    public final static int CS_RC_INVALIDOFFSET             =    -208;
    public final static int CS_RC_FREESEARCH_NOTFOUND       =    -210;
    public final static int CS_RC_ATTRSEARCH_NOTFOUND       =    -211;
    /**
     * This code is negative even though its name says OK, so a caller that takes every negative
     * code as an error will report it as a failure.
     */
    public final static int CS_RC_OK_VERSION1               =    -213;
    public final static int CS_RC_READONLY                  =    -214;
    public final static int CS_RC_LOGSYS_NOTFOUND           =    -215;
    public final static int CS_RC_NO_ATTR_ARCHIVED          =    -216;
    public final static int CS_RC_NOCOPYGROUP               =    -217;
    public final static int CS_RC_RETRY                     =    -218;
    public final static int CS_RC_TRANSFORM_FAILED          =    -219;
    public final static int CS_RC_NO_AGENT                  =    -220;
    public final static int CS_RC_QUEUE_ERROR               =    -221;
    /**
     * This code is negative too, although its name says partial success; callers that only check
     * for a negative result will see an error.
     */
    public final static int CS_RC_PARTIALLY_OK              =    -222;
    public final static int CS_ERROR_IN_COMPIDINTEGRITY     =    -223;
    public final static int CS_RC_ZEROTH_COMP_MISSING       =    -224;
    public final static int CS_RC_JOB_NOT_ACCEPTED          =    -225;
    public final static int CS_RC_WORKLIST_NOT_FOUND        =    -226;
    public final static int CS_RC_ITEM_NOT_IN_WORKLIST      =    -227;
    public final static int CS_RC_DOC_NOTIN_WORKNODE        =    -228;

/*** SAP specific error codes ************************************************/
    public final static int CS_RC_SAP_ATTR_NOTALLOWED        =    -240;
    public final static int CS_RC_SAP_ATTR_MISSING           =    -241;

/*** Return codes - errors *********************************************/
    public final static int CS_RC_FILEOPEN_ERROR            =    -250;
    public final static int CS_RC_FILEREAD_ERROR            =    -251;
    public final static int CS_RC_FILEWRITE_ERROR           =    -252;

/*** Return codes - errors formerly used by the DSM-Clients now used ***/
/*** by the Container Repository *************************************/
    public final static int CS_RC_ADSM_ERROR            =   -260;
    public final static int CS_RC_VI_ERROR              =   -261;
    public final static int CS_RC_OD_ERROR              =   -262;

/*** general errors *****************************************************/
    public final static int CS_RC_ATTR_TOOLONG              =    -263;
    public final static int CS_RC_ATTR_USAGEERROR           =    -264;
    public final static int CS_RC_ATTR_NOTFOUND             =    -265;
    public final static int CS_RC_CONNECTION_FAILED         =    -266;
    public final static int CS_RC_USEREXIT_LOAD_FAILED      =    -267;

/*** HTTP specific error codes *****************************************/
    public final static int CS_RC_HTTP_REQUEST_WRONG_VERSION =   -500;
    public final static int CS_RC_HTTP_REQUEST_WRONG_METHOD  =   -501;
    public final static int CS_RC_HTTP_REQUEST_MISSING_PARAMETER = -502;
    public final static int CS_RC_HTTP_REQUEST_MISSING_ENTITY =  -503;

/*** SAP specific error codes ******************************************/
    public final static int CS_RC_COMMIT_COMPLETE            =   -600;
    public final static int CS_RC_COMMIT_RESEND              =   -601;

    /**
     * This is the only code in the -700 range.
     */
    public final static int CS_RC_QUEUE_FULL                 =   -700;

/*** GENERAL DO SERVICE ERRORS *****************************************/
    public final static int CS_DO_WRONG_SEARCHATTR          =   -1003;
    public final static int CS_DO_ARCHIVEIDLIST_EMPTY       =   -1004;
    public final static int CS_DO_FOLDER_ISEMPTY            =   -1006;

/*** VERITY *************************************************************/
    public final static int CS_VI_RETRIEVE_ERROR            =   -1112;
    public final static int CS_VI_TOO_MANY_HITS             =   -1114;
    public final static int CS_VI_PARTS_INCONSISTENT        =   -1116;
    public final static int CS_VI_INDEXCLASS_NOTFOUND       =   -1118;
    public final static int CS_VI_CONTENTCLASS_NOTFOUND     =   -1120;
    public final static int CS_VI_NO_DATA_RETURNED          =   -1121;


/*** SAP Return codes **************************************************/
public final static int CS_RC_CWI_R3_CONNECTION_ERROR = -7201;
public final static int CS_RC_CWI_R3_FAILED           = -7202;

 //******************************
/// codes to identify calling modules used in trace messages
//******************************

    final static int CS_UNDEFINED_MODULE = 0;
    /// for CS Infrastructure, RssConfigurator, CS Administration tool, ...
    final static int CS_TSM_AGENT = 1;
    /// agent for storage manager: DFSMS & TSM

    final static int CS_CM_AGENT = 2;
    /// agent for storage manager: Content Manager

    final static int CS_OD_AGENT = 3;
    /// agent for object distribution (EMC or Pegasus)
    final static int CS_PRO = 4;
    /// the PRO, handling DP of the originating system

    final static int CS_WEBDP = 5;
   /// WebDP on Java

   final static int CS_WEB_CLIENT = 6;
   /// web client (browser or Java applet)

   final static int CS_DB2_AGENT = 7;
   /// a DP commanding the DB2 engine

   final static int CS_CM8_AGENT = 8;
   /// This is the tag that must be added to the trace system if WebDP is used
   /// to talk to a new ContentManager of version 8 or higher.


}
