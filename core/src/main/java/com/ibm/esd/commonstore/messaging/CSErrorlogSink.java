package com.ibm.esd.commonstore.messaging;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A sink for writing messages for an error log file to disk.
 */
public class CSErrorlogSink extends CSMessageSink implements ICSErrorlog {

    private CSErrorlogFile file = null;
    private Object callingClass = null;

    /**
     * Creates a new <code>CSErrorlogSink</code> with <code>null</code> value attributes.
     */
    public CSErrorlogSink()
    {
    }

    /**
     * Creates a new <code>CSErrorlogSink</code> with the specified output stream.
     *
     * @param theOut The <code>OutputStream</code> to which to write
     *
     */

    public CSErrorlogSink(OutputStream theOut)
    {
        super(theOut);
    }

    /**
     * Creates a new <code>CSErrorlogSink</code> with the specified output stream.
     *
     * @param theOut The <code>OutputStream</code> to which to write
     *
     */
    public CSErrorlogSink(PrintStream theOut)
    {
        super(theOut);
    }

    /**
     * Creates a new <code>CSErrorlogSink</code>. 
     * Uses the specified filename to open
     * a <code>CSErrorlogFile</code> in append mode that is used as <code>OutputStream</code>.
     * The <code>CSErrorlogFormatter</code> is used as formatter.
     *
     * @param fileName Filename to be used for the <code>CSErrorlogFile</code>
     *
     */
    public CSErrorlogSink(String fileName)
    {
        // Set before the file opens, so string messages are formatted the same way even if opening
        // fails.
        setFormatter(new CSErrorlogFormatter());
        try
        {
            // Opened in append mode so earlier log content is kept.
            file = new CSErrorlogFile(fileName, true);
            connectOutputStream(file, true);
        }
        catch (FileNotFoundException e)
        {
            // The exception is created but not thrown, so a failed open leaves the sink without a
            // file and the constructor returns normally.
            new CSMessagingException(
                    "MESSAGING INITIALIZATION ERROR: Could not create log file: " +
                    fileName + " because: " + e.getMessage());
        }
    }

    /**
     * The standard message method for the ICSMessaging interface. It
     * appends the class name of the originator, if one is set, and 
     * writes the message.
     *
     * @param theMessage is the message to be printed
     *
     */
    public void message(String theMessage)
    {
        String callingClassMessageStr = "";
        // Without an originator the message passes through unchanged.
        if (callingClass != null)
        {
            // A message already ending in a newline gets the class tag right after it, at the
            // start of the next line; otherwise the tag goes on the same line after three spaces.
            if (theMessage.endsWith(ICSMessagingConstants.NL))
            {
                callingClassMessageStr =
                    "["+callingClass.getClass().getName() +"]";
            }
            else
            {
                callingClassMessageStr =
                    "   ["+callingClass.getClass().getName() +"]";
            }
        }
        super.message(theMessage + callingClassMessageStr);
    }
    
  /**
  * Sets the originator for messages written to the errorlog. Its 
  * <code>getClass().getName()</code> is appended to the messages
  * written to the errorlog.
  *
  * @param theObject Usually "this"
  */
  public void setOriginator(Object theObject)
  {
    // Only the object's class name is used.
    callingClass = theObject;
  }

}
