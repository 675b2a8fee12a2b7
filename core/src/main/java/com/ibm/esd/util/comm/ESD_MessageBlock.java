package com.ibm.esd.util.comm;

import com.ibm.esd.nls.ESDCat;
import com.ibm.esd.nls.ESD_NLSConstants;

import java.io.PrintStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * A message is held as a text of nested ":name{...}" blocks; writers append to it and readers walk
 * it with paramReadStart.
 */
public class ESD_MessageBlock implements ESD_MessageConstants, ESD_NLSConstants, Serializable {
  protected String id = null;
  protected String messageBlock = null;
  protected int blockStart = -1;
  protected int paramReadStart = -1;
  protected int listParts = -1;
  
  /**
   * One US-locale format shared by all instances, so decimals are written with '.' whatever the
   * default locale is; every use locks on it.
   */
  private static NumberFormat nf = NumberFormat.getInstance(Locale.US); 

/**
 * Create a new instance with the given name.
 * This constructor must be used before any part of the message may
 * be accessed. The message block may then be filled with information
 * using the writeXXX methods.
 */
public ESD_MessageBlock(String blockName) {
  synchronized (nf) {
    nf.setGroupingUsed(false); // no grouping separators in formatted numbers
    nf.setMaximumFractionDigits(340); // every fraction digit of a double, not the default three
  }
  this.blockStart = 0;
  this.id = new String();
  this.messageBlock = new String();
  setId(blockName);
  
  clear();
}

/**
 * Restarts the message block with its id and opening bracket.
 */
 protected void clear() 
{
  // The block restarts as ":name{" and the read position moves just past that bracket.
  this.messageBlock = this.getId();
  this.messageBlock = this.messageBlock.concat("{");
  this.reset();
}

public void debugPrint()
{ debugPrint("");
}

//------------------------------------------------------------------
// Print the entire message block as a string to System.out.
// Label each message thus: 
// ======== JAVA ======== <label>
//------------------------------------------------------------------
public void debugPrint(String label)
{ System.out.println("======== JAVA ======== " + label);
  System.out.println("Message Block: " + messageBlock);
}

public void debugPrintFormatted(PrintStream prtStrm)
{
   prtStrm.println("Contents of Message Block:");
   prtStrm.println("Start of message block --->");

   //for each of the lines, print an appropriate number of levels
   int level = 0;
   StringTokenizer st;
   // Braces are returned as tokens so the indent level can follow them; braces inside text values
   // shift the indent too.
   st = new StringTokenizer(messageBlock, "{}", true);

   String strToken;
   while(st.hasMoreTokens()) {
     strToken = st.nextToken();

      //print the correct level
      for(int i=0; i<level; i++) {
         prtStrm.print("   ");
      }

      prtStrm.println(strToken);
      if (strToken.equals("{")) level++;
      else if (strToken.equals("}")) level--;
   }
   prtStrm.println("<--- End of message block.");
}


/**
 * Get the contents of this message. The message block will be
 * converted to a byte array and return to the calling method.
 * @return byte[]
 */
 public final byte[] getBytes()
 throws ESD_IllegalParameterException {

  // Write the length to the contents of the message block.
  // Since the message block contains double bytes the value is
  // double the length of the block.
  send();
  // Each char becomes two bytes, so a block of 100 chars gives a length of 200; the length covers
  // the block without the length prefix.
  int blockLength = messageBlock.length()*2;
  // send() runs and the prefix is added each time, so getBytes changes messageBlock and is not
  // meant to be called twice on one object.
  messageBlock = new String(":length{" + blockLength + "}").concat(messageBlock);

  // Convert to byte block.
  byte[] result = new byte[messageBlock.length()*2+2];
  char[] tmpStr = new char[messageBlock.length()];
  messageBlock.getChars(0, messageBlock.length(), tmpStr, 0);

  // Convert the character to two bytes each.
  byte highByte, lowByte;
  for (int i = 0; i < messageBlock.length(); i++) {
    // Chars are written big-endian, high byte first.
    highByte = (byte)((tmpStr[i] >> 8) & 0xFF);
    lowByte = (byte)(tmpStr[i] & 0xFF); 
    result[2*i] = highByte;
    result[2*i+1] = lowByte;
  }
  return result;
}

protected String getId() {
	return this.id;
}

/**
 * Reads the number of list parts at the current position.
 * @return int
 */
public int getParts() 
throws ESD_IllegalParameterException {

  ESD_MessageBlock mb = new ESD_MessageBlock("list");
  this.readBlock(mb);
  mb = new ESD_MessageBlock("parts");
  this.readBlock(mb);
  int parts = this.readInt();
  this.readEndb();
  // The count may not exceed the chars left after the read position, which bounds the arrays
  // allocated from listParts.
  if (parts < 0 || parts > this.messageBlock.length() - this.paramReadStart)
    throw new ESD_IllegalParameterException();
  this.listParts = parts;

  return this.listParts;
}
/**
 * Reads a byte array from the message using BASE64 encoding.
 */
 public int readBase64(byte binBuffer[]) 
 throws ESD_IllegalParameterException {
  // Read the length.

  String token = this.messageBlock.substring(this.paramReadStart, this.paramReadStart+7);
  if (!token.equals(":base64"))
    throw new ESD_IllegalParameterException(ESDCat.getId("9501E",new Object[] {"base64",token}));	
  int pos = this.messageBlock.indexOf("}", this.paramReadStart);
  String byteString = this.messageBlock.substring(this.paramReadStart+8, pos);

  byte[] tmpBuffer;
  try {
    tmpBuffer = ESD_Base64Encoder.decode(byteString);
  }
  catch(ESD_Base64Exception e) {
    throw new ESD_IllegalParameterException();
  }
  // A null buffer only reports the decoded length; a short buffer gets only as many bytes as fit,
  // while the full length is still returned.
  if (binBuffer != null)
    System.arraycopy(tmpBuffer, 0, binBuffer, 0, Math.min(tmpBuffer.length, binBuffer.length));
  this.paramReadStart = pos+1;
  return tmpBuffer.length;
}
/**
 * Inserts a message block into an existing one. The given message block
 * will be parsed from it's beginning and inserted depending on it's contents.
 */
 public void readBlock(ESD_MessageBlock mb)
 throws ESD_IllegalParameterException {

  // The child block reads the parent's text in place, starting at the parent's position, and the
  // parent then continues where the child stopped.
  mb.messageBlock = this.messageBlock;
  mb.blockStart = this.paramReadStart;
  mb.reset();
  mb.receive();
  this.paramReadStart = mb.paramReadStart;
}
/**
 * Returns a boolean value at the current position.
 * @return boolean
 */
 public boolean readBoolean() 
 throws ESD_IllegalParameterException {

  String token;
  int pos;
  boolean retval;

  token = this.messageBlock.substring(this.paramReadStart, this.paramReadStart+5);
  if (!token.equals(":bool"))
    throw new ESD_IllegalParameterException(ESDCat.getId("9501E",new Object[] {"boolean",token}));	
  pos = this.messageBlock.indexOf("}", this.paramReadStart);
  // Any text other than "true", ignoring case, reads as false.
  retval = Boolean.valueOf(this.messageBlock.substring(this.paramReadStart+6, pos)).booleanValue();
  this.paramReadStart = pos+1;
  return retval;
}
/**
 * Returns a double value at the current position.
 * @return double
 */
 public double readDouble() 
 throws ESD_IllegalParameterException {

  String token;
  int pos;
  double retval = -1.0;

  token = this.messageBlock.substring(this.paramReadStart, this.paramReadStart+7);
  if (!token.equals(":double"))
    throw new ESD_IllegalParameterException(ESDCat.getId("9501E",new Object[] {"double",token}));	
  pos = this.messageBlock.indexOf("}", this.paramReadStart);
  token = this.messageBlock.substring(this.paramReadStart+8, pos);
  
  try {
    synchronized (nf) { // NumberFormat is not thread-safe
      retval = nf.parse(token).doubleValue();
    }
  } catch (ParseException e) {
    throw new ESD_IllegalParameterException(e.getMessage());
  }
  
  this.paramReadStart = pos+1;
  return retval;
}
/**
 * Returns an array of double values at the current position.
 * @return double[]
 */
 public double[] readDoubleArray() 
 throws ESD_IllegalParameterException {
  // listParts must first be set by getParts; each element is wrapped as ":part{...}" and the list
  // ends with one more bracket.
  double[] retval = new double[this.listParts];
  for (int i = 0; i < this.listParts; i++) {
    ESD_MessageBlock mb = new ESD_MessageBlock("part");
    this.readBlock(mb);
    retval[i] = this.readDouble();
    this.readEndb();
  }
  this.readEndb();
  return retval;
}
/**
 * Moves the current position index behind a message block.
 */
 public void readEndb() {
  // Skips one char without checking that it is a closing bracket.
  this.paramReadStart++;
}
/**
 * Returns an integer value at the current position.
 * @return int
 */
 public int readInt() 
 throws ESD_IllegalParameterException {

  String token;
  int pos, retval;

  token = this.messageBlock.substring(this.paramReadStart, this.paramReadStart+4);
  if (!token.equals(":int"))
    throw new ESD_IllegalParameterException(ESDCat.getId("9501E",new Object[] {"integer",token}));	
  pos = this.messageBlock.indexOf("}", this.paramReadStart);
  // A value that is not a valid int throws NumberFormatException, which is unchecked.
  retval = Integer.parseInt(this.messageBlock.substring(this.paramReadStart+5,pos));
  this.paramReadStart = pos+1;
  return retval;
}
/**
 * Returns an array of integer values at the current position.
 * @return int[]
 */
 public int[] readIntArray() 
 throws ESD_IllegalParameterException {
  int[] retval = new int[this.listParts];
  for (int i = 0; i < this.listParts; i++) {
    ESD_MessageBlock mb = new ESD_MessageBlock("part");
    this.readBlock(mb);
    retval[i] = this.readInt();
    this.readEndb();
  }
  this.readEndb();
  return retval;
}
/**
 * Returns a long value at the current position.
 * @return long
 */
 public long readLong() 
 throws ESD_IllegalParameterException {

  String token;
  int pos;
  long retval = -1;

  token = this.messageBlock.substring(this.paramReadStart, this.paramReadStart+5);
  if (!token.equals(":long"))
    throw new ESD_IllegalParameterException(ESDCat.getId("9501E",new Object[] {"long",token}));	
  pos = this.messageBlock.indexOf("}", this.paramReadStart);
  retval = Long.parseLong(this.messageBlock.substring(this.paramReadStart+6, pos));
  this.paramReadStart = pos+1;
  return retval;
}
/**
 * Returns an array of long values at the current position.
 * @return long[]
 */
 public long[] readLongArray() 
 throws ESD_IllegalParameterException {
  long[] retval = new long[this.listParts];
  for (int i = 0; i < this.listParts; i++) {
    ESD_MessageBlock mb = new ESD_MessageBlock("part");
    this.readBlock(mb);
    retval[i] = this.readLong();
    this.readEndb();
  }
  this.readEndb();
  return retval;
}
/**
 * Reads a message from the current position of this message block
 * into the given message.
 */
 public void readMessage(ESD_Message msg)
 throws ESD_IllegalParameterException {

  // clear() sets blockStart to 0; the following lines then point the message into this block's
  // text.
  msg.clear();
  msg.messageBlock = this.messageBlock;
  msg.blockStart = this.paramReadStart;
  msg.receive();
  this.paramReadStart = msg.paramReadStart;
}
/**
 * Reads the list parts at the current position into the given array.
 */
 public void readObjectArray(ESD_ListPart[] retval) 
 throws ESD_IllegalParameterException {

  // The array must already hold listParts elements; each element parses its own block.
  for (int i = 0; i < this.listParts; i++)
    this.readBlock(retval[i]);
  this.readEndb();
}
/**
 * Returns a String value at the current position.
 * @return java.lang.String
 */
 public String readString() 
 throws ESD_IllegalParameterException {

  String token;
  int pos;
  String retval = new String();

  token = this.messageBlock.substring(this.paramReadStart, this.paramReadStart+5);
  if (!token.equals(":text"))
    throw new ESD_IllegalParameterException(ESDCat.getId("9501E",new Object[] {"string",token}));	
  // A string ends at "}:tend{}" rather than at the first '}', so text may contain single braces;
  // text holding that exact sequence is cut short there.
  pos = this.messageBlock.indexOf("}:tend{}", this.paramReadStart);
  retval = this.messageBlock.substring(this.paramReadStart+6, pos);
  this.paramReadStart = pos+8;
  return retval;
}
/**
 * Returns an array of String values at the current position.
 * @return java.lang.String[]
 */
 public String[] readStringArray() 
 throws ESD_IllegalParameterException {
  String[] retval = new String[this.listParts];
  for (int i = 0; i < this.listParts; i++) {
    ESD_MessageBlock mb = new ESD_MessageBlock("part");
    this.readBlock(mb);
    retval[i] = this.readString();
    this.readEndb();
  }
  this.readEndb();
  return retval;
}
/**
 * Returns an unsigned long value at the current position.
 * @return long
 */
 public long readULong() 
 throws ESD_IllegalParameterException {

  String token;
  int pos;
  long retval = -1;

  token = this.messageBlock.substring(this.paramReadStart, this.paramReadStart+6);
  if (!token.equals(":ulong"))
    throw new ESD_IllegalParameterException(ESDCat.getId("9501E",new Object[] {"unsigned long",token}));	
  pos = this.messageBlock.indexOf("}", this.paramReadStart);
  // Parsed as a signed long, so values above Long.MAX_VALUE fail to parse.
  retval = Long.parseLong(this.messageBlock.substring(this.paramReadStart+7, pos));
  this.paramReadStart = pos+1;
  return retval;
}
/**
 * Parses the contents of this block. Does nothing here;
 * subclasses override it. Called by the read* methods.
 */
 protected void receive() 
 throws ESD_IllegalParameterException {
}
/**
 * Reset the paramReadStart.
 */
 public void reset() 
{
  // Skips ":name{", e.g. blockStart 0 and id ":header" gives position 8.
  this.paramReadStart = this.blockStart + this.getId().length()+1;
}
/**
 * Writes the contents of this block. Does nothing here;
 * subclasses override it. Called by writeBlock and getBytes.
 */
 protected void send() 
 throws ESD_IllegalParameterException {
}

 protected void setId(String newId) {
	// The stored id always starts with ':' so it matches the tag in the text.
	this.id = new StringBuffer().append(":").append(newId).toString();
}
/**
 * Sets the number of list parts.
 * @param parts int
 */
public void setParts(int parts) {
  this.listParts = parts;
}
/**
 * Write the byte array into the message using
 * BASE64 encoding.
 */
 public void writeBase64(byte[] buffer, int bufferLength) {

  // Write the begin mark.
  String token = new String();
  token = token.concat(":base64{");
  token = token.concat(ESD_Base64Encoder.encode(buffer,bufferLength));
  token = token.concat("}");
  this.messageBlock = this.messageBlock.concat(token);
}
/**
 * Inserts the formatted message block into the overall message block.
 @param mb com.ibm.esd.util.comm.ESD_MessageBlock
 */
 public void writeBlock(ESD_MessageBlock mb) 
 throws ESD_IllegalParameterException {
  mb.send();
  // Only the child's part from blockStart on is appended; blockStart is 0 for a block built by
  // this class.
  this.messageBlock = new StringBuffer().append(this.messageBlock).append(mb.messageBlock.substring(mb.blockStart)).toString();
}
/**
 * Inserts a boolean value into the message block.
 @param input boolean
 */
 public void writeBoolean(boolean input) {
  if (input)
    this.messageBlock = new StringBuffer().append(this.messageBlock).append(":bool{true}").toString();
  else
    this.messageBlock = new StringBuffer().append(this.messageBlock).append(":bool{false}").toString();
}
/**
 * Inserts a double value into the message block.
 @param val double
 */
 public void writeDouble(double val) {

  String token = new String();

  token = token.concat(":double{");

  synchronized(nf) { // NumberFormat is not thread-safe
    // Grouping is off, so 1234.5 is written as "1234.5", not "1,234.5".
    token += ((DecimalFormat)nf).format(val);
  }

  token = token.concat("}");

  this.messageBlock = this.messageBlock.concat(token);
}
/**
 * Inserts an array of double values into the message block.
 @param val double[]
 */
 public void writeDoubleArray(double[] val) 
 throws ESD_IllegalParameterException {

  ESD_MessageBlock mb;

  this.writeBlock(new ESD_MessageBlock("list"));
  mb = new ESD_MessageBlock("parts");
  this.writeBlock(mb);
  // The count written is listParts, not val.length; setParts must be called first or the list is
  // written with -1 parts.
  this.writeInt(this.listParts);
  this.writeEndb();
  for (int i = 0; i < this.listParts; i++) {
    mb = new ESD_MessageBlock("part");
    this.writeBlock(mb);
    this.writeDouble(val[i]);
    this.writeEndb();
  }
  this.writeEndb();
}
/**
 * Inserts the end bracket into the message block.
 */
 public void writeEndb() {

  this.messageBlock = new StringBuffer().append(this.messageBlock).append("}").toString();
}
/**
 * Inserts an integer value into the message block.
 @param val int
 */
 public void writeInt(int val) {

  String token = new String(new StringBuffer().append(":int{").append(Integer.toString(val)).append("}").toString());
  this.messageBlock = new StringBuffer().append(this.messageBlock).append(token).toString();
}
/**
 * Inserts an array of integer values into the message block.
 @param val int[]
 */
 public void writeIntArray(int[] val) 
 throws ESD_IllegalParameterException {

  ESD_MessageBlock mb;

  this.writeBlock(new ESD_MessageBlock("list"));
  mb = new ESD_MessageBlock("parts");
  this.writeBlock(mb);
  this.writeInt(this.listParts);
  this.writeEndb();
  for (int i = 0; i < this.listParts; i++) {
    mb = new ESD_MessageBlock("part");
    this.writeBlock(mb);
    this.writeInt(val[i]);
    this.writeEndb();
  }
  this.writeEndb();
}
/**
 * Inserts a long value into the message block.
 @param val long
 */
 public void writeLong(long val) {

  String token = new String(new StringBuffer().append(":long{").append(Long.toString(val)).append("}").toString());
  this.messageBlock = new StringBuffer().append(this.messageBlock).append(token).toString();
}
/**
 * Inserts an array of long values into the message block.
 @param val long[]
 */
 public void writeLongArray(long[] val) 
 throws ESD_IllegalParameterException {

  ESD_MessageBlock mb;

  this.writeBlock(new ESD_MessageBlock("list"));
  mb = new ESD_MessageBlock("parts");
  this.writeBlock(mb);
  this.writeInt(this.listParts);
  this.writeEndb();
  for (int i = 0; i < this.listParts; i++) {
    mb = new ESD_MessageBlock("part");
    this.writeBlock(mb);
    this.writeLong(val[i]);
    this.writeEndb();
  }
  this.writeEndb();
}
/**
 * Inserts an array of object values into the message block.
 @param val ESD_ListPart[]
 */
 public void writeObjectArray(ESD_ListPart[] val) 
 throws ESD_IllegalParameterException {

  ESD_MessageBlock mb;

  this.writeBlock(new ESD_MessageBlock("list"));
  mb = new ESD_MessageBlock("parts");
  this.writeBlock(mb);
  this.writeInt(this.listParts);
  this.writeEndb();
  for (int i = 0; i < this.listParts; i++)
    this.writeBlock(val[i]);
  this.writeEndb();
}
/** 
 * Inserts a string into the message block.
 @param val String
 */
 public void writeString(String val) {

  // The value is not escaped; see readString for how the end is found.
  String token = new String(new StringBuffer().append(":text{").append(val).append("}:tend{}").toString());
  this.messageBlock = new StringBuffer().append(this.messageBlock).append(token).toString();
}
/**
 * Inserts an array of string values into the message block.
 @param val java.lang.String[]
 */
 public void writeStringArray(String[] val) 
 throws ESD_IllegalParameterException {

  ESD_MessageBlock mb;

  this.writeBlock(new ESD_MessageBlock("list"));
  mb = new ESD_MessageBlock("parts");
  this.writeBlock(mb);
  this.writeInt(this.listParts);
  this.writeEndb();
  for (int i = 0; i < this.listParts; i++) {
    mb = new ESD_MessageBlock("part");
    this.writeBlock(mb);
    this.writeString(val[i]);
    this.writeEndb();
  }
  this.writeEndb();
}
/**
 * Inserts an unsigned long value into the message block.
 @param val long
 */
 public void writeULong(long val) {

  String token = new String(new StringBuffer().append(":ulong{").append(Long.toString(val)).append("}").toString());
  this.messageBlock = new StringBuffer().append(this.messageBlock).append(token).toString();
}
}
