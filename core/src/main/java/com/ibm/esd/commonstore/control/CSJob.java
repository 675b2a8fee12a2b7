/*
 * Carries one job's type code, document, repository id and callback connection from submission
 * through CSControl to an agent, and CSControl keys its committed-job table by the job number.
 */
package com.ibm.esd.commonstore.control;

import com.ibm.esd.commonstore.api.CSDocument;

class CSJob {
	private int type;

	/**
	 * These are the codes getType returns; CSControl.submitJob hands every code except RETRIEVE
	 * and SERVERINFO to an agent and ignores those two.
	 */
	public final static int ARCHIVE = 100;
	public final static int RETRIEVE = 101;
	public final static int QUERY = 102;
	public final static int DELETE = 103;
	public final static int SERVERINFO = 104;
	public final static int APPEND = 105;
	public final static int UPDATECOMP = 106;
	public final static int UPDATEDOC = 107;
	public final static int RETRIEVECOMP = 108;
	public final static int RETRIEVEDOC = 109;

	private CSDocument document = null;

	private ICSWorkerConnection callBack = null;

	private int jobNr = - 1;

	private String repositoryId = null;

	/**
	 * Creates the CSJob object.
	 * 
	 */
	public CSJob() {
	}

	public ICSWorkerConnection getCallBack(){
        return callBack;
    }

	public CSDocument getDocument(){
        return document;
    }

	/**
	 * The number is taken from hashCode, so it is fixed for this object's life and matches the key
	 * under which commitJob stored it.
	 */
	public int getJobNr(){
        return hashCode();
    }

	public String getRepositoryId(){
        return repositoryId;
    }

	public int getType(){
        return type;
    }

	public void setCallBack(ICSWorkerConnection callBack){
        this.callBack = callBack;
    }

	public void setDocument(CSDocument document){
        this.document = document;
    }

	public void setRepositoryId(String repositoryId){
        this.repositoryId = repositoryId;
    }

	public void setType(int type){
        this.type = type;
    }
}
