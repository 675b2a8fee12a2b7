package com.ibm.esd.commonstore.messaging;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * A formatter for use with the Console messaging sink
 */
 
 class CSConsoleFormatter extends CSMessageFormatter {

    public CSConsoleFormatter() {
    }

    /**
	 * The format method takes an object and converts it a form that 
	 * can be written to a byte stream.  String.getBytes() is used for this.  
	 * Format is:  [<timestamp>]  <stringdata>
	 * 
	 * @param theIn -
	 *          the incoming object that will be converted 
	 */
	public byte[] format(Object theIn) {
        byte[] result_byte;
        if (theIn instanceof String) {
            String logRecord = (String) theIn;
            GregorianCalendar now = new GregorianCalendar();
            // Time of day only; a new formatter is built on each call.
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("HH:mm:ss");
            String timeStamp = timeStampFormat.format(now.getTime());
            StringBuffer tmpStr = new StringBuffer();
            tmpStr.append("[");
            tmpStr.append(timeStamp);
            tmpStr.append("]  ");
            tmpStr.append(logRecord);
            tmpStr.append(ICSMessagingConstants.NL);
            // getBytes() uses the platform default charset.
            result_byte = tmpStr.toString().getBytes();
        } else {
            // other objects are not formatted. 
            // They are only converted to bytes.
            result_byte = theIn.toString().getBytes();
        }

        return result_byte;
    }
}
