package local.esd.archiveserver;

import static org.junit.Assert.assertTrue;

import com.ibm.esd.commonstore.rfcdp.CSRFCTester;
import com.ibm.esd.commonstore.rfcdp.CSRfcServerTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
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
 * CSRFCTester started in this JVM; the RFC dispatcher (rfcdp.CSRfcDispatcher) started by the
 * archive-server stand-in, which gives it the gateway, and stopped by it. The SAP host names the
 * programs use are pointed at the SAP stand-in by settings.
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

    /**
     * Settings of an archive server with the tasks given whose dispatcher registers at the SAP
     * stand-in as CSPROG1 and reaches it as SAP host localhost, instance 00; archive A1 is kept by
     * the content-manager stand-in.
     */
    static Properties settings(File workdir, String sapPort, String tasks) {
        Properties p = new Properties();
        p.setProperty("port", "0");
        p.setProperty("workdir", workdir.getPath());
        p.setProperty("java.options", "-Dsap.rfc.service.sapgw00=" + sapPort);
        p.setProperty("tasks", tasks);
        p.setProperty("task.RFC1.type", "rfc");
        p.setProperty("task.CM1.type", "agent");
        p.setProperty("task.CM1.repType", "3");
        p.setProperty("GwHost", "localhost");
        p.setProperty("GwService", sapPort);
        p.setProperty("ProgramId", "CSPROG");
        p.setProperty("archives", "A1");
        p.setProperty("archive.A1.StorageType", "3");
        p.setProperty("archive.A1.Server", "icmnlsdb");
        p.setProperty("archive.A1.User", "icmadmin");
        p.setProperty("archive.A1.Password", "password");
        p.setProperty("archive.A1.ItemType", "CSDocTest4");
        p.setProperty("archive.A1.attr.INTERNAL_DOCID", "DocumentId");
        p.setProperty("archive.A1.attr.INTERNAL_DOCPROT", "DocProt");
        p.setProperty("archive.A1.attr.INTERNAL_COMPID", "CompId");
        p.setProperty("archive.A1.attr.INTERNAL_CHARSET", "Charset");
        p.setProperty("archive.A1.attr.INTERNAL_APPVERSION", "Version");
        return p;
    }

    static String registered(String sapPort) throws Exception {
        return Arrays.toString(SapSystem.request("localhost", sapPort, new Packet(Packet.LIST)).data);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void serverTestRegistersAtTheGateway() throws Exception {
        // start() returns once the gateway has taken the registration
        CSRfcServerTest.main(new String[] {"localhost", sapPort, "CSPROG"});
        assertTrue(registered(sapPort), registered(sapPort).startsWith("[CSPROG /127.0.0.1:"));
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
    public void stopFromTheServerEndsTheRegistration() throws Exception {
        server = new ArchiveServer(new Settings(settings(tmp.newFolder("work"), sapPort, "RFC1"), tmp.getRoot()));
        server.start();
        server.startTasks();
        waitFor(() -> registered(sapPort).contains("CSPROG1 "));
        server.shutdown();
        waitFor(() -> !registered(sapPort).contains("CSPROG1 "));
    }
}
