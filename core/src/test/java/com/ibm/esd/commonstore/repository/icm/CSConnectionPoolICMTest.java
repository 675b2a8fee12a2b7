/*
 * Checks the content-manager pool's start-up check of archives and its reuse of connections
 * against one agent that CMAgentFixture sets up per class in a temporary folder. Each check builds
 * a fresh pool and passes a table holding one archive to doInitialServerCheck. The archive passes
 * with return code 0, or fails with CS_RC_CHECKARCHIVE_FAILED and a describing text. Two further
 * tests use a pool directly: an idle connection is handed out only with matching credentials, and
 * a full pool closes its idle connection to make room.
 */
package com.ibm.esd.commonstore.repository.icm;

import static com.ibm.esd.commonstore.dp.ICSReturnCodes.CS_RC_CHECKARCHIVE_FAILED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.esd.commonstore.agent.CMAgentFixture;
import com.ibm.esd.commonstore.agent.repository.CSConnectionBase;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.util.comm.cs.CSReturnCode;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The agent's start-up check of its archives (CSConnectionPoolICM.checkServer through
 * doInitialServerCheck), whose return codes go to the server.
 */
public class CSConnectionPoolICMTest
{
  /**
   * The folder is shared by all tests of the class and removed after the last one.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static CMAgentFixture agent;

  @BeforeClass
  public static void setUp() throws Exception
  {
    // The agent is built once, since every test uses the same fixture.
    agent = new CMAgentFixture(tmp.getRoot());
  }

  /** The check of one archive by a new agent's pool (a pool reuses connections of the same user). */
  private static CSReturnCode check(CSArchiveEntryCM entry)
  {
    Hashtable one = new Hashtable();
    one.put(entry.getArchiveId(), entry);
    // A fresh one-connection pool keeps connections of earlier checks from being reused; the
    // result holds one code per archive, so index 0 is the only one.
    return new CSConnectionPoolICM(1).doInitialServerCheck(one)[0];
  }

  @Test
  public void passesArchiveOfTheTestFrame() throws Exception
  {
    CSReturnCode rc = check(agent.entry("TEST", "CSDocTest4", 0, CMAgentFixture.SAP_MAPPING));
    // The error description is the assertion message, so a failure shows the server's text.
    assertEquals(rc.getErrorDescription(), 0, rc.getRetCode());
  }

  @Test
  public void refusesItemTypeWithoutTheMappedAttributes() throws Exception
  {
    CSReturnCode rc = check(agent.entry("SCAN", "CSScanDoc", 0, CMAgentFixture.SAP_MAPPING));
    assertEquals(CS_RC_CHECKARCHIVE_FAILED, rc.getRetCode());
    assertTrue(rc.getErrorDescription(), rc.getErrorDescription().contains("'DocumentId' can not been found"));
    // Keeps only the first two mapping entries, so the check must report 'INTERNAL_DOCPROT' as not
    // set.
    String[] noProtection = Arrays.copyOf(CMAgentFixture.SAP_MAPPING, 2);
    rc = check(agent.entry("NOPROT", "CSDocTest4", 0, noProtection));
    assertEquals(CS_RC_CHECKARCHIVE_FAILED, rc.getRetCode());
    assertTrue(rc.getErrorDescription(), rc.getErrorDescription().contains("'INTERNAL_DOCPROT' not set"));
  }

  @Test
  public void refusesWrongPassword() throws Exception
  {
    CSArchiveEntryCM entry = agent.entry("WRONGPW", "CSDocTest4", 0, CMAgentFixture.SAP_MAPPING);
    entry.setPassword("secret");
    CSReturnCode rc = check(entry);
    assertEquals(CS_RC_CHECKARCHIVE_FAILED, rc.getRetCode());
    assertTrue(rc.getErrorDescription(), rc.getErrorDescription().contains("CSA0302E"));
    // an idle connection of the user is handed out only with the password it was opened with
    CSConnectionPoolICM pool = new CSConnectionPoolICM(2);
    CSArchiveEntryCM test = agent.entry("TEST", "CSDocTest4", 0, CMAgentFixture.SAP_MAPPING);
    // operationDone leaves the created connection idle in the pool.
    pool.createConnection(test).operationDone();
    // The same user with another password gets no idle connection; with the password it was opened
    // with, it does.
    assertNull(pool.getConnection(test, "icmadmin", "secret"));
    assertNotNull(pool.getConnection(test, "icmadmin", "password"));
  }

  @Test
  public void closesTheIdleConnectionItMakesRoomFor() throws Exception
  {
    // With room for only one connection, the second createConnection has to take the slot of the
    // idle one.
    CSConnectionPoolICM pool = new CSConnectionPoolICM(1);
    CSArchiveEntryCM test = agent.entry("TEST", "CSDocTest4", 0, CMAgentFixture.SAP_MAPPING);
    CSConnectionBase idle = pool.createConnection(test);
    idle.operationDone();
    // operationDone only marks the connection idle; it stays active until the pool closes it.
    assertTrue(idle.isActive());
    pool.createConnection(test);
    assertFalse(idle.isActive());
  }
}
