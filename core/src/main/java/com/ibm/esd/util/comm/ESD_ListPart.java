package com.ibm.esd.util.comm;

/**
 * One element of a list in a message block, written as ":part{...}".
 * The subclasses write their own fields and close the block with writeEndb().
 */
public class ESD_ListPart extends ESD_MessageBlock {

public ESD_ListPart() {
  // All list elements use the same block name "part", and the subclass decides which fields
  // follow.
  super("part");
}
/**
 * Skips the opening ":part{" of this element.
 */
 protected void receive()
 throws ESD_IllegalParameterException {
  reset();
}
/**
 * Starts this element with ":part{".
 */
 protected void send()
 throws ESD_IllegalParameterException {
  clear();
}
}
