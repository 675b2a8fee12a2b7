/*
 * Reply message of type CS_OK_MSG_U carrying a code version, release, level and sublevel plus a
 * function id. Unlike the flat messages beside it, each value travels inside its own named
 * sub-block. send() and receive() must therefore open and close the blocks in the same order with
 * the same names. function starts at STARTWEBDISPATCHER (62) for a sender that never calls
 * setFunction().
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;
import com.ibm.esd.util.comm.ESD_MessageBlock;

public class CS_OkMessage extends ESD_Message implements CS_MessageConstants
{
    private int codeVersion;
    private int codeRelease;
    private int codeLevel;
    private int codeSublevel;
    private int function = STARTWEBDISPATCHER;

    public CS_OkMessage()
    {
        header.setType(CS_OK_MSG_U);
    }


    public int getCodeLevel()
    {
        return codeLevel;
    }

    public int getCodeRelease()
    {
        return codeRelease;
    }

    public int getCodeSublevel()
    {
        return codeSublevel;
    }

    public int getCodeVersion()
    {
        return codeVersion;
    }

    public int getFunction()
    {
        return function;
    }

    protected void receive() throws ESD_IllegalParameterException
    {
        super.receive();

        // Each value follows the same pattern: open the named block, read one int, then read its
        // end marker. The names used here must match those written in send().
        ESD_MessageBlock mbr = new ESD_MessageBlock("ver");
        readBlock(mbr);
        setCodeVersion(readInt());
        readEndb();

        mbr = new ESD_MessageBlock("release");
        readBlock(mbr);
        setCodeRelease(readInt());
        readEndb();

        mbr = new ESD_MessageBlock("level");
        readBlock(mbr);
        setCodeLevel(readInt());
        readEndb();

        mbr = new ESD_MessageBlock("sublevel");
        readBlock(mbr);
        setCodeSublevel(readInt());
        readEndb();

        mbr = new ESD_MessageBlock("function");
        readBlock(mbr);
        setFunction(readInt());
        // There are three end reads: the first closes the function block, and the other two match
        // the two extra writeEndb() calls at the end of send().
        readEndb();
        readEndb();
        readEndb();
    }

    protected void send() throws ESD_IllegalParameterException
    {
        clear();
        super.send();
        // The values are written as plain ints with no range check, in the order ver, release,
        // level, sublevel, function.
        ESD_MessageBlock mbs = new ESD_MessageBlock("ver");
        writeBlock(mbs);
        writeInt(codeVersion);
        writeEndb();
        mbs = new ESD_MessageBlock("release");
        writeBlock(mbs);
        writeInt(codeRelease);
        writeEndb();

        mbs = new ESD_MessageBlock("level");
        writeBlock(mbs);
        writeInt(codeLevel);
        writeEndb();

        mbs = new ESD_MessageBlock("sublevel");
        writeBlock(mbs);
        writeInt(codeSublevel);
        writeEndb();

        mbs = new ESD_MessageBlock("function");
        writeBlock(mbs);
        writeInt(function);
        writeEndb();
        writeEndb();
        writeEndb();
    }

    public void setCodeLevel(int codeLevel)
    {
        this.codeLevel = codeLevel;
    }

    public void setCodeRelease(int codeRelease)
    {
        this.codeRelease = codeRelease;
    }

    public void setCodeSublevel(int codeSublevel)
    {
        this.codeSublevel = codeSublevel;
    }

    public void setCodeVersion(int codeVersion)
    {
        this.codeVersion = codeVersion;
    }

    public void setFunction(int function)
    {
        this.function = function;
    }
}
