package local.esd.archiveserver;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;
import com.ibm.esd.util.comm.ESD_MessageBlock;
import com.ibm.esd.util.comm.ESD_MessageHeader;
import com.ibm.esd.util.comm.ESD_MessageInputStream;
import com.ibm.esd.util.comm.ESD_MessageOutputStream;
import com.ibm.esd.util.comm.ESD_MessageStreamException;
import com.ibm.esd.util.comm.ESD_MessageVersion;
import com.ibm.esd.util.comm.ESD_ProcessInfo;

/**
 * Stand-in for the archive server (see {@link ArchiveServer}): one message as read from a socket.
 * It keeps the message text, so a request or reply can be passed on unchanged, reads the header
 * and process info, and reads the whole message into a typed message class on demand.
 */
final class Frame extends ESD_MessageBlock {

    private final ESD_MessageHeader header = new ESD_MessageHeader();
    private final ESD_ProcessInfo pinfo = new ESD_ProcessInfo();
    /** Where ":pinfo{" starts in the text. */
    private int pinfoStart;

    private Frame() {
        super("message");
    }

    static Frame read(ESD_MessageInputStream in)
        throws ESD_MessageStreamException, ESD_IllegalParameterException {
        Frame f = new Frame();
        in.read(f);
        return f;
    }

    protected void receive() throws ESD_IllegalParameterException {
        // the stream leaves the closing NUL in the text; it is added again on writing
        int end = messageBlock.length();
        while (end > 0 && messageBlock.charAt(end - 1) == '\0') {
            end--;
        }
        messageBlock = messageBlock.substring(0, end);
        reset();
        readBlock(new ESD_MessageVersion());
        readBlock(header);
        pinfoStart = paramReadStart;
        readBlock(pinfo);
    }

    int type() {
        return header.getType();
    }

    int subtype() {
        return header.getSubtype();
    }

    int processing() {
        return header.getProcessing();
    }

    int jobId() {
        return pinfo.getJobId();
    }

    String uid() {
        return pinfo.getUid();
    }

    String extJobId() {
        return pinfo.getExtJobId();
    }

    /** Reads the whole message into the given typed message. */
    <T extends ESD_Message> T as(T msg) throws ESD_IllegalParameterException {
        reset();
        readMessage(msg);
        return msg;
    }

    /**
     * A copy of this return message with another original request type and subtype, its last two
     * numbers (CS_ReturnMessage ends with item type, request type, request subtype).
     */
    Frame withOriginalRequest(int type, int subtype) throws ESD_IllegalParameterException {
        String text = messageBlock;
        int sub = text.lastIndexOf(":int{");
        int orig = text.lastIndexOf(":int{", sub - 1);
        Frame copy = new Frame();
        copy.messageBlock = text.substring(0, orig) + ":int{" + type + "}:int{" + subtype + "}"
            + text.substring(text.indexOf('}', sub) + 1);
        copy.receive();
        return copy;
    }

    /**
     * Writes a copy of this message with another job id and, when processing is 0 or more, another
     * processing mode.
     */
    void writeTo(ESD_MessageOutputStream out, int jobId, int processing)
        throws ESD_MessageStreamException {
        String text = messageBlock;
        int jid = text.indexOf(":jid{:int{", pinfoStart) + 10;
        text = text.substring(0, jid) + jobId + text.substring(text.indexOf('}', jid));
        // a version 2 header ends with ":int{processing}}" straight after the subtype block
        int p = text.lastIndexOf(":int{", pinfoStart);
        if (processing >= 0 && text.charAt(p - 1) == '}') {
            text = text.substring(0, p + 5) + processing + text.substring(text.indexOf('}', p));
        }
        Frame copy = new Frame();
        copy.messageBlock = text;
        out.write(copy);
    }
}
