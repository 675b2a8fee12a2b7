package local.esd.archiveserver;

import static org.junit.Assert.assertEquals;

import com.ibm.esd.commonstore.control.CSWorkerConnection;
import com.ibm.esd.util.comm.ESD_MessageBlock;
import com.ibm.esd.util.comm.ESD_MessageHeader;
import com.ibm.esd.util.comm.ESD_MessageInputStream;
import com.ibm.esd.util.comm.ESD_MessageOutputStream;
import com.ibm.esd.util.comm.ESD_MessageVersion;
import com.ibm.esd.util.comm.cs.CS_AEIMessage;
import com.ibm.esd.util.comm.cs.CS_InfoMessage;
import com.ibm.esd.util.comm.cs.CS_OkMessage;
import com.ibm.esd.util.comm.cs.CS_RetrieveMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnMessage;

import java.io.File;
import java.net.Socket;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArchiveServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ArchiveServer server;

    private void start(Properties p) throws Exception {
        p.setProperty("port", "0");
        p.setProperty("workdir", tmp.getRoot().getPath());
        p.setProperty("WebPort", "18080");
        p.setProperty("archives", "A1");
        p.setProperty("archive.A1.StorageType", "3");
        p.setProperty("archive.A1.Server", "CMLIB");
        p.setProperty("archive.A1.ItemType", "SAPDOC");
        p.setProperty("archive.A1.attr.INTERNAL_DOCID", "DOCID");
        server = new ArchiveServer(new Settings(p, tmp.getRoot()));
        server.start();
    }

    @After
    public void stop() {
        if (server != null) {
            server.shutdown();
        }
    }

    /** A task logs on with an OK message; the answer is the info and archive entries, or a stop. */
    private static ESD_MessageInputStream logon(Socket s, String uid, int version) throws Exception {
        CS_OkMessage ok = new CS_OkMessage();
        ok.getPInfo().setUid(uid);
        ok.setCodeVersion(version);
        ok.setCodeRelease(3);
        ok.setCodeLevel(0);
        ok.setFunction(62);
        new ESD_MessageOutputStream(s).write(ok);
        return new ESD_MessageInputStream(s);
    }

    private static ESD_MessageHeader header(ESD_MessageInputStream in) throws Exception {
        ESD_MessageBlock msg = new ESD_MessageBlock("message");
        in.read(msg);
        msg.readBlock(new ESD_MessageVersion());
        ESD_MessageHeader h = new ESD_MessageHeader();
        msg.readBlock(h);
        return h;
    }

    @Test
    public void logonIsAnsweredOrRefusedWithTheStopSubtypes() throws Exception {
        start(new Properties());
        try (Socket old = new Socket("localhost", server.port())) {
            ESD_MessageHeader h = header(logon(old, "T1", 7));
            assertEquals(20002, h.getType());
            assertEquals(80, h.getSubtype());
        }
        try (Socket first = new Socket("localhost", server.port());
             Socket second = new Socket("localhost", server.port())) {
            ESD_MessageInputStream in = logon(first, "T1", 8);
            CS_InfoMessage info = new CS_InfoMessage();
            in.read(info);
            assertEquals(18080, info.getWebPort());
            assertEquals(new File(tmp.getRoot(), "xfer").getPath(), info.getXferPath());
            CS_AEIMessage aei = new CS_AEIMessage();
            in.read(aei);
            assertEquals("A1", aei.getListParts()[0].getArchiveId());

            ESD_MessageHeader h = header(logon(second, "T1", 8));
            assertEquals(20002, h.getType());
            assertEquals(81, h.getSubtype());
        }
    }

    @Test
    public void requestsForArchivesNoAgentServesGetTheErrorCodes() throws Exception {
        start(new Properties());
        CSWorkerConnection client = new CSWorkerConnection("localhost", server.port(), 1);
        try {
            CS_RetrieveMessage retrieve = new CS_RetrieveMessage();
            retrieve.setArchiveId("ZZ");
            CS_ReturnMessage reply = client.retrieve(retrieve);
            assertEquals(-207, reply.getListParts()[0].getRc().getRetCode());
            retrieve = new CS_RetrieveMessage();
            retrieve.setArchiveId("A1");
            reply = client.retrieve(retrieve);
            assertEquals(-220, reply.getListParts()[0].getRc().getRetCode());
        } finally {
            client.shutdown();
        }
    }
}
