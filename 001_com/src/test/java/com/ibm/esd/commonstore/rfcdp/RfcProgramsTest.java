package com.ibm.esd.commonstore.rfcdp;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stub.sap.SapSystem;
import stub.sap.rfc.Packet;

/**
 * The two RFC programs started by hand, against the SAP stand-in on a free loopback port.
 */
public class RfcProgramsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private SapSystem sap;
    private File log;

    @Before
    public void startSap() throws Exception {
        log = dir.newFile("sap.log");
        sap = new SapSystem(0, log.getPath());
        sap.start();
    }

    @After
    public void stopSap() throws Exception {
        sap.close();
        System.clearProperty("sap.rfc.host.sapapp.example");
        System.clearProperty("sap.rfc.service.sapgw00");
    }

    @Test
    public void serverTestRegistersAtTheGateway() throws Exception {
        String port = Integer.toString(sap.getPort());
        // start() returns once the gateway has taken the registration
        CSRfcServerTest.main(new String[] {"localhost", port, "CSPROG"});
        String programs = Arrays.toString(SapSystem.request("localhost", port, new Packet(Packet.LIST)).data);
        assertTrue(programs, programs.startsWith("[CSPROG /127.0.0.1:"));
    }

    @Test
    public void testerCallIsRecordedBySap() throws Exception {
        System.setProperty("sap.rfc.host.sapapp.example", "localhost");
        System.setProperty("sap.rfc.service.sapgw00", Integer.toString(sap.getPort()));
        CSRFCTester.main(new String[0]);
        String recorded = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(recorded, recorded.contains("call ARCHIV_REQUEST by rfcuser client 200 language E\n"
                + "  import CALL_MESSAGESTRING = PROTOCOL0031CARBrefcode "));
        assertTrue(recorded, recorded.contains("  import LOGICAL_SYSTEM = N03CLNT200\n"));
    }
}
