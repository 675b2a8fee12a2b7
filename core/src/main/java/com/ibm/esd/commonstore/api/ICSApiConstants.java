package com.ibm.esd.commonstore.api;

/**
*
*   Interface for CS Api constants					 
*
*/
public interface ICSApiConstants
{
   // Repository status
   public final static int REP_IS_OFFLINE = 0;
   /**
    * Status values are 0 and 1, so an unset int reads as offline.
    */
   public final static int REP_IS_ONLINE = 1;

   // Collect some return codes
   public final static int CS_API_RC_OK      = 0;
   /**
    * Failure is -1 while the HTTP-style codes below are positive, so callers must not treat every
    * nonzero value as failure.
    */
   public final static int CS_API_RC_FAILED  = -1;

   // Some SAPHTTP status codes
   public final static int CS_API_RC_SAP_HTTP_200 = 200;
   public final static int CS_API_RC_SAP_HTTP_201 = 201;
   public final static int CS_API_RC_SAP_HTTP_400 = 400;
   public final static int CS_API_RC_SAP_HTTP_401 = 401;
   public final static int CS_API_RC_SAP_HTTP_403 = 403;
   public final static int CS_API_RC_SAP_HTTP_500 = 500;
}
