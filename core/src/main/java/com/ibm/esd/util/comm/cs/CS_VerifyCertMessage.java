/*
 * Carries certificate verification data: an authentication id, an expiration string, a verify
 * string and a key sent as Base64. send() writes the three strings, then the key's byte length,
 * then the key. receive() reads them in the same order and sizes the key array from the received
 * length before decoding into it.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

public class CS_VerifyCertMessage extends ESD_Message implements CS_MessageConstants {
	    private String authId = new String();
	    private String expiration = new String();
	    /**
	     * Stays null until setSecKey or receive assigns it; send() reads its length, so it must be
	     * set before sending.
	     */
	    private byte[] secKey;
	    private int keyLength;
	    private String verify = new String();

	    public CS_VerifyCertMessage() {
	        super();
	        header.setType(20508);
	    }

	    public String getAuthId() {
	        return authId;
	    }

	    public String getExpiration() {
	        return expiration;
	    }

	    public int getKeyLength() {
	        return keyLength;
	    }

	    public byte[] getSecKey() {
	        return secKey;
	    }

	    public String getVerify() {
	        return verify;
	    }

	    protected void receive() throws ESD_IllegalParameterException {
	        super.receive();
	        authId = readString();
	        expiration = readString();
	        verify = readString();
	        keyLength = readInt();
	        // readBase64 fills the array it is given, so it is sized from keyLength first.
	        secKey = new byte[keyLength];
	        readBase64(secKey);
	        readEndb();
	        readEndb();
	    }
 
	    protected void send() throws ESD_IllegalParameterException {
	        clear();
	        super.send();
	        writeString(authId);
	        writeString(expiration);
	        writeString(verify);
	        // The length prefix comes from the array itself, so the keyLength field plays no part
	        // in what send() writes.
	        writeInt(secKey.length);
	        writeBase64(secKey, secKey.length);
	        writeEndb();
	        writeEndb();
	    }

	    public void setAuthId(String authId) {
	        this.authId = authId;
	    }

	    public void setExpiration(String expiration) {
	        this.expiration = expiration;
	    }

	    /**
	     * Only changes the value returned by getKeyLength; receive() overwrites it with the length
	     * read from the message.
	     */
	    public void setKeyLength(int keyLength) {
	        this.keyLength = keyLength;
	    }

	    public void setSecKey(byte[] secKey) {
	        this.secKey = secKey;
	    }

	    public void setVerify(String verify) {
	        this.verify = verify;
	    }
}
