package com.ibm.esd.commonstore.api;

/**
 * Lists the type of a repository.
 */
public class CSRepositoryType {
	/**
	 * The private data
	 */
	private int type;

	/**
	 * The public data
	 */
	public static final CSRepositoryType NONE = new CSRepositoryType(-1);
	/**
	 * The integer codes are not in declaration order; forInt and every isXXX method compare
	 * against these values, so changing one changes what stored or transmitted codes decode to.
	 */
	public static final CSRepositoryType ONDEMAND = new CSRepositoryType(2);
	public static final CSRepositoryType TIVOLI_STORAGE_MANAGER = new CSRepositoryType(0);
	public static final CSRepositoryType VISUAL_INFO = new CSRepositoryType(1);
	public static final CSRepositoryType CONTENT_MANAGER = new CSRepositoryType(3);
	public static final CSRepositoryType CM_RESOURCEITEM = new CSRepositoryType(4);

	/**
	 * Empty constructor for CSRepositoryType class
	 */
	private CSRepositoryType() {
	}// CSRepositoryType()

	/**
	 * Constructs a CSRepositoryType with the designated integer value.
	 * 
	 * @param type
	 *            the integer value of this CSRepositoryType.
	 */
	private CSRepositoryType(int type) {
		this.type = type;
	}// CSRepositoryType()

	/**
	 * Gets the display name of the server implementation identified by this
	 * CSRepositoryType.
	 * 
	 * @return the name of this CSRepositoryType.
	 */
	public final String displayName() {
		// Any code outside the six constants falls through to "UNKNOWN", although the private
		// constructors mean only the six constants can exist.
		String displayName = "UNKNOWN";

		if (isONDEMAND()) {
			displayName = "OnDemand";
		} else if (isVISUAL_INFO()) {
			displayName = "VisualInfo";
		} else if (isCONTENT_MANAGER()) {
			displayName = "Content Manager";
		} else if (isTIVOLI_STORAGE_MANAGER()) {
			displayName = "Tivoli Storage Manager";
		} else if (isNONE()) {
			displayName = "NONE";
		} else if (isCM_RESOURCEITEM()) {
			displayName = "Content Manager ResourceItem";
		}

		return displayName;
	}// displayName()

	/**
	 * Returns the CSRepositoryType as defined by the given integer.
	 * 
	 * @param type
	 *            the integer representing the CSRepositoryType to return.
	 * @return the CSRepositoryType as defined by the given integer.
	 */
	public static final CSRepositoryType forInt(int type) {
		// An integer matching none of the six codes returns null rather than NONE, so callers must
		// check for null; only -1 maps to NONE.
		CSRepositoryType repType = null;

		if (type == CONTENT_MANAGER.type) {
			repType = CONTENT_MANAGER;
		} else if (type == VISUAL_INFO.type) {
			repType = VISUAL_INFO;
		} else if (type == TIVOLI_STORAGE_MANAGER.type) {
			repType = TIVOLI_STORAGE_MANAGER;
		} else if (type == ONDEMAND.type) {
			repType = ONDEMAND;
		} else if (type == NONE.type) {
			repType = NONE;
		} else if (type == CM_RESOURCEITEM.type) {
			repType = CM_RESOURCEITEM;
		}

		return repType;
	}

	/**
	 * Returns the integer value associated with this CSRepositoryType.
	 * 
	 * @return the integer value associated with this CSRepositoryType.
	 */
	public final int getType() {
		return type;
	}// getType()

	/**
	 * Gets the name of the server implementation identified by this
	 * CSRepositoryType.
	 * 
	 * @return the name of this CSRepositoryType.
	 */
	public final String internalName() {
		// These names match the constant field names exactly, and toString returns them, so
		// renaming a constant should keep this string in step.
		String internalName = "UNKNOWN";

		if (isONDEMAND()) {
			internalName = "ONDEMAND";
		} else if (isVISUAL_INFO()) {
			internalName = "VISUAL_INFO";
		} else if (isCONTENT_MANAGER()) {
			internalName = "CONTENT_MANAGER";
		} else if (isTIVOLI_STORAGE_MANAGER()) {
			internalName = "TIVOLI_STORAGE_MANAGER";
		} else if (isNONE()) {
			internalName = "NONE";
		} else if (isCM_RESOURCEITEM()) {
			internalName = "CM_RESOURCEITEM";
		}

		return internalName;
	}// internalName()

	/**
	 * Returns <code>true</code> if this CSRepositoryType represents Content
	 * Manager; returns <code>false</code> otherwise.
	 * 
	 * @return <code>true</code> if this CSRepositoryType represents Content
	 *         Manager; otherwise <code>false</code>.
	 */
	public final boolean isCONTENT_MANAGER() {
		// Comparison is by integer value rather than identity, so the result stays correct even if
		// an equal-valued instance were obtained some other way.
		return (type == CONTENT_MANAGER.type);
	}

	/**
	 * Returns <code>true</code> if this CSRepositoryType represents a Content
	 * Manager ResourceItem repository; returns <code>false</code> otherwise.
	 * 
	 * @return <code>true</code> if this CSRepositoryType represents a Content
	 *         Manager ResourceItem repository; otherwise <code>false</code>.
	 */
	public final boolean isCM_RESOURCEITEM() {
		return (type == CM_RESOURCEITEM.type);
	}

	/**
	 * Returns <code>true</code> if this CSRepositoryType represents no server
	 * implementation; False otherwise.
	 * 
	 * @return <code>true</code> if this CSRepositoryType represents no server
	 *         implementation; otherwise <code>false</code>.
	 */
	public final boolean isNONE() {
		return (type == NONE.type);
	}

	/**
	 * Returns <code>true</code> if and only if this CSRepositoryType
	 * represents OnDemand. Returns <code>false</code> otherwise.
	 * 
	 * @return <code>true</code> if and only if this CSRepositoryType
	 *         represents OnDemand; returns <code>false</code> otherwise.
	 */
	public final boolean isONDEMAND() {
		return (type == ONDEMAND.type);
	}

	/**
	 * Returns <code>true</code> if and only if this CSRepositoryType
	 * represents Tivoli Storage Manager. Returns <code>false</code> otherwise.
	 * 
	 * @return <code>true</code> if and only if this CSRepositoryType
	 *         represents Tivoli Storage Manager; returns <code>false</code>
	 *         otherwise.
	 */
	public final boolean isTIVOLI_STORAGE_MANAGER() {
		return (type == TIVOLI_STORAGE_MANAGER.type);
	}

	/**
	 * Returns <code>true</code> if and only if this CSRepositoryType
	 * represents VisualInfo. Returns <code>false</code> otherwise.
	 * 
	 * @return <code>true</code> if and only if this CSRepositoryType
	 *         represents VisualInfo; returns <code>false</code> otherwise.
	 */
	public final boolean isVISUAL_INFO() {
		return (type == VISUAL_INFO.type);
	}

	/**
	 * Returns the Internal representation of the CSRepositoryType object.
	 * 
	 * @return The Internal representation of the this object.
	 */
	public final String toString() {
		// toString gives the internal name, not the display name, so logs show "CONTENT_MANAGER"
		// rather than "Content Manager".
		return internalName();
	}

}/* end of class CSRepositoryType */
