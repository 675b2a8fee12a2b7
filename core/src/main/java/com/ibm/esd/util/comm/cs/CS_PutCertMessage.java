/*
 * Message of type CS_PUTCERT_MSG_U carrying an auth id and a certificate as bytes. send() writes
 * the auth id, the array's length and the bytes in Base64. receive() reads the length first, sizes
 * a new array from it and fills it from the Base64 data. certFilename is held only locally; send()
 * and receive() never write or read it.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

public class CS_PutCertMessage extends ESD_Message implements CS_MessageConstants
{

    private String authId;
    private byte[] certificate;
    private int certLength;

    public CS_PutCertMessage()
    {
        header.setType(CS_PUTCERT_MSG_U);
    }


    public String getAuthId()
    {
        return(authId);
    }

    public String getCertFilename()
    {
        return(certFilename);
    }

    public byte[] getCertificate()
    {
        return(certificate);
    }

    public int getCertLength()
    {
        return(certLength);
    }

    /**
     * The certificate array is sized from certLength, which is read from the wire.
     */
    protected void receive() throws ESD_IllegalParameterException
    {
        super.receive();

        authId = readString();
        certLength = readInt();

        certificate = new byte[certLength];
        readBase64(certificate);

        readEndb();
        readEndb();
    }

    protected void send() throws ESD_IllegalParameterException
    {
        clear();
        super.send();

        writeString(authId);
        // The length sent is certificate.length, not the certLength field, so setCertLength() has
        // no effect on the wire. certificate must be set before send().
        writeInt(certificate.length);
        writeBase64(certificate, certificate.length);

        writeEndb();
        writeEndb();
    }

    public void setAuthId(String authId)
    {
        this.authId = authId;
    }

    public void setCertFilename(String certFilename)
    {
        this.certFilename = certFilename;
    }

    public void setCertificate(byte[] certificate)
    {
        this.certificate = certificate;
    }

    public void setCertLength(int certLength)
    {
        this.certLength = certLength;
    }

    private String certFilename = new String();
}
