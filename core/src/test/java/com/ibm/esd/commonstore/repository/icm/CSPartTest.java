/*
 * Runs CSPart's command-line entry to create a part item type. A fixture agent then does its
 * initial server check, opens a connection and reads the item type definitions through it. The
 * test checks that ICMBASEXCS exists with classification 3 and that CSDocTest4 has a relation
 * whose target is ICMBASEXCS.
 */
package com.ibm.esd.commonstore.repository.icm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.esd.commonstore.agent.CMAgentFixture;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.mm.sdk.common.DKItemTypeRelationDefICM;
import com.ibm.mm.sdk.common.dkIterator;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CSPart creates a part item type and relates it to a root item type; an agent started later
 * reads both from the library.
 */
public class CSPartTest
{
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void createsPartItemTypeTheAgentReads() throws Exception
  {
    CMAgentFixture agent = new CMAgentFixture(tmp.getRoot());
    CSPart.main(new String[] { "ICMBASEXCS", "ICMBASECS", "CSDocTest4", "icmnlsdb", "icmadmin", "password" });

    CSArchiveEntryCM test = agent.entry("TEST", "CSDocTest4", 0, CMAgentFixture.SAP_MAPPING);
    CSReturnCode rc = agent.pool.doInitialServerCheck(agent.repositories)[0];
    // The error description is the assertion message, so a failed server check shows its reason.
    assertEquals(rc.getErrorDescription(), 0, rc.getRetCode());
    CSConnectionICM connection = (CSConnectionICM) agent.pool.getConnection(test);
    assertEquals(3, connection.entitiesDef.getItemType("ICMBASEXCS").getClassification());
    boolean related = false;
    dkIterator it = connection.entitiesDef.getItemType("CSDocTest4").retrieveItemTypeRelations().createIterator();
    // The |= keeps scanning after a match, and related ends true if any relation targets
    // ICMBASEXCS.
    while (it.more())
      related |= ((DKItemTypeRelationDefICM) it.next()).getTargetItemTypeName().equals("ICMBASEXCS");
    assertTrue(related);
  }
}
