package com.ibm.esd.util.comm;

public class ESD_MessageHeader extends ESD_MessageBlock {
	private int type = 0;
	private int subtype = 0;
	private ESD_MessageVersion version;
	private int processing = 0;

	public ESD_MessageHeader() {
		super("header");
		// The header is always written as V2, so the processing value is always sent.
		version = new ESD_MessageVersion(ESD_V2_MSG); // create V2 message header
	}
	
	public int getProcessing() {
		return processing;
	}
	
	public int getSubtype() {
		return subtype;
	}
	
	public int getType() {
		return type;
	}
	
	/**
	 * Do not use this to read a message
	 * from a stream. It is only used
	 * internally by other read* methods.
	 * The processing value is read only
	 * for V2 headers.
	 */
	protected void receive() 
	throws ESD_IllegalParameterException {
		reset();
		readBlock(this.version);
		ESD_MessageBlock mb = new ESD_MessageBlock("type");
		readBlock(mb);
		this.type = readInt();
		readEndb();
		mb = new ESD_MessageBlock("subtype");
		readBlock(mb);
		this.subtype = readInt();
		readEndb();
		// Only V2 headers carry processing; for V1 it keeps its current value.
		if( this.version.getVersion() == ESD_V2_MSG ) {
			this.processing = readInt();
		}
		// Closes the header block itself.
		readEndb();
	}
	
	/**
	 * Writes version, type, subtype and processing value
	 * into the message block.
	 */
	protected void send() 
	throws ESD_IllegalParameterException {
		clear();
		writeBlock(this.version);
		ESD_MessageBlock mb = new ESD_MessageBlock("type");
		writeBlock(mb);
		writeInt(this.type);
		writeEndb();
		mb = new ESD_MessageBlock("subtype");
		writeBlock(mb);
		writeInt(this.subtype);
		writeEndb();
		// Processing is written bare without a named wrapper, matching receive().
		writeInt(this.processing);
		writeEndb();
	}
	
 public void setProcessing(int newProcessing)
{

	this.processing = newProcessing;
}
	
	public void setSubtype(int newSubtype) {
		subtype = newSubtype;
	}
	
	public void setType(int newType) {
		type = newType;
	}

}
