package com.ibm.esd.commonstore.messaging;

public class CSMessageFormatter implements ICSFormatter
{
   
public CSMessageFormatter() {
    super();
}

/**
 * Appends a newline to strings; other objects are converted with toString().
 */
public byte[] format(Object inputObject) {
    if (inputObject instanceof String) {
        String inStr = (String)inputObject;
        // Always a "\n" line end, independent of ICSMessagingConstants.NL.
        return ((inStr + "\n").getBytes());
    } else {
        return inputObject.toString().getBytes();	
    }

}
}
