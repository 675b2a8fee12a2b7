package local.esd.archiveserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.esd.commonstore.control.CSWorkerConnection;
import com.ibm.esd.util.comm.ESD_MessageBlock;
import com.ibm.esd.util.comm.ESD_MessageHeader;
import com.ibm.esd.util.comm.ESD_MessageInputStream;
import com.ibm.esd.util.comm.ESD_MessageOutputStream;
import com.ibm.esd.util.comm.ESD_MessageVersion;
import com.ibm.esd.util.comm.cs.CS_AEIMessage;
import com.ibm.esd.util.comm.cs.CS_ArchiveMessage;
import com.ibm.esd.util.comm.cs.CS_ArchivePart;
import com.ibm.esd.util.comm.cs.CS_DeleteMessage;
import com.ibm.esd.util.comm.cs.CS_InfoMessage;
import com.ibm.esd.util.comm.cs.CS_OkMessage;
import com.ibm.esd.util.comm.cs.CS_RetrieveMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnMessage;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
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
    public void requestsForAnArchiveNoAgentServesGetTheNoAgentCode() throws Exception {
        start(new Properties());
        CSWorkerConnection client = new CSWorkerConnection("localhost", server.port(), 1);
        try {
            CS_RetrieveMessage retrieve = new CS_RetrieveMessage();
            retrieve.setArchiveId("A1");
            assertEquals(-220, client.retrieve(retrieve).getListParts()[0].getRc().getRetCode());
        } finally {
            client.shutdown();
        }
    }

    private static CS_RetrieveMessage retrieve(String archiveId, String docId, File file) {
        CS_RetrieveMessage m = new CS_RetrieveMessage();
        m.getHeader().setSubtype(144);
        m.setArchiveId(archiveId);
        m.setItemId(docId);
        m.setComponentId("data");
        m.setAccessMode("rcud");
        m.setUseXferPath(2);
        m.setPartLength(-1);
        m.setFilename(file.getPath());
        return m;
    }

    private static int rc(CS_ReturnMessage reply) {
        return reply.getListParts()[0].getRc().getRetCode();
    }

    @Test
    public void requestsAreRoutedToTheAgentServingTheArchiveAndItsRepliesPassedBack() throws Exception {
        Properties p = new Properties();
        p.setProperty("tasks", "CM1");
        p.setProperty("task.CM1.type", "agent");
        p.setProperty("task.CM1.workers", "1");
        p.setProperty("archive.A1.Server", "icmnlsdb");
        p.setProperty("archive.A1.User", "icmadmin");
        p.setProperty("archive.A1.Password", "password");
        p.setProperty("archive.A1.ItemType", "CSDocTest4");
        p.setProperty("archive.A1.attr.INTERNAL_DOCID", "DocumentId");
        p.setProperty("archive.A1.attr.INTERNAL_DOCPROT", "DocProt");
        p.setProperty("archive.A1.attr.INTERNAL_COMPID", "CompId");
        p.setProperty("archive.A1.attr.INTERNAL_CHARSET", "Charset");
        p.setProperty("archive.A1.attr.INTERNAL_APPVERSION", "Version");
        p.setProperty("archive.A1.attr.INTERNAL_ITEMNAME_MIG", "ItemName");
        start(p);
        server.startTasks();
        long end = System.currentTimeMillis() + 60000;
        while (!server.status().contains("archive A1: served by CM1") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        File xfer = new File(tmp.getRoot(), "xfer");
        byte[] content = "archived through the stand-in".getBytes("UTF-8");
        Files.write(new File(xfer, "in.bin").toPath(), content);

        CSWorkerConnection client = new CSWorkerConnection("localhost", server.port(), 1);
        try {
            CS_ArchiveMessage archive = new CS_ArchiveMessage();
            archive.getHeader().setSubtype(129);
            archive.setArchiveId("A1");
            archive.setDocId("DOC1");
            archive.setAccessMode("rcud");
            archive.setUseXferPath(2);
            CS_ArchivePart data = new CS_ArchivePart();
            data.setComponentId("data");
            data.setFilename("in.bin");
            data.setContentLength(content.length);
            // part 0 is the document, the components follow
            archive.setListParts(new CS_ArchivePart[] {new CS_ArchivePart(), data}, 2);
            assertEquals(0, rc(client.archive(archive)));

            File out = new File(xfer, "out.bin");
            assertEquals(0, rc(client.retrieve(retrieve("A1", "DOC1", out))));
            assertArrayEquals(content, Files.readAllBytes(out.toPath()));

            CS_DeleteMessage delete = new CS_DeleteMessage();
            delete.getHeader().setSubtype(128);
            delete.setArchiveId("A1");
            delete.setItemId("DOC1");
            delete.setComponentId("");
            delete.setAccessMode("rcud");
            delete.setDominoUser("");
            assertEquals(0, rc(client.delete(delete)));
            assertEquals(-202, rc(client.retrieve(retrieve("A1", "DOC1", out))));

            assertEquals(-207, rc(client.retrieve(retrieve("ZZ", "DOC1", out))));
        } finally {
            client.shutdown();
        }
        server.shutdown();
        assertTrue(server.status().contains("process CM1 ended"));
    }
}
