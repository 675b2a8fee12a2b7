package com.ibm.esd.commonstore.job;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * <b>CSCommitType</b> is typesafeEnum containing the types of
 * the commit workflow
 */
public class CSCommitType implements Serializable {

	private int type;
	
	public static final CSCommitType COMPLETE = new CSCommitType(0);
	//results resend
	public static final CSCommitType RESEND = new CSCommitType(1);
	
	/**
	 * Private constructor: COMPLETE and RESEND are the only instances, compared by identity.
	 */
	private CSCommitType(int newType) {
		type = newType;
	}

	/**
	 * @return returns the name of the commit type object 
	 */
	public final String getTypeName() {
		// Returns an empty string for an unmatched type.
		String typeName = "";
		if (this.equals(COMPLETE))
			typeName = "COMPLETE";
		else if (this.equals(RESEND))
			typeName = "RESEND";
		return typeName;
	}

	/**
	 * @return true if completely commit
	 */
	public final boolean isCOMPLETE() {
		return this.equals(COMPLETE);
	}


	/**
	 * @return true if resend
	 */
	public final boolean isRESEND() {
		return this.equals(RESEND);
	}

	/**
	 * Keeps identity of the constants across deserialization.
	 */
	private Object readResolve() throws ObjectStreamException {
		if (type == 0)
			return COMPLETE;
		if (type == 1)
			return RESEND;
		return this;
	}

}
