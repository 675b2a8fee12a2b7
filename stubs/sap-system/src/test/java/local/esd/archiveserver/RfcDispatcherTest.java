package local.esd.archiveserver;

import static com.ibm.esd.util.comm.cs.CS_MessageConstants.ADD_XFER_PATH;
import static com.ibm.esd.util.comm.cs.CS_MessageConstants.SUB_ARCHIVE_DOMINO;
import static com.ibm.esd.util.comm.cs.CS_MessageConstants.SUB_GENERIC_ARCHIVE;
import static local.esd.archiveserver.RfcJobsTest.read;
import static local.esd.archiveserver.RfcJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.control.CSWorkerConnection;
import com.ibm.esd.util.comm.cs.CS_ArchiveMessage;
import com.ibm.esd.util.comm.cs.CS_ArchivePart;
import com.ibm.esd.util.comm.cs.CS_AttrPart;
import com.ibm.esd.util.comm.cs.CS_ReturnPart;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stub.sap.SapSystem;
import stub.sap.rfc.Packet;

/**
 * The jobs of the RFC dispatcher, run as a user runs them: the archive-server stand-in starts the
 * content-manager agent CM1 and the dispatcher RFC1, which registers at the SAP stand-in;
 * documents are archived in A1 through the server and the agent; SAP's calls come from the SAP
 * stand-in's call command.
 */
public class RfcDispatcherTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static SapSystem sap;
    private static String sapPort;
    private static File sapLog;
    private static ArchiveServer server;
    private static String folderId;

    @BeforeClass
    public static void startSystem() throws Exception {
        sapLog = tmp.newFile("sap.log");
        sap = new SapSystem(0, sapLog.getPath());
        sap.start();
        sapPort = Integer.toString(sap.getPort());
        File work = tmp.newFolder("work");
        server = new ArchiveServer(new Settings(RfcJobsTest.settings(work, sapPort, "CM1 RFC1"), tmp.getRoot()));
        server.start();
        server.startTasks();
        waitFor(() -> call("ALINK_KPRO_ATTR_GET_RFC", "IM_DOCUSPACE.NAME=A1").kind == Packet.RESULT);

        CSWorkerConnection client = new CSWorkerConnection("localhost", server.port(), 99);
        try {
            archive(client, SUB_GENERIC_ARCHIVE, "DOC1", new File(work, "xfer"), "", "Customer", "Smith", "Pages", "3");
            archive(client, SUB_GENERIC_ARCHIVE, "DOC2", new File(work, "xfer"), "", "Customer", "Miller", "Pages", "4");
            folderId = archive(client, SUB_ARCHIVE_DOMINO, "F1", null, "", "Customer", "Folder");
            archive(client, SUB_ARCHIVE_DOMINO, "DOC3", new File(work, "xfer"), folderId);
        } finally {
            client.shutdown();
        }
    }

    @AfterClass
    public static void stopSystem() throws Exception {
        server.shutdown();
        sap.close();
    }

    /**
     * Archives a document with one component (SUB_GENERIC_ARCHIVE: component after the document
     * part; SUB_ARCHIVE_DOMINO: in the document part, linked into the folder), or with xfer null a folder; gives its id.
     */
    private static String archive(CSWorkerConnection client, int subtype, String docId, File xfer, String folder,
            String... attributes) throws Exception {
        CS_ArchivePart doc = new CS_ArchivePart();
        CS_AttrPart[] attrs = new CS_AttrPart[attributes.length / 2];
        for (int i = 0; i < attrs.length; i++) {
            attrs[i] = new CS_AttrPart(attributes[2 * i], attributes[2 * i + 1]);
            attrs[i].setAttrType(CSAttributeType.STRING);
        }
        doc.setListParts(attrs, attrs.length);
        CS_ArchivePart data = subtype == SUB_GENERIC_ARCHIVE ? new CS_ArchivePart() : doc;
        if (xfer == null) {
            doc.setIsFolder(true);
        } else {
            Files.write(new File(xfer, docId).toPath(), ("content of " + docId).getBytes("UTF-8"));
            data.setComponentId("data");
            data.setFilename(docId);
            data.setContentType("text/plain");
            data.setContentLength(new File(xfer, docId).length());
            doc.setFolderId(folder);
        }
        CS_ArchiveMessage m = new CS_ArchiveMessage();
        m.getHeader().setSubtype(subtype);
        m.setArchiveId("A1");
        m.setDocId(docId);
        m.setAccessMode("rcud");
        m.setUseXferPath(ADD_XFER_PATH);
        m.setListParts(data == doc ? new CS_ArchivePart[] {doc} : new CS_ArchivePart[] {doc, data}, data == doc ? 1 : 2);
        CS_ReturnPart reply = client.archive(m).getListParts()[0];
        assertEquals(reply.getRc().getErrorDescription(), 0, reply.getRc().getRetCode());
        return reply.getDocId();
    }

    private static Packet call(String function, String... assignments) throws Exception {
        return SapSystem.call("localhost", sapPort, "CSPROG1", function, assignments);
    }

    @Test
    public void attributesOfTheArchiveWithTypesAndLengths() throws Exception {
        String result = SapSystem.describe(call("ALINK_KPRO_ATTR_GET_RFC", "IM_DOCUSPACE.NAME=A1"));
        assertTrue(result, result.contains(": DOCSP=A1 NAME=Customer TYPE=C DESCR=Customer LENGTH=40"));
        assertTrue(result, result.contains(": DOCSP=A1 NAME=Pages TYPE=N DESCR=Pages LENGTH=10"));
        assertTrue(result, result.contains(": DOCSP=A1 NAME=ArchDate TYPE=D DESCR=ArchDate LENGTH=0"));
    }

    @Test
    public void queryOnAttributeValuesFindsTheMatchingDocuments() throws Exception {
        String result = SapSystem.describe(call("ALINK_KPRO_DOC_QUERY_RFC", "IM_DOCUSPACE.NAME=A1",
                "IM_QUERYPARAM_TAB.1.VALUE2=100", "IM_QUERY_TAB.1.LOCATION=Customer", "IM_QUERY_TAB.1.OPERATOR=EQ",
                "IM_QUERY_TAB.1.VALUE1=Sm*", "IM_QUERY_TAB.2.LOCATION=Pages", "IM_QUERY_TAB.2.OPERATOR=GE",
                "IM_QUERY_TAB.2.VALUE1=3", "IM_QUERY_TAB.3.ROWTYPE=O", "IM_QUERY_TAB.3.VALUE1=AND"));
        assertTrue(result, result.contains("export EX_NUMBER_OF_HITS = 2\n"));
        assertTrue(result, result.contains("2: DOCSP=A1 DOCID=DOC1 CONTREP_ID=A1 MIME_TYPE=text/plain DESCR="));
        assertTrue(result, result.contains(": DOCSP=A1 NAME=Customer DESCR=Customer TYPE=C VALUE1=Smith DOCREFER=2\n"));
        assertFalse(result, result.contains("DOC2"));

        assertEquals("ABAP exception QUERY_ERROR: Unknown operator.", SapSystem.describe(call("ALINK_KPRO_DOC_QUERY_RFC",
                "IM_DOCUSPACE.NAME=A1", "IM_QUERYPARAM_TAB.1.VALUE2=100", "IM_QUERY_TAB.1.LOCATION=Pages",
                "IM_QUERY_TAB.1.OPERATOR=ZZ", "IM_QUERY_TAB.1.VALUE1=3")));
    }

    @Test
    public void folderListsItsDocuments() throws Exception {
        String result = SapSystem.describe(call("ALINK_KPRO_SUBDIR_GET_RFC", "IM_HIT.CONTREP_ID=A1",
                "IM_HIT.DOCID=" + folderId, "IM_HIT.DOCSP=A1"));
        assertTrue(result, result.contains("export EX_NUMBER_OF_HITS = 1\n"));
        assertTrue(result, result.contains("1: DOCSP=A1 DOCID=DOC3 CONTREP_ID=A1 MIME_TYPE=text/plain "));
        assertTrue(result, result.contains(": DOCSP=A1 NAME=DocumentId DESCR=DocumentId TYPE=C VALUE1=DOC3 DOCREFER=1\n"));
    }

    @Test
    public void workitemIsCalledOnSapAndAnswered() throws Exception {
        Map<String, String> wi = new LinkedHashMap<>();
        wi.put("host", "localhost");
        wi.put("sysnr", "0");
        wi.put("user", "SAPUSER");
        wi.put("client", "800");
        wi.put("docid", "DOC1");
        wi.put("contrep", "A1");
        wi.put("object", "BKPF");
        wi.put("doctype", "PDF");
        wi.put("attr.BUKRS", "1000");
        String job = server.sapWorkitem(wi);
        String jobId = job.substring(job.lastIndexOf(' ') + 1);
        waitFor(() -> read(server.settings.logFile).contains("reply to job " + jobId + ": rc 0 Create WI ok"));
        assertTrue(read(sapLog), read(sapLog).contains("call ARCHIV_PROCESS_RFCINPUT by SAPUSER client 800 language E\n"
                + "  import DOCUMENT_ENTRY: ARCHIV_ID=A1 ARC_DOC_ID=DOC1 AR_OBJECT=BKPF DOC_TYPE=PDF\n"
                + "  table DOCUMENT_DATA (1 rows)\n"
                + "    1: NAME=BUKRS WERT=1000\n"));
    }
}
