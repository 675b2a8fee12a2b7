/*
 * Message of type CS_PARAM_MSG_U carrying a host name, a port and a return code. send() writes
 * them after the inherited part in the order host, port, retCode, and receive() reads them in the
 * same order. Two end markers close the message.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

public class CS_ParamMessage extends ESD_Message implements CS_MessageConstants {

    /**
     * host starts as an empty string rather than null, so send() has a string to write even if
     * setHost() is never called.
     */
    private String host = new String();
    private int    port;
    private int    retCode;

    public CS_ParamMessage()
    {
        header.setType(CS_PARAM_MSG_U);
    }

    public String getHost()
    {
        return host;
    }    

    public int getPort()
    {
        return port;
    }

    public int getRetCode()
    {
        return retCode;
    }
    
    protected void receive() throws ESD_IllegalParameterException
    {
        super.receive();

        host       = readString();
        port       = readInt();
        retCode    = readInt();

        readEndb();
        readEndb();
    }

    protected void send() throws ESD_IllegalParameterException
    {
        clear();

        super.send();

        writeString(host);
        writeInt(port);
        writeInt(retCode);

        writeEndb();
        writeEndb();
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public void setRetCode(int retCode)
    {
        this.retCode = retCode;
    }
}
