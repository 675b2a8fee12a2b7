package com.ibm.esd.util.comm;

import java.net.Socket;
import java.util.Hashtable;

public class ESD_MessageDispatcher implements ESD_MessageConstants {
  private Hashtable messageHandlers;
  private int typeOfLastMessage = ESD_RC_INVALID_MSG_TYPE;
  private ESD_MessageBlock lastMessage = null;

public ESD_MessageDispatcher() {
  messageHandlers = new Hashtable();
}
  
/**
 * Registers a handler for the message type it reports.
 * @param esdMessageHandler  The message handler to add.
 */
public void addMessageHandler(ESD_MessageHandler esdMessageHandler) {
  // One handler per type; a second handler with the same type replaces the first.
  messageHandlers.put(new Integer(esdMessageHandler.getType()), esdMessageHandler);
}
/**
 * Reads a message from the socket and passes it to the handler
 * registered for its type.
  * @param input The socket to read the message from.
 */
public void dispatch(Socket input)
throws ESD_MessageStreamException, ESD_IllegalParameterException, ESD_NoHandlerFoundException {

  try {
  	ESD_MessageInputStream msgIn = new ESD_MessageInputStream(input);
		ESD_MessageBlock msg = new ESD_MessageBlock("message");
		ESD_MessageVersion ver = new ESD_MessageVersion();
		ESD_MessageHeader msgHeader = new ESD_MessageHeader();
		//----------------
		// Read the message and return the lowlevel messageblock.
		// Read the message enclosure.
		//----------------
		msgIn.read(msg);  // record what was sent
		// Kept before parsing so a message that fails later can still be examined.
		lastMessage = msg;
		msg.readBlock(ver);
		msg.readBlock(msgHeader);

		//----------------
		// Have a handler for this type of message.
		//----------------
		typeOfLastMessage = msgHeader.getType();
		// The handler is looked up by the type from the header only; the version read above is not
		// checked.
		ESD_MessageHandler handler = (ESD_MessageHandler) messageHandlers.get(new Integer(typeOfLastMessage));
		if (handler == null)
			throw new ESD_NoHandlerFoundException(new StringBuffer().append("** No handler for message <").append(msgHeader.getType()).append("> found.").toString());

		//----------------
		// Let the handler handle the message.
		//----------------
		msg.reset();
		handler.handleMessage(msg);

  } catch (ESD_MessageStreamException e) {
      // On a stream error no message was read, so none is kept.
      lastMessage = null;
      throw e;
  } catch (ESD_IllegalParameterException e) {
      throw e;
  }

}
/**
 * @return the type of the last dispatched message
 */
public final int getDispatchedMessageType() {
  return this.typeOfLastMessage;
}
/**
 * Get the last message that was dispatched. This may be used for
 * diagnostic puposes.
 * NOTE: this message will be null if the message could not be read
 * from the stream. This should be used for diagnostics only.
 */
public ESD_MessageBlock getLastMessage() {
	return lastMessage;
}
}
