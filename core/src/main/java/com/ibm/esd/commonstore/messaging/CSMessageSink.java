package com.ibm.esd.commonstore.messaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * This class is the base of all CommonStore message sinks. It provides a message
 * buffer for message output to a connected output stream.<br><br>
 *
 * The message buffer is used as a ring buffer; buffered messages are written to the<br>
 * output stream by forceOutput() or writeMessages().<br><br>
 *
 * CLONE SUPPORT
 * This class implements the java.lang.Cloneable interface. getLocalInstance() returns<br>
 * a copy of the message sink.
 */
 public class CSMessageSink implements Cloneable, ICSMessagingConstants {
   /**
    * Messages wait in a fixed-size ring of byte arrays until written; nextMessage is the next slot
    * to fill, lastOutput the last slot written, highestIndex the highest slot ever filled.
    */
   private OutputStream messageStream = null;
   private ICSFormatter formatter = null;
   private Vector messageBuffer = null;
   private boolean initialized = false;
   private boolean outputActive = false;
   private boolean resizeActive = false;
   private boolean resizable = false;
   private int messageBufferSize = 2000;
   private int nextMessage = 0;
   private int actMessage = -1;
   private int lastOutput = -1;
   private int highestIndex = -1;
 
 protected CSMessageSink mainInstance = null;
 
public CSMessageSink() {
 super();

  mainInstance = this;
  messageBuffer = new Vector(messageBufferSize);
  // setSize fills the slots with nulls so setElementAt can address any index up to the size.
  messageBuffer.setSize(messageBufferSize);
 
  formatter = new CSMessageFormatter();
  }
 
 
/**
 * @param stream OutputStream
 */
public CSMessageSink(OutputStream stream) {
 this();
  connectOutputStream(stream, false);
 initialized = true;
 }
 
 
/**
 * Connects the class to a given OutputStream. For all print operations following
 * this call the new output stream will be used.
 *
 * @param stream the stream to receive the messages
 */
public final void connectOutputStream(OutputStream stream, boolean isResizable) {
  	forceOutput();
  	// Waits while another thread is writing, unless a resize is in progress, so the stream is not
  	// swapped during a write.
  	while ((isOutputActive()) && (!isResizingActive())) {
  		try { Thread.sleep(5); } 
  		catch (InterruptedException e) {}
  		}
  	setOutputActive(true);
  	messageStream = stream;
  	setOutputActive(false);
  	setResizable(isResizable);

  	initialized = true;
  	} 
  

/**
 * This method dumps all message in the message buffer to a file with the
 * name: csdump&lt;hashcode of message sink&gt;.trc in the current directory.
 */
public void dumpMessageBuffer() {
  	File dumpFile;
  	FileOutputStream dumpStream;
  	
  	try {
  		dumpFile = new File("csdump" + hashCode() + ".trc");
  		dumpStream = new FileOutputStream(dumpFile);
  		dumpMessageBuffer(dumpStream);
  		}
  	catch (IOException e) { dumpMessageBuffer(System.err); }
 	}
   
  
/**
 * This method dumps all message in the message buffer to the specified output stream.
 *
 * @param stream the stream to which the message buffer content is written.
 */
public void dumpMessageBuffer(OutputStream stream) {
  	// Starts just after the last written slot so the oldest buffered message comes first.
  	int i = lastOutput+1;
  	
  	while (i != lastOutput) {
  		if ((i < messageBufferSize) && (i <= highestIndex)) {
  			try { stream.write((byte[])messageBuffer.elementAt(i)); }
  			catch (IOException e) {
  				if (stream != System.err) {
  					System.err.println("------------------------------------------------------------");
  					System.err.println("Message buffer could not be dumped on output stream!");
  					System.err.println("------------------------------------------------------------");
  					// Retries the same slot on System.err after the first stream fails.
  					stream = System.err; i--;
  					}
  				else {
  					System.err.println("------------------------------------------------------------");
  					System.err.println("Message buffer could not be dumped on System.err!");
  					System.err.println("------------------------------------------------------------");
  					break;
  					}
  				}
  			i++;
  			}
  		else if (lastOutput < 0) break; // nothing written yet: all entries have been dumped
  		else i=0;
  		}
 	}
 
 
/**
 * Causes all message currently buffered in the message sink to be printed
 * before continuing with output via the old OuputStream.
 */
public final void forceOutput() {
  if (startOutput()) {
 writeMessages1();
  }
 }


/**
 * Returns the formatter object currently in use by the CSMessageSink.
 */
public final ICSFormatter getFormatter() { return formatter; }


/**
 * Makes a clone of the CSMessageSink object.
 *
 * @return CSMessageSink object.
 * @throws CSMessagingException
 */
public final CSMessageSink getLocalInstance() throws CSMessagingException {
  	try { return (CSMessageSink) clone(); }
  	catch (CloneNotSupportedException e) { throw new CSMessagingException(e.getMessage()); }
	}
  

/**
 * Returns the message entry at the given index of the message buffer.
 */
private byte[] getMessage(int index) {
  // Empty buffer or out-of-range index yields an empty message rather than null.
  byte[] DEFAULT_MESSAGE = new byte[0];

  if ((!messageBuffer.isEmpty()) && (index < messageBufferSize)) {
 try { return (byte[]) messageBuffer.elementAt(index); }
 catch (ArrayIndexOutOfBoundsException e) { return ("*** Error: Entry at index " + index + " could not be retrieved. Reason: " + e.getMessage() + "\n").getBytes(); }
  }
  
  return (DEFAULT_MESSAGE);
  }


/**
 * Returns the index of the next output location within the message buffer.
 */
private synchronized int getNextBufferIndex() {
  actMessage = nextMessage;
  nextMessage += 1;
  if (highestIndex < actMessage) highestIndex = actMessage;
  // Wraps to 0; example with size 2000: slot 1999 is followed by slot 0.
  if (nextMessage >= messageBufferSize) nextMessage = 0; 
  return (actMessage);
  }
  

/**
 * Indicates whether the message buffer to output stream contents transfer is active.
 */
private final boolean isOutputActive() { return outputActive; }


/**
 * Sets outputActive if it was clear; returns whether this caller set it.
 */
private synchronized boolean startOutput() {
  if (outputActive) return false;
  outputActive = true;
  return true;
  }


/**
 * Indicates whether resizing is active.
 */
private final boolean isResizingActive() { return resizeActive; }


/**
 * Retrieves the value of field resizable. 
 */
protected final boolean isResizable() {
  return resizable;
  }
 
 
/**
 * All clones route through mainInstance, so they share one buffer and stream.
 */
protected void message(byte[] messageToPrint) { mainInstance.putMessage(messageToPrint); }
 

/**
 * Adds the given message to the message buffer.<br><br>
 *
 * Note: CSMessageSink objects provide a message buffer for all messages to be sent. Whenever<br>
 * `message()` is called via any interface, the message will be added to the message buffer.<br>
 * The message buffer is realized as a Vector object.
 *
 * @param messageToPrint the string to be printed
 */
public void message(String messageToPrint) { message(messageToPrint, true); }


/**
 * Adds the given message to the message buffer.<br><br>
 *
 * Note: CSMessageSink objects provide a message buffer for all messages to be sent. Whenever<br>
 * `message()` is called via any interface, the message will be added to the message buffer.<br>
 * The message buffer is realized as a Vector object.
 *
 * @param in java.lang.String -	the string to be printed
 * @param doFormat boolean - flag indicating if output will be formatted
 */
public void message(String in, boolean doFormat) {
  // A null message throws NullPointerException here.
  byte[] messageToSend = in.getBytes();
  if ((mainInstance.formatter != null) && (doFormat)) messageToSend = mainInstance.formatter.format((String)in);
  mainInstance.putMessage(messageToSend);
 }
  
  
/**
 * Indicates whether the sink has to be resized after output.
 * Note: method will normally be overridden in subclasses.
 */
protected boolean needResizing() { return (isResizable()); }


/**
 * Does the actual storing of the messages in the message buffer.
 */
protected final void putMessage(byte[] messageToSend) {
  // Flushes first when the writer is about to reach unwritten slots, so they are not overwritten.
  if (nextMessage == lastOutput) forceOutput();
  messageBuffer.setElementAt(messageToSend, getNextBufferIndex());
 }


/**
 * Switches the sink to a new output target; does nothing in this class.
 *
 * Note: method will normally be overridden in subclasses.
 */
protected void resize() {
	}
 
 
/**
 * The CSMessageSink formatter can be set with this method to give it a format to use when printing.
 */
public final void setFormatter(ICSFormatter newFormatter) {
  formatter = newFormatter; 
  }


/**
 * Changes the capacity and grows the Vector size so every index below the new size is addressable.
 */
public final void setMessageBufferSize(int size) {
 messageBufferSize = size;
 messageBuffer.ensureCapacity(size);
 if (size > messageBuffer.size()) messageBuffer.setSize(size);
 }


/**
 * Sets field outputActive to the indicated value.
 */
protected final synchronized void setOutputActive(boolean active){
  outputActive = active;
 }


/**
 * Sets field resizeActive to the indicated value.
 */
protected final synchronized void setResizingActive(boolean active) {
  resizeActive = active;
  }


/**
 * Sets field resizable to the indicated value. 
 */
protected final void setResizable(boolean val) {
  resizable = val;
  }


/**
 * Encapsulates the checking which needs to be carried out to see if the
 * CSMessageSink object is ready to be output and actually does the outputting.
 */
public final void writeMessages(){
 if (startOutput()) {
 writeMessages1();
 // The resize check happens only after buffered messages reach the old stream.
 if (needResizing()) resize();
 }
}


/**
 * Goes through messages in the buffer sequence and transfers them to the output stream.
 */
private final void writeMessages1() {
 try {
 // Captured once so messages added during this pass wait for the next one.
 int endMessage = actMessage;

 while ((initialized) && (lastOutput != endMessage)){
 // Wraps so the pre-increment below continues at slot 0.
 if (lastOutput == messageBufferSize-1) lastOutput = -1;
 try { 
 byte[] mess = getMessage(++lastOutput);
 
 // Empty slots, never filled, are skipped.
 if (mess == null) continue;
 messageStream.write(mess);
 messageStream.flush();
 }
 catch (IOException e) { /* message output failed */}
 }
 }
 finally { 
 // Cleared even on a runtime failure, so later writers do not wait forever.
 setOutputActive(false);
 }
}
}
