/*
 * Carries a request to create SAP work items. It holds connection settings for one SAP system
 * (user, password, client, host, instance number, gateway host and service, language), followed by
 * a list of CS_CreateSapWIPart entries, each with its own nested attribute list. send() writes the
 * fields in a fixed order and receive() reads them back in exactly that order, so any change to
 * one must be made to the other. The part array and its count are kept side by side and set as a
 * pair through setListParts.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

public class CS_CreateSapWIMessage extends ESD_Message implements CS_MessageConstants {
	private String sapUser;
	
	private String sapPassword;
	
	private String sapClient;
	
	private String sapHost;
	
	private int sapInstanceNr;
	
	private String sapGwHost;
	
	private String sapGwService;
	
	private String sapLanguage;
	
	private CS_CreateSapWIPart[] parts;
	
	/**
	 * Number of entries written and expected for parts. send() uses this value rather than
	 * parts.length, so it has to match the array passed to setListParts.
	 */
	private int pcount;

	public CS_CreateSapWIMessage() {
		super();
		
		sapUser = "";
		sapPassword = "";
		sapClient = "";
		sapHost = "";
		sapInstanceNr = 0;
		sapGwHost = "";
		sapGwService = "";
		// These defaults give send() a value for every field when a setter is never called; the
		// language starts as "E".
		sapLanguage = "E";
		
		// Type code written into the header to identify this message kind.
		header.setType(20526);
	}

	public CS_CreateSapWIPart[] getListParts() {
		return parts;
	}

	public int getPCount() {
		return pcount;
	}

	/**
	 * @return the field sapClient
	 */
	public String getSapClient() {
		return sapClient;
	}

	public String getSapGwHost() {
		return sapGwHost;
	}
	    
	public String getSapGwService() {
		return sapGwService;
	}
        
	/**
	 * @return the field sapHost
	 */
	public String getSapHost() {
		return sapHost;
	}

	/**
	 * @return the field sapInstanceNr
	 */
	public int getSapInstanceNr() {
		return sapInstanceNr;
	}

	/**
	 * @return the field sapPassword
	 */
	public String getSapPassword() {
		return sapPassword;
	}

	/**
	 * @return the field sapUser
	 */
	public String getSapUser() {
		return sapUser;
	}

	/* (non-Javadoc)
	 * @see com.ibm.esd.util.comm.ESD_Message#receive()
	 */
	protected void receive() throws ESD_IllegalParameterException {
		super.receive();
        
		sapUser = readString();
		sapPassword = readString();
		sapClient = readString();
		sapHost = readString();
		sapInstanceNr = readInt();
		sapGwHost = readString();
		sapGwService = readString();
		sapLanguage = readString();

		// The count is read through getParts(), and each slot gets an empty part that
		// readObjectArray fills in place. When the count is zero or less, the parts field is not
		// reassigned.
		pcount = getParts();
		if (pcount > 0) {
			parts = new CS_CreateSapWIPart[pcount];
			for (int i=0;i<pcount;i++) {
				parts[i] = new CS_CreateSapWIPart();
			}
		}
		readObjectArray(parts);
		// Consumes a second end marker to mirror the two that send() writes.
		readEndb();
		readEndb();
	}

	/* (non-Javadoc)
	 * @see com.ibm.esd.util.comm.ESD_Message#send()
	 */
	protected void send() throws ESD_IllegalParameterException {
		// The message is reset with clear() before super.send() writes the header. The fields then
		// follow in the same order that receive() reads them.
		clear();
		super.send();
        
		writeString(sapUser);
		writeString(sapPassword);
		writeString(sapClient);
		writeString(sapHost);
		writeInt(sapInstanceNr);
		writeString(sapGwHost);
		writeString(sapGwService);
		writeString(sapLanguage);
		
		setParts(pcount);
		writeObjectArray(parts);

		writeEndb();
		writeEndb();
	}

	/**
	 * @param parts
	 * @param pcount
	 */
	public void setListParts(CS_CreateSapWIPart[] parts, int pcount) {
		this.pcount = pcount;
		this.parts = parts;
	}

	/**
	 * @param set the field sapClient
	 */
	public void setSapClient(String sapClient) {
		this.sapClient = sapClient;
	}

	/**
	 * @param sapGwHost
	 */
	public void setSapGwHost(String sapGwHost) {
		this.sapGwHost = sapGwHost;
	}
        
	/**
	 * @param sapGwService
	 */
	public void setSapGwService(String sapGwService) {
		this.sapGwService = sapGwService;
	}

	/**
	 * @param set the field sapHost
	 */
	public void setSapHost(String sapHost) {
		this.sapHost = sapHost;
	}

	/**
	 * @param set the field sapInstanceNr
	 */
	public void setSapInstanceNr(int sapInstanceNr) {
		this.sapInstanceNr = sapInstanceNr;
	}

	/**
	 * @param set the field sapPassword
	 */
	public void setSapPassword(String sapPassword) {
		this.sapPassword = sapPassword;
	}

	/**
	 * @param set the field sapUser
	 */
	public void setSapUser(String sapUser) {
		this.sapUser = sapUser;
	}
    
	/**
	 * @return the field sapLanguage
	 */
	public String getSapLanguage() {
		return sapLanguage;
	}

	/**
	 * @param set the field sapLanguage
	 */
	public void setSapLanguage(String sapLanguage) {
		this.sapLanguage = sapLanguage;
	}
}
