/*
 * Typesafe enum with four certificate job kinds, NONE, RESULT, REGISTER and VERIFY, built only
 * here through the private constructor. Since equals is not overridden, name() and the isX tests
 * compare by object identity against these constants.
 */
package com.ibm.esd.commonstore.job;

import java.io.Serializable;

/**
 * <b>CSCertificateJobType</b> is typesafeEnum containing the types of
 * a certificate job
 */
public class CSCertificateJobType implements Serializable {

	/**
	 * The numeric code, 0 to 3, given to each constant in declaration order.
	 */
	private int type;
	
	//default
	public static final CSCertificateJobType NONE = new CSCertificateJobType(0);
	
	public static final CSCertificateJobType RESULT = new CSCertificateJobType(1);
	public static final CSCertificateJobType REGISTER = new CSCertificateJobType(2);
	public static final CSCertificateJobType VERIFY = new CSCertificateJobType(3);

	private CSCertificateJobType(int ty)
	{
		type = ty;
	}

	/**
	 * Returns "" for an instance that is not identical to any of the four constants.
	 */
	public final String name() {
		String name = "";
		if (this.equals(NONE))
			name = "NONE";
		else if (this.equals(RESULT))
			name = "RESULT";
		else if (this.equals(REGISTER))
			name = "REGISTER";
		else if (this.equals(VERIFY))
			name = "VERIFY";
		return name;
	}
	

	public final boolean isNONE() {
		return this.equals(NONE);
	}

	public final boolean isRESULT() {
		return this.equals(RESULT);
	}

	public final boolean isREGISTER() {
		return this.equals(REGISTER);
	}
	
	public final boolean isVERIFY() {
		return this.equals(VERIFY);
	}
	
}
