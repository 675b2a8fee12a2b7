/*
 * Server job that carries a commit type, complete or resend, with the fixed name "commit".
 */
package com.ibm.esd.commonstore.job;

public final class CSCommitJob extends CSServerJob {

	private CSCommitType commitType = null;

	public CSCommitJob(CSCommitType newType) {

		commitType = newType;
	}

	 
	public final CSCommitType getCommitType() {
		return commitType;
	}

	public final void setCommitType(CSCommitType t) {
		commitType = t;
	}

	 
	public final String name() {
		return "commit";
	}

}
