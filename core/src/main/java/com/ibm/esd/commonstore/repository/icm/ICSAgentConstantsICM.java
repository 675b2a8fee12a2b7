/*
 * Collects constants for the ICM agent classes: fixed part numbers, size and length limits, date
 * and time patterns, internal attribute names in migrate-only and regular forms, operation codes
 * and mime-type length bounds. Classes take them in by implementing the interface, as CSVersionICM
 * does when it passes the migrate-only names to the archive entry to look up the attribute names
 * that mark a repository version.
 */
package com.ibm.esd.commonstore.repository.icm;

/**
 * Interface fields are implicitly public static final, so any implementing class reads these names
 * unqualified.
 */
public interface ICSAgentConstantsICM {

	/* default part number for the main part of a CS document */
	public static final int CSPARTNUMBER_BASE			= 1;
	/* default part number for the description-text part of a CS description */
	public static final int CSPARTNUMBER_DESCR			= 88888888;
	/* default part number for an empty description-text part of a CS description */
	public static final int CSPARTNUMBER_DESCR_EMPTY	= 88888887;
	/* default part number for the note part of a CS document */
	public static final int CSPARTNUMBER_NOTE			= 99999999;
	/* default multipart size 200kb */
	public static final int CSMULTIPARTSIZE = 200 * 1024;
	/* double digit positions */
	public static final int CSDOUBLEDIGITS  = 4;

	/* maximum itemidlength */
	public static final int CSMAXITEMIDLENGTH  = 26;

    /**
     * Read as SimpleDateFormat patterns, a date renders as eight digits in year, month, day order
     * (for example 20240305) and a time as six digits on a 24-hour clock (14:05:09 gives 140509).
     */
    public static final String CSDATEFORMAT          = "yyyyMMdd";
    public static final String CSTIMEFORMAT          = "HHmmss";
    
	/* constant for coded archives */
	public static final String CSCOADVALUE  = "coad";

	/* Attribute names for MIGRATE ONLY */
	public static final String CSINTERNAL_APPVERSION_MIG       = "INTERNAL_APPVERSION_MIG";
	public static final String CSINTERNAL_CHARSET_MIG          = "INTERNAL_CHARSET_MIG";
	public static final String CSINTERNAL_CONTENTTYPE_MIG      = "INTERNAL_CONTENTTYPE_MIG";
	/**
	 * CSVersionICM resolves these keys through getNameOfInternalAttribute: the SAP version 7 check
	 * needs DOCID, TIMESTAMPC, TIMESTAMPM and DOCPROT; the SAP version 1 check needs SAPDOCID,
	 * SAPDOCTYPE and TIMESTAMP; the X version 7 check needs only CSORIGINATOR. A version counts as
	 * present only if every listed attribute is defined for the item type.
	 */
	public static final String CSINTERNAL_DOCID_MIG            = "INTERNAL_DOCID_MIG";
	public static final String CSINTERNAL_COMPID_MIG           = "INTERNAL_COMPID_MIG";
	public static final String CSINTERNAL_TIMESTAMPC_MIG       = "INTERNAL_TIMESTAMPC_MIG";
	public static final String CSINTERNAL_TIMESTAMPM_MIG       = "INTERNAL_TIMESTAMPM_MIG";
	public static final String CSINTERNAL_SAPBARCODEID_MIG        = "INTERNAL_SAPBARCODEID_MIG";
	public static final String CSINTERNAL_BARCODE_MIG          = "INTERNAL_BARCODE_MIG";
	public static final String CSINTERNAL_DOCPROT_MIG          = "INTERNAL_DOCPROT_MIG";
	public static final String CSINTERNAL_CSORIGINATOR_MIG     = "INTERNAL_CSORIGINATOR_MIG";
	public static final String CSINTERNAL_TIMESTAMP_MIG        = "INTERNAL_TIMESTAMP_MIG";
	public static final String CSINTERNAL_SAPDOCTYPE_MIG       = "INTERNAL_SAPDOCTYPE_MIG";
	public static final String CSINTERNAL_SAPDOCID_MIG         = "INTERNAL_SAPDOCID_MIG";
	public static final String CSINTERNAL_SAPFORMDOCID_MIG     = "INTERNAL_SAPFORMDOCID_MIG";
	public static final String CSINTERNAL_SAPFORMARCHIVID_MIG  = "INTERNAL_SAPFORMARCHIVID_MIG";
	public static final String CSINTERNAL_ITEMNAME_MIG         = "INTERNAL_ITEMNAME_MIG";
	
	/* Attribute names */
	public static final String CSINTERNAL_APPVERSION       = "INTERNAL_APPVERSION";
	public static final String CSINTERNAL_CHARSET          = "INTERNAL_CHARSET";
	public static final String CSINTERNAL_CONTENTTYPE      = "INTERNAL_CONTENTTYPE";
	public static final String CSINTERNAL_DOCID            = "INTERNAL_DOCID";
	public static final String CSINTERNAL_COMPID           = "INTERNAL_COMPID";
	public static final String CSINTERNAL_TIMESTAMPC       = "INTERNAL_TIMESTAMPC";
	public static final String CSINTERNAL_TIMESTAMPM       = "INTERNAL_TIMESTAMPM";
	public static final String CSINTERNAL_SAPBARCODEID        = "INTERNAL_SAPBARCODEID";
	public static final String CSINTERNAL_BARCODE          = "INTERNAL_BARCODE";
	public static final String CSINTERNAL_DOCPROT          = "INTERNAL_DOCPROT";
	public static final String CSINTERNAL_CSORIGINATOR     = "INTERNAL_CSORIGINATOR";
	public static final String CSINTERNAL_ITEMNAME         = "INTERNAL_ITEMNAME";
    public static final String CSINTERNAL_SAPDOCTYPE       = "INTERNAL_SAPDOCTYPE";
    /**
     * ORIGFILENAME, CDISIS and CRISIS have no migrate-only counterpart, while TIMESTAMP, SAPDOCID
     * and the two SAPFORM names exist only in migrate-only form.
     */
    public static final String CSINTERNAL_ORIGFILENAME     = "INTERNAL_ORIGFILENAME";
	public static final String CSINTERNAL_CDISIS       		= "INTERNAL_CDISIS";
	public static final String CSINTERNAL_CRISIS       		= "INTERNAL_CRISIS";


	/* ItemId max length */
	public static final int CSITEMID_LENGTH = 26;
	
	/* operation no */
	public static final int CSOPERATION_NO = 0;
	public static final int CSOPERATION_READ = 1;
	public static final int CSOPERATION_WRITE = 2;
	public static final int CSOPERATION_UPDATE = 3;

	/* maximum mime type length */
	public static final int CSMAXDBMIMETYPE = 32;
	public static final int CSPOSTFIXMIMETYPE = 5;
	public static final String CSPREFIXMIMETYPE = "CS";
}
