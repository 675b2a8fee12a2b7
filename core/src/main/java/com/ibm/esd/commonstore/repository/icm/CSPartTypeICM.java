package com.ibm.esd.commonstore.repository.icm;

import com.ibm.esd.commonstore.api.ICSConstants;

/** 
 * The class provides static constants for the different parttypes and offers some help
 * functions for mapping icm semantic partid&rsquo;s to AV5 affinity types.
*/ 
public class CSPartTypeICM implements ICSConstants {

	/**
	 * part type for base parts stored by the CS-SAPServer
	 */
    public static final String ICM_PART_SAP_BASE = new String("ICMBASECS");

	/**
	 * part type for base text parts stored by the CS-SAPServer
	 */
    public static final String ICM_PART_SAP_BASETEXT = new String("ICMBASETEXTCS");

	/**
	 * part type for notes stored by the CS-SAPServer
	 */
    public static final String ICM_PART_SAP_NOTE = new String("ICMNOTELOGCS");

	/**
	 * part type for base parts stored by the CS-XServer
	 */
	public static final String ICM_PART_GENERIC_BASE = new String("ICMBASE");

	/**
	 * part type for base text parts stored by the CS-XServer
	 */
	public static final String ICM_PART_GENERIC_BASETEXT = new String("ICMBASETEXT");

	/**
	 * part type for notes stored through the CS-XServer
	 */
	public static final String ICM_PART_GENERIC_NOTE = new String("ICMNOTELOG");

	/**
	 * part type for base parts stored by the CS-extended-generic-XServer
	 */
	public static final String ICM_PART_EXTGENERIC_BASE = new String("ICMBASECSG");

	/**
	 * part type for base text parts stored by the CS-extended-generic-XServer
	 */
	public static final String ICM_PART_EXTGENERIC_BASETEXT = new String("ICMBASETEXTCSG");

	/**
	 * part type for notes stored through the CS-extended-generic-XServer
	 */
	public static final String ICM_PART_EXTGENERIC_NOTE = new String("ICMNOTELOGCSG");
	
	/**
	 * Affinity type values returned by getAffType; 64 marks note parts and 128 marks every other
	 * part.
	 */
	private static final int ICM_AFFTYPE_NOTE = 64;
	private static final int ICM_AFFTYPE_BASE = 128;

	/**
	 * Names returned by getAffTypeName; the BASETEXTPART name is declared here but no method in
	 * this class returns it.
	 */
	private static final String ICM_AFFTYPE_NAME_NOTE     = new String("NOTEPART");
	private static final String ICM_AFFTYPE_NAME_BASE     = new String("BASEPART");
	private static final String ICM_AFFTYPE_NAME_BASETEXT = new String("BASETEXTPART");

	
	/**
	 * semantic type mapping table of the CS-XServer
	 */
	private static final int[] ICM_SEMANTICTYPE_GENERIC = {
														128,
														256,
														512
														};

	/**
	 * semantic type mapping table of the CS-SAPServer
	 */
	private static final int[] ICM_SEMANTICTYPE_SAP = {
												128,
												256,
												512,
												64
												};

	/**
	 * mapping an internal part type name into an affinity type
	 * @param partType part type name
	 * @return affinity type (64 for note parts, 128 otherwise)
	 */
	public static int getAffType(String partType) {
		// Any part type other than the two note types maps to the base affinity, including the
		// text and extended generic part types. A null partType throws NullPointerException.
		int affType = ICM_AFFTYPE_BASE;
		// Only the generic and SAP note names are compared; ICMNOTELOGCSG falls through to the
		// base affinity of 128.
		if (partType.equals(ICM_PART_GENERIC_NOTE) || partType.equals(ICM_PART_SAP_NOTE))
			affType = ICM_AFFTYPE_NOTE;
		return affType;
	}

	/**
	 * get the name of the affinity type for this part type
	 * @param partType part type name
	 * @return name of the affinity type
	 */
	public static String getAffTypeName(String partType) {
		// This follows the same rule as getAffType, so the two methods must stay in step: a note
		// yields NOTEPART, anything else yields BASEPART. A null partType throws.
		String affTypeName = ICM_AFFTYPE_NAME_BASE;
		if (partType.equals(ICM_PART_GENERIC_NOTE) || partType.equals(ICM_PART_SAP_NOTE))
			affTypeName = ICM_AFFTYPE_NAME_NOTE;
		return affTypeName;
	}

	/**
	 * get the itemtypeName of the FileParts depending on the specified
	 * parameters
	 * @param rmArchiveType type of the archive
	 * @param itemType the itemtype from the part, else inherit if null
	 * @param textPart is it a text part, or a base part
	 * @param extended is it a extended generic itemtype
	 * @return itemtypeName of the corresponding FileParts
	 */
	public static String getItemType(int rmArchiveType, String itemType, boolean textPart, boolean extended) {
		// With a non-null itemType, the archive type chooses between the generic and SAP name
		// families. With a null itemType the generic base names are always used, whatever the
		// archive type or extended flag.
		String itemTypeName = null;
		if (itemType != null) {
			// archive types 1, 2 and 4 use the generic part types
			switch(rmArchiveType) {
				case 1 : 
				case 2 : 
				// The comparison with "note" is case sensitive. A note always maps to ICMNOTELOG,
				// even when extended is true, so no extended note name is ever returned.
				case 4 : if (itemType.equals("note"))
									     	itemTypeName = new String(ICM_PART_GENERIC_NOTE);
									     else if (extended) {
									     	if (textPart)
										 		itemTypeName = new String(ICM_PART_EXTGENERIC_BASETEXT);
									     		else itemTypeName = new String(ICM_PART_EXTGENERIC_BASE);
									     }
									     else if (textPart)
									     	itemTypeName = new String(ICM_PART_GENERIC_BASETEXT);
									     else itemTypeName = new String(ICM_PART_GENERIC_BASE);
									     break;
				// Every archive type except 1, 2 and 4 takes the SAP names, and the extended flag
				// is ignored here. For example, type 3 with a text part gives ICMBASETEXTCS.
				default                : if (itemType.equals("note"))
										 	itemTypeName = new String(ICM_PART_SAP_NOTE);
									     else if (textPart)
									     	itemTypeName = new String(ICM_PART_SAP_BASETEXT);
									     else itemTypeName = new String(ICM_PART_SAP_BASE);
									     break;
			}
		}
		else {
			// When itemType is null, no SAP or extended name is returned for any archive type.
			if (textPart)
				itemTypeName = new String(ICM_PART_GENERIC_BASETEXT);
			else itemTypeName = new String(ICM_PART_GENERIC_BASE);
		}
		return itemTypeName;
	}

	/**
	 * check, if the specified parttype supports this semantic type
	 * @param partType part type
	 * @param semanticType semantic type of the AV5 affinity
	 * @return true, if this type is suppored, or false
	 */
	public static boolean isValidPartSemanticType(int partType, int semanticType) {
		boolean valid = false;

		// Part types 1, 2 and 4 accept only 128, 256 and 512; every other part type also accepts
		// 64, the note affinity.
		int[] semTypes;
		// part types 1, 2 and 4 use the generic semantic types
		if (partType == 1 ||
			partType == 2 || 
			partType == 4)
			semTypes = ICM_SEMANTICTYPE_GENERIC;
		else semTypes = ICM_SEMANTICTYPE_SAP;
		
		// This is a linear scan over a table of at most four entries. For example, part type 1
		// with semantic type 64 gives false, while part type 3 with 64 gives true.
		for (int i=0; i<semTypes.length; i++) {
			if (semTypes[i] == semanticType) {
				valid = true;
				break;
			}
		}
		return valid;
	}

	/**
	 * map the base partname into the correct partname depending
	 * on the partname
	 * @param itemType the partname to map
	 * @return the correct store only partName
	 */
	public static String mapBaseItemtype(String itemType) {
		String itemTypeName = null;
		// Only the two generic base names are rewritten to their SAP names. Notes, SAP names and
		// extended names come back as an unchanged copy. A null itemType throws.
		if (itemType.equals(ICM_PART_GENERIC_BASE))
			itemTypeName = new String(ICM_PART_SAP_BASE);
		else if (itemType.equals(ICM_PART_GENERIC_BASETEXT))
			itemTypeName = new String(ICM_PART_SAP_BASETEXT);
		else itemTypeName = new String(itemType);
		return itemTypeName;
	}

}
