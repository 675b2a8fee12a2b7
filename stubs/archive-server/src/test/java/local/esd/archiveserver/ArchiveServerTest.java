package local.esd.archiveserver;

import static com.ibm.esd.commonstore.dp.ICSReturnCodes.CS_RC_CONTREPNOTFOUND;
import static com.ibm.esd.util.comm.cs.CS_MessageConstants.ADD_XFER_PATH;
import static com.ibm.esd.util.comm.cs.CS_MessageConstants.SUB_GENERIC;
import static com.ibm.esd.util.comm.cs.CS_MessageConstants.SUB_GENERIC_ARCHIVE;
import static com.ibm.esd.util.comm.cs.CS_MessageConstants.SUB_GENERIC_RETRIEVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.esd.commonstore.control.CSWorkerConnection;
import com.ibm.esd.util.comm.cs.CS_ArchiveMessage;
import com.ibm.esd.util.comm.cs.CS_ArchivePart;
import com.ibm.esd.util.comm.cs.CS_DeleteMessage;
import com.ibm.esd.util.comm.cs.CS_RetrieveMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnMessage;

import java.io.File;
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

    private static CS_RetrieveMessage retrieve(String archiveId, String docId, File file) {
        CS_RetrieveMessage m = new CS_RetrieveMessage();
        m.getHeader().setSubtype(SUB_GENERIC_RETRIEVE);
        m.setArchiveId(archiveId);
        m.setItemId(docId);
        m.setComponentId("data");
        m.setAccessMode("rcud");
        m.setUseXferPath(ADD_XFER_PATH);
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
            archive.getHeader().setSubtype(SUB_GENERIC_ARCHIVE);
            archive.setArchiveId("A1");
            archive.setDocId("DOC1");
            archive.setAccessMode("rcud");
            archive.setUseXferPath(ADD_XFER_PATH);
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
            delete.getHeader().setSubtype(SUB_GENERIC);
            delete.setArchiveId("A1");
            delete.setItemId("DOC1");
            delete.setComponentId("");
            delete.setAccessMode("rcud");
            delete.setDominoUser("");
            assertEquals(0, rc(client.delete(delete)));
            assertEquals(-202, rc(client.retrieve(retrieve("A1", "DOC1", out))));

            assertEquals(CS_RC_CONTREPNOTFOUND, rc(client.retrieve(retrieve("ZZ", "DOC1", out))));
        } finally {
            client.shutdown();
        }
        server.shutdown();
        assertTrue(server.status().contains("process CM1 ended"));
    }
}
