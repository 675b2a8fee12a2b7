package local.esd.archiveserver;

import static org.junit.Assert.assertTrue;

import com.ibm.esd.commonstore.rfcdp.CSRFCTester;
import com.ibm.esd.commonstore.rfcdp.CSRfcServerTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stub.sap.SapSystem;
import stub.sap.rfc.Packet;

/**
 * The RFC programs against the SAP stand-in on a free loopback port: CSRfcServerTest and
 * CSRFCTester started in this JVM, the RFC dispatcher (rfcdp.CSRfcDispatcher) as a child process
 * of the archive-server stand-in, which gives it the gateway. The SAP host names the programs use
 * are pointed at the SAP stand-in by settings.
 */
public class RfcJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SapSystem sap;
    private String sapPort;
    private File sapLog;
    private ArchiveServer server;

    @Before
    public void startSap() throws Exception {
        sapLog = tmp.newFile("sap.log");
        sap = new SapSystem(0, sapLog.getPath());
        sap.start();
        sapPort = Integer.toString(sap.getPort());
    }

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.shutdown();
        }
        sap.close();
        System.clearProperty("sap.rfc.host.sapapp.example");
        System.clearProperty("sap.rfc.service.sapgw00");
    }

    /** Starts the archive server with the dispatcher RFC1 and waits for its registration. */
    private void startDispatcher() throws Exception {
        Properties p = new Properties();
        p.setProperty("port", "0");
        p.setProperty("workdir", tmp.newFolder("work").getPath());
        p.setProperty("java.options", "-Dsap.rfc.service.sapgw00=" + sapPort);
        p.setProperty("tasks", "RFC1");
        p.setProperty("task.RFC1.type", "rfc");
        p.setProperty("task.RFC1.workers", "2");
        p.setProperty("GwHost", "localhost");
        p.setProperty("GwService", sapPort);
        p.setProperty("ProgramId", "CSPROG");
        p.setProperty("archives", "A1");
        p.setProperty("archive.A1.StorageType", "3");
        server = new ArchiveServer(new Settings(p, tmp.getRoot()));
        server.start();
        server.startTasks();
        waitFor(() -> registered().contains("CSPROG1 "));
    }

    private String registered() throws Exception {
        return Arrays.toString(SapSystem.request("localhost", sapPort, new Packet(Packet.LIST)).data);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void serverTestRegistersAtTheGateway() throws Exception {
        // start() returns once the gateway has taken the registration
        CSRfcServerTest.main(new String[] {"localhost", sapPort, "CSPROG"});
        assertTrue(registered(), registered().startsWith("[CSPROG /127.0.0.1:"));
    }

    @Test
    public void testerCallIsRecordedBySap() throws Exception {
        System.setProperty("sap.rfc.host.sapapp.example", "localhost");
        System.setProperty("sap.rfc.service.sapgw00", sapPort);
        CSRFCTester.main(new String[0]);
        String recorded = read(sapLog);
        assertTrue(recorded, recorded.contains("call ARCHIV_REQUEST by rfcuser client 200 language E\n"
                + "  import CALL_MESSAGESTRING = PROTOCOL0031CARBrefcode "));
        assertTrue(recorded, recorded.contains("  import LOGICAL_SYSTEM = N03CLNT200\n"));
    }

    @Test
    public void workitemIsCalledOnSapAndAnswered() throws Exception {
        startDispatcher();
        Map<String, String> wi = new LinkedHashMap<>();
        wi.put("host", "localhost");
        wi.put("sysnr", "0");
        wi.put("user", "SAPUSER");
        wi.put("client", "800");
        wi.put("docid", "4711");
        wi.put("contrep", "A1");
        wi.put("object", "BKPF");
        wi.put("doctype", "PDF");
        wi.put("attr.BUKRS", "1000");
        server.sapWorkitem(wi);
        waitFor(() -> read(server.settings.logFile).contains("reply to job 1: rc 0 Create WI ok"));
        assertTrue(read(sapLog), read(sapLog).contains("call ARCHIV_PROCESS_RFCINPUT by SAPUSER client 800 language E\n"
                + "  import DOCUMENT_ENTRY: ARCHIV_ID=A1 ARC_DOC_ID=4711 AR_OBJECT=BKPF DOC_TYPE=PDF\n"
                + "  table DOCUMENT_DATA (1 rows)\n"
                + "    1: NAME=BUKRS WERT=1000\n"));
    }

    @Test
    public void stopFromTheServerEndsTheRegistration() throws Exception {
        startDispatcher();
        server.shutdown();
        waitFor(() -> !registered().contains("CSPROG1 "));
    }
}
