package com.ibm.esd.util.comm;

public class ESD_Message extends ESD_MessageBlock {
  protected ESD_MessageHeader header = new ESD_MessageHeader();
  protected ESD_MessageVersion version;
  protected ESD_MessageBody body;
  protected ESD_ProcessInfo processInfo = new ESD_ProcessInfo();

public ESD_Message() {
  super("message");
  // The message enclosure is written as V1 while the header it holds carries its own V2 version.
  version = new ESD_MessageVersion(ESD_V1_MSG);
  body = new ESD_MessageBody();
}

public ESD_MessageHeader getHeader() {
  return this.header;
}

public ESD_ProcessInfo getPInfo() {
  return this.processInfo;
}

 public ESD_MessageVersion getVersion() {
	return version;
}

/**
 * Reads version, header, process info and body from the
 * message block. Called by the read* methods.
 */
 protected void receive() throws ESD_IllegalParameterException 
{
  // The order must match send(); each read starts where the previous block ended.
  readBlock(this.version);
  readBlock(this.header);
  readBlock(this.processInfo);
  readBlock(this.body);
}

/**
 * Writes version, header, process info and body into the
 * message block.
 */
 protected void send() throws ESD_IllegalParameterException 
{
  writeBlock(this.version);
  writeBlock(this.header);
  writeBlock(this.processInfo);
  writeBlock(this.body);
}

/**
 * @param newPInfo the process info of this message.
 */
public void setPInfo(ESD_ProcessInfo newPInfo) {
  this.processInfo = newPInfo;
}
}
