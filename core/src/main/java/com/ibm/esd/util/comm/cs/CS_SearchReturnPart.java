/*
 * Holds one search hit: the offset and length of the match, a job description and a CSReturnCode
 * whose fields are flattened onto the wire. send() writes the two doubles and the string. It then
 * writes the return code's four ints, its error text and its module int, followed by one end
 * marker. receive() reads the same sequence back into the existing rc object.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_ListPart;

public class CS_SearchReturnPart extends ESD_ListPart implements CS_MessageConstants {
    private double offset;
    private double length;
    private String jobDesc = new String();
    /**
     * rc is public and starts non-null; receive() updates its fields in place rather than
     * replacing it, so a reference taken earlier through getRc sees the received values.
     */
    public CSReturnCode rc = new CSReturnCode();

    public String getJobDesc() {
        return jobDesc;
    }

    public double getLength() {
        return length;
    }

    public double getOffset() {
        return offset;
    }

    public CSReturnCode getRc() {
        return rc;
    }

    protected void receive() throws ESD_IllegalParameterException {
        reset();
        offset = readDouble();
        length = readDouble();
        jobDesc = readString();
        // The return code fields are read one at a time in the exact order send() writes them:
        // return code, archive code, extended code, reason code, description, module.
        rc.setRetCode(readInt());
        rc.setArchiveReturnCode(readInt());
        rc.setArchiveExtReturnCode(readInt());
        rc.setArchiveReasonCode(readInt());
        rc.setErrorDescription(readString());
        rc.setModule(readInt());
        readEndb();
    }

    /**
     * Unlike receive(), this method declares no checked exception.
     */
    protected void send() {
        clear();
        writeDouble(offset);
        writeDouble(length);
        writeString(jobDesc);
        writeInt(rc.getRetCode());
        writeInt(rc.getArchiveReturnCode());
        writeInt(rc.getArchiveExtReturnCode());
        writeInt(rc.getArchiveReasonCode());
        writeString(rc.getErrorDescription());
        writeInt(rc.getModule());
        writeEndb();
    }

    public void setJobDesc(String jobDesc) {
        this.jobDesc = jobDesc;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    /**
     * After this call, receive() writes into the new object, and the one held before is left
     * unchanged.
     */
    public void setRc(CSReturnCode rc) {
        this.rc = rc;
    }
}
