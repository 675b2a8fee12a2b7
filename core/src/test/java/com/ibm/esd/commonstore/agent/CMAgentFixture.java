/*
 * Builds, inside a given folder, what an agent needs to run content-manager jobs with no listener
 * or queues: a task environment pointing at transfer and temp folders, archive entries kept in one
 * shared table, a connection pool, and a converter from server messages to server jobs. A test
 * registers entries with entry(), gets an agent API from api(), builds a server message, and
 * passes it through job(). job() sends the message over a loopback socket and reads it back before
 * conversion. The resulting job goes to run(), which picks the agent API call by the job's class
 * and operation type. run() looks entries up in the same table that api() hands to the base APIs.
 */
package com.ibm.esd.commonstore.agent;

import static com.ibm.esd.commonstore.dp.CSArchiveEntry.STORAGETYPE_CM;
import static com.ibm.esd.util.comm.cs.CS_MessageConstants.ADD_XFER_PATH;
import com.ibm.esd.commonstore.adminsrv.CSShutdownType;
import com.ibm.esd.commonstore.agent.logic.CSAgentAPI;
import com.ibm.esd.commonstore.agent.repository.CSConnectionBase;
import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.api.CSRepositoryItem;
import com.ibm.esd.commonstore.api.CSRepositoryType;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.commonstore.job.CSQueryJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJobType;
import com.ibm.esd.commonstore.job.CSRepositoryJob;
import com.ibm.esd.commonstore.job.CSSearchInItemJob;
import com.ibm.esd.commonstore.job.CSServerJob;
import com.ibm.esd.commonstore.job.CSWorkflowJob;
import com.ibm.esd.commonstore.messaging.CSConsoleSink;
import com.ibm.esd.commonstore.messaging.CSErrorlogSink;
import com.ibm.esd.commonstore.messaging.CSTraceSink;
import com.ibm.esd.commonstore.repository.icm.CSAgentBaseAPI_ICM;
import com.ibm.esd.commonstore.repository.icm.CSAgentBaseAPI_ResItem;
import com.ibm.esd.commonstore.repository.icm.CSConnectionPoolICM;
import com.ibm.esd.commonstore.task.CSMessagingHelper;
import com.ibm.esd.commonstore.task.CSRequestConverter_MessageToServerJob;
import com.ibm.esd.commonstore.task.CSTaskBase;
import com.ibm.esd.commonstore.task.CSTaskEnvironment;
import com.ibm.esd.commonstore.userexit.registry.CSUERegistry;
import com.ibm.esd.commonstore.utilities.contenttypes.SAPDocTypeToMimeTypeMapping;
import com.ibm.esd.util.comm.ESD_Message;
import com.ibm.esd.util.comm.ESD_MessageBlock;
import com.ibm.esd.util.comm.ESD_MessageInputStream;
import com.ibm.esd.util.comm.ESD_MessageOutputStream;
import com.ibm.esd.util.comm.cs.CS_ArchiveMessage;
import com.ibm.esd.util.comm.cs.CS_ArchivePart;
import com.ibm.esd.util.comm.cs.CS_AttrPart;

import java.io.File;
import java.nio.file.Files;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

/**
 * The agent as CSAgentBase joins it, on a content-manager library (stubs/cm-sdk) in a folder:
 * archive entries as the server sends them, the connection pool and its start-up check, the agent
 * API over the ICM (or resource item) base API, and server jobs converted from the messages the
 * server sends, read back from a loopback socket.
 */
public class CMAgentFixture
{
  /**
   * Transfer folder: archive() writes component files here under bare names, and retrieve messages
   * name files in it.
   */
  public final File xfer;
  public final File temp;
  /**
   * Shared by the anonymous task built in the constructor and, through it, by the converter.
   */
  public final CSTaskEnvironment env;
  /**
   * Archive entries keyed by archive id. entry() adds them, run() looks them up by the job's
   * repository id, and api() passes this same table to each base API it builds.
   */
  public final Hashtable repositories = new Hashtable();
  /**
   * One pool serves every run() call; tests also run its start-up check over the repositories
   * table.
   */
  public final CSConnectionPoolICM pool;
  /**
   * Built from the do-nothing task in the constructor; job() uses it for every message.
   */
  private final CSRequestConverter_MessageToServerJob converter;

  /** The internal attribute mapping of the test frame's archive plus what barcode jobs need. */
  public static final String[] SAP_MAPPING = { "INTERNAL_DOCID", "DocumentId", "INTERNAL_DOCPROT", "DocProt",
    "INTERNAL_COMPID", "CompId", "INTERNAL_CHARSET", "Charset", "INTERNAL_APPVERSION", "Version",
    "INTERNAL_ITEMNAME_MIG", "ItemName", "INTERNAL_BARCODE", "Barcode", "INTERNAL_CONTENTTYPE", "ContentType",
    "INTERNAL_SAPDOCTYPE", "SapDocType" };

  /**
   * The library folder property is set before any other step of the constructor, so every object
   * created afterwards sees the library under dir.
   */
  public CMAgentFixture(File dir) throws Exception
  {
    System.setProperty("cm.library.dir", new File(dir, "library").getPath());
    xfer = new File(dir, "xfer");
    temp = new File(dir, "temp");
    // mkdirs does not fail on folders that already exist, so several fixtures can share one dir.
    xfer.mkdirs();
    temp.mkdirs();
    env = new CSTaskEnvironment();
    env.setXferPath(xfer.getPath());
    env.setTempPath(temp.getPath());
    env.setBasePath(temp.getPath());
    env.setInstPath(dir.getPath());
    // A stream that drops every byte; all three sinks get it, so trace, console and error log
    // output are discarded.
    PrintStream none = new PrintStream(OutputStream.nullOutputStream());
    // Created only for what its constructor does; no reference to it is kept.
    new CSMessagingHelper("test", new CSTraceSink(none), null, new CSConsoleSink(none), new CSErrorlogSink(none));
    // The install path is dir itself, so the mapping is read from the test folder.
    SAPDocTypeToMimeTypeMapping.init(env.getInstPath());
    CSUERegistry.initRegistry(env);
    pool = new CSConnectionPoolICM(4);
    // A task whose hooks all do nothing, so no listener, pools or queues are created; it exists
    // only to carry env into the converter.
    CSTaskBase task = new CSTaskBase()
    {
      protected CSTaskEnvironment createBaseTaskEnvironment() { return env; }
      protected void createListener() { }
      protected void createPools() { }
      protected void createQueues() { }
      protected void handleLostSenderConnection() { }
      protected void initQueues() { }
      protected void shutdownSpecializedTaskComponents(CSShutdownType shutdownType) { }
    };
    task.setEnv(env);
    converter = new CSRequestConverter_MessageToServerJob(task);
  }

  /** An archive entry of the library icmnlsdb, as the server's AEI message carries it. */
  public CSArchiveEntryCM entry(String archiveId, String itemType, int archiveType, String[] mapping) throws Exception
  {
    CSArchiveEntryCM ae = new CSArchiveEntryCM();
    ae.setArchiveId(archiveId);
    ae.setStorageType(STORAGETYPE_CM);
    ae.setArchiveType(archiveType);
    ae.setServer("icmnlsdb");
    ae.setUser("icmadmin");
    ae.setPassword("password");
    ae.setItemType(itemType);
    // The mapping holds pairs of internal name and repository attribute name, giving one part per
    // pair; a trailing odd element is ignored. SAP_MAPPING has 18 strings, so 9 parts, the first
    // being ("INTERNAL_DOCID", "DocumentId").
    CS_AttrPart[] parts = new CS_AttrPart[mapping.length / 2];
    for (int i = 0; i < parts.length; i++)
      parts[i] = new CS_AttrPart(mapping[2 * i], mapping[2 * i + 1]);
    ae.mapInternalAttributes(parts);
    // A second entry with the same archive id replaces the first in the table.
    repositories.put(archiveId, ae);
    return ae;
  }

  /** The agent API a worker thread creates: over the resource item base API for repType 4. */
  public CSAgentAPI api(boolean resourceItems) throws Exception
  {
    // The flag picks the base API: resource items when true, the ICM base API otherwise. Both get
    // the shared repositories table.
    return new CSAgentAPI(CSRepositoryType.CONTENT_MANAGER,
        resourceItems ? new CSAgentBaseAPI_ResItem(repositories) : new CSAgentBaseAPI_ICM(repositories), env);
  }

  /**
   * Runs a job as CSAgentWorkerThread.processJob does: a connection of the pool for the job's
   * archive, the agent API call of the job's kind.
   */
  public CSServerJob run(CSAgentAPI api, CSServerJob job) throws Exception
  {
    // The result is null if no entry() call used this id, and the cast fails for an entry that is
    // not a CSArchiveEntryCM.
    CSArchiveEntryCM entry = (CSArchiveEntryCM) repositories.get(job.getRepositoryId());
    // A pooled connection for the entry is reused when one is free; otherwise a new one is
    // created.
    CSConnectionBase c = pool.getConnection(entry);
    if (c == null)
      c = pool.createConnection(entry);
    // The finally block marks the connection done on every return path and also when the API call
    // throws.
    try
    {
      // For search-in-item jobs, the operation type chooses between a SAP search and an attribute
      // search.
      if (job instanceof CSSearchInItemJob)
        return ((CSSearchInItemJob) job).getOperationType().isSAP_SEARCH()
            ? api.sapSearch(c, entry, (CSSearchInItemJob) job) : api.sapAttrSearch(c, entry, (CSSearchInItemJob) job);
      if (job instanceof CSRepositoryItemJob)
      {
        CSRepositoryItemJob j = (CSRepositoryItemJob) job;
        CSRepositoryItemJobType type = j.getOperationType();
        // The checks run in this order, and any operation type not matched here falls through to
        // update.
        if (type.isARCHIVE())
          return api.archive(c, entry, j);
        if (type.isAPPEND())
          return api.append(c, entry, j);
        if (type.isRETRIEVE())
          return api.retrieve(c, entry, j);
        if (type.isRETRIEVE_INFO())
          return api.info(c, entry, j);
        if (type.isDELETE())
          return api.delete(c, entry, j);
        return api.update(c, entry, j);
      }
      if (job instanceof CSQueryJob)
        return api.query(c, entry, (CSQueryJob) job);
      // A plain repository job asks for repository information through the info overload that
      // takes a CSRepositoryJob.
      if (job instanceof CSRepositoryJob)
        return api.info(c, entry, (CSRepositoryJob) job);
      // Every other job is cast to a workflow job, so a job of any other class fails here with
      // ClassCastException. A read-scan-work-basket operation reads the work list; any other
      // workflow operation routes items.
      CSWorkflowJob w = (CSWorkflowJob) job;
      return w.getOperationType().isREAD_SCAN_WB() ? api.readWorkList(c, entry, w) : api.routeItems(c, entry, w);
    }
    finally
    {
      c.operationDone();
    }
  }

  /** The server job the agent's listener makes of a message the server sends. */
  public CSServerJob job(ESD_Message message) throws Exception
  {
    // The server listens on a free loopback port with a backlog of one. The client connects before
    // accept() is called; the connection waits in the backlog, so accept() returns at once.
    // try-with-resources closes all three sockets, in reverse order.
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
         Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
         Socket peer = server.accept())
    {
      new ESD_MessageOutputStream(client).write(message);
      // The message is read back into a generic block named "message", so it passes through the
      // same wire format the server uses.
      ESD_MessageBlock block = new ESD_MessageBlock("message");
      new ESD_MessageInputStream(peer).read(block);
      // Needs a no-argument constructor on the message class; the empty instance is then filled
      // from the block.
      ESD_Message typed = message.getClass().getDeclaredConstructor().newInstance();
      // The block is reset before the typed message is read from it, as ESD_ListPart.receive does
      // before reading its own fields.
      block.reset();
      block.readMessage(typed);
      return converter.convert(typed);
    }
  }

  /**
   * Archive message of the given subtype (archive, append, update document or update component)
   * for components of the given ids and contents, their files in the transfer path.
   */
  public CSRepositoryItem archive(CSAgentAPI api, String archive, String docId, int subtype,
      CS_AttrPart[] attrs, String... idAndContent) throws Exception
  {
    CS_ArchiveMessage m = new CS_ArchiveMessage();
    m.getHeader().setSubtype(subtype);
    m.setArchiveId(archive);
    m.setDocId(docId);
    // This is the same access string that the barcode test later expects as the document's DocProt
    // attribute.
    m.setAccessMode("rcud");
    m.setUseXferPath(ADD_XFER_PATH);
    // Part 0 carries the attributes, and each id/content pair adds one part. For
    // "data1","one","data2","two" that is 1 + 4/2 = 3 parts.
    CS_ArchivePart[] p = new CS_ArchivePart[1 + idAndContent.length / 2];
    p[0] = new CS_ArchivePart();
    p[0].setListParts(attrs, attrs.length);
    for (int i = 1; i < p.length; i++)
    {
      // The name is archive + docId + "." + component id + "." + subtype, e.g. "TESTDOC-A1.data1."
      // followed by the subtype. The subtype keeps the files that an archive call and a later
      // append write for the same component apart.
      String file = archive + docId + "." + idAndContent[2 * i - 2] + "." + subtype;
      Files.write(new File(xfer, file).toPath(), idAndContent[2 * i - 1].getBytes());
      p[i] = new CS_ArchivePart();
      p[i].setComponentId(idAndContent[2 * i - 2]);
      p[i].setFilename(file);
      p[i].setContentType("text/plain");
      // The length is the character count, which equals the byte count for the ASCII contents the
      // tests pass.
      p[i].setContentLength(idAndContent[2 * i - 1].length());
    }
    m.setListParts(p, p.length);
    // The message goes through job() and run(); the result is cast to a repository item job, so
    // only item subtypes may be used here.
    return ((CSRepositoryItemJob) run(api, job(m))).getRepItem();
  }

  public static CS_AttrPart attr(String name, String value)
  {
    CS_AttrPart a = new CS_AttrPart(name, value);
    // Every attribute built here is typed as a string.
    a.setAttrType(CSAttributeType.STRING);
    return a;
  }
}
