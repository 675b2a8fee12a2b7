package com.ibm.esd.commonstore.control;

import com.ibm.esd.commonstore.api.ICSConstants;
import com.ibm.esd.commonstore.exception.CSConnectionException;
import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_MessageBlock;
import com.ibm.esd.util.comm.ESD_MessageHeader;
import com.ibm.esd.util.comm.ESD_MessageInputStream;
import com.ibm.esd.util.comm.ESD_MessageOutputStream;
import com.ibm.esd.util.comm.ESD_MessageStreamException;
import com.ibm.esd.util.comm.ESD_MessageVersion;
import com.ibm.esd.util.comm.cs.CS_MessageConstants;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * <code>CSConnection</code> is used to provide all the message handling 
 * needed to connect to the Datapump Server.
 */
class CSConnection implements ICSConstants, CS_MessageConstants {
	/**
	 * Wraps one socket to the Datapump Server together with its message streams; it also keeps the
	 * last message read so callers can look at it again.
	 */
	protected Socket sock;
    protected int msgType = 0;
    protected int msgSubType = 0;
    protected int msgLen = 0;
    protected int readSize = 0;
    protected int jobId = 0;
    protected int procId = 0;
    protected ESD_MessageOutputStream os;
    protected ESD_MessageInputStream is;
    final static int   MAX_RETRIES   = 5;

    protected int  lastMsgType = -1;
    protected ESD_MessageBlock lastMsg   = null;


    /**
     *  constructor to setup object<P>
     */
    CSConnection(String hostStr, int port, int procId) throws ESD_MessageStreamException, CSConnectionException
    {
       	this.procId = procId;
       	int nRetries = 0;
		
		try
		{
			// check for localhost one more time
		    InetAddress localhost = InetAddress.getLocalHost();
			// The local host's own name is rewritten to "localhost" before connecting; if it
			// cannot be resolved, the name is kept as given.
			if (localhost != null)
				if (hostStr.equalsIgnoreCase(localhost.getHostName()))
					hostStr = "localhost";
		}
		catch (UnknownHostException e)
	    {
	    }
		
		// Only a refused connection is retried, up to MAX_RETRIES (5) times in total, with no
		// delay between attempts. An unknown host or any other IO error fails at once.
		while (nRetries < MAX_RETRIES)
	    {
	    	try
	    	{
	        	sock = new Socket(hostStr,port);
    	    	os = new ESD_MessageOutputStream(sock);
        		is = new ESD_MessageInputStream(sock);
        		/* At this point we're connected. */
        		return;
        	}
        	catch (UnknownHostException e)
        	{
        	    throw new CSConnectionException(e.getMessage());
        	}		
        	catch (ConnectException e)
        	{
        		// retry while the connection is refused
        		nRetries++;
        		if (nRetries >= MAX_RETRIES)
        		    throw new CSConnectionException(e.getMessage());
        	}
        	catch (IOException ioe)
        	{
        	    throw new CSConnectionException(ioe.getMessage());
        	}
		}
    }


    /**
     * return type of any pending message, -1 if none
     *
     * @return integer representing type of any pending message, -1 if none
     */
    public int checkMessage() throws ESD_MessageStreamException, ESD_IllegalParameterException
    {
		try {
			// Returns -1 when nothing is buffered; an IOException from available() is ignored and
			// a read is attempted anyway.
			if (is.available() == 0)
			{
			    return -1;
			}
		} catch (IOException ioe) {}
	    try {
			ESD_MessageBlock msg = new ESD_MessageBlock("message");
			ESD_MessageVersion vers = new ESD_MessageVersion();
			ESD_MessageHeader header = new ESD_MessageHeader();
		
			// "should" read a whole message
		
			is.read(msg);
			// The raw block is stored before its header is parsed, so getLastMsg() already returns
			// it if parsing then throws.
			setLastMsg( msg );
			// The version block is read only to get past it; the header that follows carries the
			// type.
			msg.readBlock(vers);
			msg.readBlock(header);
			setLastMsgType(header.getType());

			return getLastMsgType();
	    } catch (ESD_MessageStreamException emx) {
			throw emx;
	    } catch (ESD_IllegalParameterException epx) {
			throw epx;
	    }
    }

    /**
     * close the connection to the server
     */
    public void close()
    {
		try {
			// If one close throws, the streams or socket after it are left open.
			os.close();
	    	is.close();
	    	sock.close();
		} catch (ESD_MessageStreamException emx) {
			System.out.println(emx);
    	} catch (IOException ioe) {
			System.out.println(ioe);
		}
    }
    
    
	public ESD_MessageBlock getLastMsg() {
	    return lastMsg;
	}


	public int getLastMsgType() {
	    return lastMsgType;
	}


	public ESD_MessageOutputStream getMessageOutputStream() {
	    return os;
	}


	public Socket getSocketToServer() {
	    return sock;
	}


    /**
     * is a message available?
     *
     * @return true if there is a message available, false otherwise
	 *  (will return true if the state of the connection is not known)
     */
    public boolean isMessageAvailable()
    {
		try
		{
    		// Unlike checkMessage(), an IOException here reports true, so the caller goes on to
    		// read and sees the error there.
    		if (is.available() != 0)
				return true;
			return false;
		}
		catch (IOException ioe) { return true; }
    }

	
	public void setLastMsg(ESD_MessageBlock block) {
	    lastMsg = block;
	}


	public void setLastMsgType(int msgType) {
	    lastMsgType = msgType;
	}
	

}
