/*
 * Checks the content-manager agent's jobs end to end through CMAgentFixture. Each test builds the
 * message the server would send, lets the fixture convert and run it, and checks return codes,
 * contents or attributes. A single fixture and a single ICM-based API serve the whole class; they
 * are set up once with four archive entries, after the pool's start-up check passes. Tests share
 * one library, so each uses its own document ids. Helpers wrap the archive, retrieve, query,
 * delete and barcode-list messages. Retrieved documents are flattened to "id=content;" per
 * component, so a whole document compares as one string.
 */
package com.ibm.esd.commonstore.agent;

import static com.ibm.esd.commonstore.dp.ICSReturnCodes.CS_RC_ITEM_NOT_IN_WORKLIST;
import static com.ibm.esd.util.comm.cs.CS_MessageConstants.ADD_XFER_PATH;
import static com.ibm.esd.util.comm.cs.CS_MessageConstants.SUB_GENERIC;
import static com.ibm.esd.util.comm.cs.CS_MessageConstants.SUB_GENERIC_APPEND;
import static com.ibm.esd.util.comm.cs.CS_MessageConstants.SUB_GENERIC_ARCHIVE;
import static com.ibm.esd.util.comm.cs.CS_MessageConstants.SUB_GENERIC_RETRIEVE;
import static com.ibm.esd.util.comm.cs.CS_MessageConstants.SUB_GENERIC_RETRIEVE_INFO;
import static com.ibm.esd.util.comm.cs.CS_MessageConstants.SUB_GENERIC_UPDATE_COMP;
import static com.ibm.esd.util.comm.cs.CS_MessageConstants.SUB_GENERIC_UPDATE_DOC;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.esd.commonstore.agent.logic.CSAgentAPI;
import com.ibm.esd.commonstore.api.CSAttributeInfo;
import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSHitlist;
import com.ibm.esd.commonstore.api.CSRepositoryItem;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.commonstore.job.CSQueryJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJob;
import com.ibm.esd.commonstore.job.CSRepositoryJob;
import com.ibm.esd.commonstore.job.CSSearchInItemJob;
import com.ibm.esd.commonstore.job.CSWorkflowJob;
import com.ibm.esd.util.comm.cs.CS_ArchiveIdPart;
import com.ibm.esd.util.comm.cs.CS_ArchiveMessage;
import com.ibm.esd.util.comm.cs.CS_ArchivePart;
import com.ibm.esd.util.comm.cs.CS_AttrPart;
import com.ibm.esd.util.comm.cs.CS_AttributeMessage;
import com.ibm.esd.util.comm.cs.CS_BcListMessage;
import com.ibm.esd.util.comm.cs.CS_BcListPart;
import com.ibm.esd.util.comm.cs.CS_DeleteMessage;
import com.ibm.esd.util.comm.cs.CS_DominoSearchMessage;
import com.ibm.esd.util.comm.cs.CS_QueryMessage;
import com.ibm.esd.util.comm.cs.CS_ReadWBMessage;
import com.ibm.esd.util.comm.cs.CS_RetrieveMessage;
import com.ibm.esd.util.comm.cs.CS_SearchAttrPart;
import com.ibm.esd.util.comm.cs.CS_SearchMessage;
import com.ibm.esd.util.comm.cs.CS_UpdateMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the content-manager agent (repType 4), each from the message the
 * server sends, through the agent API on a library of the content-manager stand-in.
 */
public class CSAgentJobsTest
{
  /**
   * One temporary folder holds the library, transfer and temp folders for all tests of the class.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static CMAgentFixture agent;
  private static CSAgentAPI api;

  @BeforeClass
  public static void setUp() throws Exception
  {
    agent = new CMAgentFixture(tmp.getRoot());
    // The TEST entry also carries the scan and error work list names and the scan process; the
    // barcode routing test depends on these.
    CSArchiveEntryCM test = agent.entry("TEST", "CSDocTest4", 0, CMAgentFixture.SAP_MAPPING);
    test.setWorklistScan("CSScanList");
    test.setWorklistError("CSErrorList");
    test.setScanProcess("CSScanProcess");
    // scanned documents: generic archive, the agent gives them ids
    agent.entry("SCAN", "CSScanDoc", 1, new String[] { "INTERNAL_ITEMNAME_MIG", "ItemName" });
    // bundled archiving into resource items
    agent.entry("BUNDLE", "CSResItem", 3, CMAgentFixture.SAP_MAPPING);
    // RES uses the same item type as BUNDLE, but with archive type 0 as TEST has.
    agent.entry("RES", "CSResItem", 0, CMAgentFixture.SAP_MAPPING);
    // the start-up check, which also reads the work nodes of the scan process into TEST
    for (CSReturnCode rc : agent.pool.doInitialServerCheck(agent.repositories))
      assertEquals(rc.getErrorDescription(), 0, rc.getRetCode());
    // Tests that need the resource-item API build their own through agent.api(true).
    api = agent.api(false);
  }

  /** Archive message of the given subtype (archive, append, update document or component). */
  private static CSRepositoryItem archive(String docId, int subtype, String... idAndContent) throws Exception
  {
    // Always archives into TEST, with no attributes.
    return agent.archive(api, "TEST", docId, subtype, new CS_AttrPart[0], idAndContent);
  }

  private static String retrieve(String docId, String compId) throws Exception
  {
    // Offset 0 and length -1 are the values the tests use to get whole contents.
    return retrieve(api, "TEST", docId, compId, 0, -1);
  }

  /** Retrieves into the transfer path; returns the content of the components by id. */
  private static String retrieve(CSAgentAPI api, String archive, String docId, String compId, int offset, int length)
      throws Exception
  {
    CS_RetrieveMessage m = new CS_RetrieveMessage();
    m.getHeader().setSubtype(SUB_GENERIC_RETRIEVE);
    m.setArchiveId(archive);
    m.setItemId(docId);
    m.setComponentId(compId);
    m.setAccessMode("r");
    m.setUseXferPath(ADD_XFER_PATH);
    // The target is an absolute file in the transfer path named archive + docId + ".r", e.g.
    // "TESTDOC-A1.r".
    m.setFilename(new File(agent.xfer, archive + docId + ".r").getPath());
    m.setPartOffset(offset);
    m.setPartLength(length);
    // A non-zero return code fails the test here, so callers only ever see successful contents.
    CSRepositoryItem item = ((CSRepositoryItemJob) agent.run(api, agent.job(m))).getRepItem();
    assertEquals(item.getRc().getErrorDescription(), 0, item.getRc().getRetCode());
    CSDocument doc = (CSDocument) item;
    StringBuilder content = new StringBuilder();
    // Components are read in document order from the files the agent wrote, e.g.
    // "data1=one;data2=two+more;".
    for (int i = 0; i < doc.componentCount(); i++)
      content.append(doc.componentAt(i).getId()).append('=')
          .append(new String(Files.readAllBytes(doc.componentAt(i).getFile().toPath()))).append(';');
    return content.toString();
  }

  /** The information about a document (query message). */
  private static CSRepositoryItem info(String docId) throws Exception
  {
    CS_QueryMessage m = new CS_QueryMessage();
    m.getHeader().setSubtype(SUB_GENERIC_RETRIEVE_INFO);
    m.setArchiveId("TEST");
    m.setItemId(docId);
    // An empty component id asks about the whole document; the info test reads both components
    // from the result.
    m.setComponentId("");
    m.setAccessMode("r");
    return ((CSRepositoryItemJob) agent.run(api, agent.job(m))).getRepItem();
  }

  /**
   * Returns only the return code. An empty component id deletes the whole document, as
   * deleteComponentThenDocument shows.
   */
  private static int delete(CSAgentAPI api, String archive, String docId, String compId) throws Exception
  {
    CS_DeleteMessage m = new CS_DeleteMessage();
    m.getHeader().setSubtype(SUB_GENERIC);
    m.setArchiveId(archive);
    m.setItemId(docId);
    m.setComponentId(compId);
    m.setAccessMode("d");
    m.setDominoUser("");
    return ((CSRepositoryItemJob) agent.run(api, agent.job(m))).getRepItem().getRc().getRetCode();
  }

  /**
   * One list part per call, with barcode "BC-" + docId; firstStep and operation are passed through
   * unchanged. The result's items carry per-document return codes.
   */
  private static CSHitlist barcodeList(int firstStep, String docId, int operation) throws Exception
  {
    CS_BcListMessage m = new CS_BcListMessage();
    m.setArchiveId("TEST");
    m.setFirstStep(firstStep);
    CS_BcListPart[] p = { new CS_BcListPart() };
    p[0].setDocId(docId);
    p[0].setBarcode("BC-" + docId);
    p[0].setOperation(operation);
    m.setListParts(p, 1);
    return ((CSWorkflowJob) agent.run(api, agent.job(m))).getHitlist();
  }

  /**
   * Archive creates data1=one and data2=two. Append adds "+more" to data2. Update-component
   * replaces data1 only. Update-document replaces the whole component set, so data1 disappears and
   * data3 appears.
   */
  @Test
  public void archiveAppendAndUpdate() throws Exception
  {
    assertEquals(0, archive("DOC-A1", SUB_GENERIC_ARCHIVE, "data1", "one", "data2", "two").getRc().getRetCode());
    assertEquals(0, archive("DOC-A1", SUB_GENERIC_APPEND, "data2", "+more").getRc().getRetCode());
    assertEquals("data1=one;data2=two+more;", retrieve("DOC-A1", ""));
    assertEquals(0, archive("DOC-A1", SUB_GENERIC_UPDATE_COMP, "data1", "ONE").getRc().getRetCode());
    assertEquals("data1=ONE;data2=two+more;", retrieve("DOC-A1", ""));
    assertEquals(0, archive("DOC-A1", SUB_GENERIC_UPDATE_DOC, "data2", "TWO", "data3", "THREE").getRc().getRetCode());
    assertEquals("data2=TWO;data3=THREE;", retrieve("DOC-A1", ""));
  }

  @Test
  public void updateAttributes() throws Exception
  {
    // The document must exist before its attributes can be updated; the new values are then read
    // back with a query message.
    archive("DOC-A2", SUB_GENERIC_ARCHIVE, "data", "content");
    CS_UpdateMessage m = new CS_UpdateMessage();
    m.setArchiveId("TEST");
    m.setItemId("DOC-A2");
    CS_AttrPart[] attrs = { CMAgentFixture.attr("Customer", "ACME"), CMAgentFixture.attr("Pages", "7") };
    m.setAttrParts(attrs, attrs.length);
    m.setDominoUser("");
    CSRepositoryItem item = ((CSRepositoryItemJob) agent.run(api, agent.job(m))).getRepItem();
    assertEquals(item.getRc().getErrorDescription(), 0, item.getRc().getRetCode());
    CSRepositoryItem doc = info("DOC-A2");
    assertEquals("ACME", doc.getAttribute("Customer").getValue());
    assertEquals("7", doc.getAttribute("Pages").getValue());
  }

  @Test
  public void retrieveDocumentComponentAndRange() throws Exception
  {
    archive("DOC-A3", SUB_GENERIC_ARCHIVE, "data1", "abcdefgh", "data2", "second");
    assertEquals("data1=abcdefgh;data2=second;", retrieve("DOC-A3", ""));
    assertEquals("data2=second;", retrieve(api, "TEST", "DOC-A3", "data2", 0, -1));
    // Offset 2 and length 3 of "abcdefgh" select indices 2 to 4, which gives "cde".
    assertEquals("data1=cde;", retrieve(api, "TEST", "DOC-A3", "data1", 2, 3));
  }

  @Test
  public void info() throws Exception
  {
    archive("DOC-A4", SUB_GENERIC_ARCHIVE, "data1", "12345", "note", "a note");
    CSDocument doc = (CSDocument) info("DOC-A4");
    assertEquals(0, doc.getRc().getRetCode());
    assertEquals(2, doc.componentCount());
    // Lengths are compared as doubles with zero delta: 5 for "12345" and 6 for "a note".
    assertEquals(5.0, doc.getComponent("data1").getContentLength(), 0);
    assertEquals(6.0, doc.getComponent("note").getContentLength(), 0);
    // An unknown id gives -202, the same code deleteComponentThenDocument expects once the
    // document is gone.
    assertEquals(-202, info("DOC-NONE").getRc().getRetCode());
  }

  @Test
  public void deleteComponentThenDocument() throws Exception
  {
    archive("DOC-A5", SUB_GENERIC_ARCHIVE, "data1", "one", "data2", "two");
    assertEquals(0, delete(api, "TEST", "DOC-A5", "data1"));
    assertEquals("data2=two;", retrieve("DOC-A5", ""));
    assertEquals(0, delete(api, "TEST", "DOC-A5", ""));
    assertEquals(-202, info("DOC-A5").getRc().getRetCode());
  }

  @Test
  public void attributeQuery() throws Exception
  {
    // The two documents differ only in Customer, so the search below should return exactly one of
    // them.
    agent.archive(api, "TEST", "DOC-A6a", SUB_GENERIC_ARCHIVE, new CS_AttrPart[] { CMAgentFixture.attr("Customer", "Miller") }, "data", "a");
    agent.archive(api, "TEST", "DOC-A6b", SUB_GENERIC_ARCHIVE, new CS_AttrPart[] { CMAgentFixture.attr("Customer", "Smith") }, "data", "b");
    CS_DominoSearchMessage m = new CS_DominoSearchMessage();
    m.setArchiveId("TEST");
    CS_ArchiveIdPart[] archives = { new CS_ArchiveIdPart() };
    archives[0].setArchiveName("TEST");
    m.setArchiveIdParts(archives, 1);
    m.setSearchpattern("p1");
    // The value is quoted inside the pattern string, so it is matched as the literal Smith.
    CS_SearchAttrPart[] p = { new CS_SearchAttrPart("Customer", "==", "\"Smith\"") };
    m.setSearchattrListParts(p, 1);
    m.setSearchfolderdoc(2);
    m.setNumresultsattr(10);
    m.setNumresultsdok(10);
    m.setFilename(agent.temp.getPath());
    m.setUseXferPath(0);
    CSHitlist hits = ((CSQueryJob) agent.run(api, agent.job(m))).getHitList();
    assertEquals(hits.getRc().getErrorDescription(), 0, hits.getRc().getRetCode());
    assertEquals(1, hits.itemCount());
    assertEquals("DOC-A6b", hits.itemAt(0).getId());
  }

  @Test
  public void repositoryAttributeInfo() throws Exception
  {
    CS_AttributeMessage m = new CS_AttributeMessage();
    m.setArchiveId("TEST");
    CSAttributeInfo[] infos = ((CSRepositoryJob) agent.run(api, agent.job(m))).getRepositoryInfo().getAttributeInfos();
    Hashtable lengths = new Hashtable();
    for (CSAttributeInfo i : infos)
      lengths.put(i.getName(), i.getLength());
    // The lengths come from the library's attribute definitions; ArchDate only has to be present.
    assertEquals(64, lengths.get("DocumentId"));
    assertEquals(40, lengths.get("Customer"));
    assertTrue(lengths.containsKey("ArchDate"));
  }

  @Test
  public void searchInDocument() throws Exception
  {
    archive("DOC-A8", SUB_GENERIC_ARCHIVE, "data1", "xxneedleyyneedle");
    CS_SearchMessage m = new CS_SearchMessage();
    m.getHeader().setSubtype(2);
    m.setArchiveId("TEST");
    m.setDocId("DOC-A8");
    m.setComponentId("data1");
    m.setAccessMode("r");
    m.setNumResults(10);
    m.setCaseSensitive(true);
    m.setPattern("needle");
    m.setToOffset(-1.0);
    CSSearchInItemJob job = (CSSearchInItemJob) agent.run(api, agent.job(m));
    assertEquals(0, job.getRc().getRetCode());
    // In "xxneedleyyneedle", the first "needle" starts after "xx" at offset 2 and the second after
    // "yy" at offset 10.
    assertArrayEquals(new long[] { 2, 10 }, job.getHitOffsets());
  }

  @Test
  public void workbasketAndBarcodeRouting() throws Exception
  {
    // An empty document id lets the agent assign one; that id is used for every step that follows.
    CSRepositoryItem scanned = agent.archive(api, "SCAN", "", SUB_GENERIC_ARCHIVE,
        new CS_AttrPart[] { CMAgentFixture.attr("Barcode", "4711") }, "data", "scanned page");
    assertEquals(scanned.getRc().getErrorDescription(), 0, scanned.getRc().getRetCode());
    String id = scanned.getId();

    // the scan work basket holds the scanned document
    CS_ReadWBMessage read = new CS_ReadWBMessage();
    read.setArchiveId("TEST");
    read.setNumDocuments(0);
    CSHitlist basket = ((CSWorkflowJob) agent.run(api, agent.job(read))).getHitlist();
    assertEquals(0, basket.getRc().getRetCode());
    // Exactly one item is expected, so no other test may archive into SCAN.
    assertEquals(1, basket.itemCount());
    assertEquals(id, basket.itemAt(0).getId());

    // barcode found: route to the error work basket and index into the archive's item type
    CSHitlist changed = barcodeList(1, id, 0);
    assertEquals(changed.itemAt(0).getRc().getErrorDescription(), 0, changed.itemAt(0).getRc().getRetCode());
    assertEquals("data=scanned page;", retrieve(id, ""));
    assertEquals("rcud", info(id).getAttribute("DocProt").getValue());
    assertEquals(0, barcodeList(0, id, -7121).itemAt(0).getRc().getRetCode());
    // The same call repeated is refused with CS_RC_ITEM_NOT_IN_WORKLIST, which shows the first
    // call left the item outside the work list.
    assertEquals(CS_RC_ITEM_NOT_IN_WORKLIST, barcodeList(0, id, -7121).itemAt(0).getRc().getRetCode());
  }

  @Test
  public void bundledArchiving() throws Exception
  {
    // BUNDLE needs the resource-item API both to archive and to retrieve.
    CSAgentAPI resItems = agent.api(true);
    CSRepositoryItem item = agent.archive(resItems, "BUNDLE", "DOC-A11", SUB_GENERIC_ARCHIVE, new CS_AttrPart[0], "data1", "first", "data2", "2nd");
    assertEquals(item.getRc().getErrorDescription(), 0, item.getRc().getRetCode());
    assertEquals("data1=first;data2=2nd;", retrieve(resItems, "BUNDLE", "DOC-A11", "", 0, -1));
  }

  @Test
  public void resourceItems() throws Exception
  {
    CSAgentAPI resItems = agent.api(true);
    CSRepositoryItem item = agent.archive(resItems, "RES", "DOC-R", SUB_GENERIC_ARCHIVE, new CS_AttrPart[0], "data1", "resource");
    assertEquals(item.getRc().getErrorDescription(), 0, item.getRc().getRetCode());
    assertEquals("data1=resource;", retrieve(resItems, "RES", "DOC-R", "", 0, -1));
    assertEquals(0, delete(resItems, "RES", "DOC-R", ""));
    // Once the document is gone, a second delete of it must fail.
    assertNotEquals(0, delete(resItems, "RES", "DOC-R", ""));
  }
}
