package com.ibm.esd.util.comm;

public class ESD_MessageHandler {
  private int type;

public ESD_MessageHandler() {
  // Type 0 is the default.
  this(0);
}
  
public ESD_MessageHandler(int type) {
  this.type = type;
}

/**
 * @return the message type this handler handles
 */
public int getType() {
  return type;
}
/**
 * Handles a dispatched message. Does nothing here.
 * @param message the message block to handle
 */
 public void handleMessage(ESD_MessageBlock message) {
}
}
