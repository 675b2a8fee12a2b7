/*
 * Archives three documents, Q1 to Q3, through a fixture agent once for the class, then builds
 * every CSAgentQueryICM query on one shared connection. The helper turns flat name, operator and
 * value triples into predicates p1, p2, ... in argument order, for the pattern to refer to. Each
 * result pairs the generated query text with the sorted DocumentId values it finds. The expected
 * sets follow from the data table in setUp, so changing that table changes every expectation.
 */
package com.ibm.esd.commonstore.repository.icm;

import static com.ibm.esd.util.comm.cs.CS_MessageConstants.SUB_GENERIC_ARCHIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.esd.commonstore.agent.CMAgentFixture;
import com.ibm.esd.commonstore.agent.logic.CSAgentAPI;
import com.ibm.esd.commonstore.api.CSItemClassification;
import com.ibm.esd.commonstore.api.CSQuery;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.commonstore.exception.CSSearchSyntaxException;
import com.ibm.esd.util.comm.cs.CS_AttrPart;
import com.ibm.esd.util.comm.cs.CS_SearchAttrPart;
import com.ibm.mm.sdk.common.DKDDO;
import com.ibm.mm.sdk.common.dkIterator;

import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The query the agent builds from an attribute search (CSAgentQueryICM) and what it finds, for
 * the comparison operators, LIKE, text search and combined terms on string, integer, decimal and
 * date attributes.
 */
public class CSAgentQueryICMTest
{
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static CMAgentFixture agent;
  private static CSConnectionICM connection;

  @BeforeClass
  public static void setUp() throws Exception
  {
    agent = new CMAgentFixture(tmp.getRoot());
    // Archive TEST maps to item type CSDocTest4, which each generated query starts with.
    CSArchiveEntryCM test = agent.entry("TEST", "CSDocTest4", 0, CMAgentFixture.SAP_MAPPING);
    CSAgentAPI api = agent.api(false);
    // Columns are id, Customer, Pages, Amount and ArchDate; for example Q2 is Smith with 12 pages
    // and 99.99.
    String[][] docs = { { "Q1", "Miller", "3", "10.50", "2005-01-10" }, { "Q2", "Smith", "12", "99.99", "2005-03-01" },
      { "Q3", "Smithers", "7", "5", "2004-12-31" } };
    for (String[] d : docs)
    {
      CS_AttrPart[] attrs = { CMAgentFixture.attr("Customer", d[1]), CMAgentFixture.attr("Pages", d[2]),
        CMAgentFixture.attr("Amount", d[3]), CMAgentFixture.attr("ArchDate", d[4]) };
      // A nonzero return code stops the class here, before any test runs.
      assertEquals(0, agent.archive(api, "TEST", d[0], SUB_GENERIC_ARCHIVE, attrs, "data", d[0]).getRc().getRetCode());
    }
    connection = (CSConnectionICM) agent.pool.createConnection(test);
  }

  /** Builds the query of a search pattern; returns the query text and the documents it finds. */
  private static String query(String pattern, String... nameOperatorValue) throws Exception
  {
    // Integer division drops a trailing incomplete triple: 7 strings give 2 predicates.
    CS_SearchAttrPart[] p = new CS_SearchAttrPart[nameOperatorValue.length / 3];
    for (int i = 0; i < p.length; i++)
      p[i] = new CS_SearchAttrPart(nameOperatorValue[3 * i], nameOperatorValue[3 * i + 1], nameOperatorValue[3 * i + 2]);
    CSQuery q = new CSQuery(pattern, p);
    q.setArchiveIds(new String[] { "TEST" });
    q.setResultItemType(new CSItemClassification(2));
    q.setMaxHits(10);
    q.setMaxContentHits(10);
    CSAgentQueryICM built = new CSAgentQueryICM(new CSRepositoriesICM(agent.repositories), connection, q);
    // The TreeSet sorts the ids and collapses duplicates, so results read [Q1, Q3] whatever order
    // the repository returns them in.
    TreeSet<Object> found = new TreeSet<Object>();
    dkIterator it = built.evaluateQuery().createIterator();
    while (it.more())
    {
      DKDDO ddo = (DKDDO) it.next();
      found.add(ddo.getData(ddo.dataId("DocumentId")));
    }
    // Result format: the query text, " -> ", then the sorted ids.
    return built.getQuery() + " -> " + found;
  }

  @Test
  public void comparisonOperators() throws Exception
  {
    // "==" is written as "=", and the predicate is bracketed after the fixed @SEMANTICTYPE = 1
    // condition.
    assertEquals("/CSDocTest4[@SEMANTICTYPE = 1 AND ( @Customer = \"Smith\" )] -> [Q2]",
        query("p1", "Customer", "==", "\"Smith\""));
    // "<>" is written as "!=".
    assertTrue(query("p1", "Customer", "<>", "\"Smith\"").endsWith("@Customer != \"Smith\" )] -> [Q1, Q3]"));
    assertTrue(query("p1", "Pages", ">", "5").endsWith("@Pages > 5 )] -> [Q2, Q3]"));
    // Pages <= 7 matches Q1 (3) and Q3 (7), but not Q2 (12).
    assertTrue(query("p1", "Pages", "<=", "7").endsWith(" -> [Q1, Q3]"));
    // Amount compares as a number, so 10.50 matches >= 10.5; the literal is written as given.
    assertTrue(query("p1", "Amount", ">=", "10.5").endsWith("@Amount >= 10.5 )] -> [Q1, Q2]"));
    // The dates 2005-01-10 and 2004-12-31 lie before 2005-02-01, but 2005-03-01 does not.
    assertTrue(query("p1", "ArchDate", "<", "\"2005-02-01\"").endsWith("@ArchDate < \"2005-02-01\" )] -> [Q1, Q3]"));
    // % matches any tail, so both Smith and Smithers match.
    assertTrue(query("p1", "Customer", "LIKE", "\"Smi%\"").endsWith("@Customer LIKE \"Smi%\" )] -> [Q2, Q3]"));
  }

  @Test
  public void combinedTerms() throws Exception
  {
    // The pattern's parentheses are kept and each pN becomes its predicate; only Q2 is Miller or
    // Smith with at least 10 pages.
    assertEquals("/CSDocTest4[@SEMANTICTYPE = 1 AND ( (@Customer = \"Miller\" OR @Customer = \"Smith\") AND @Pages >= 10 )] -> [Q2]",
        query("(p1 OR p2) AND p3", "Customer", "==", "\"Miller\"", "Customer", "==", "\"Smith\"", "Pages", ">=", "10"));
    // p1 (Pages < 4) finds Q1, and p2 AND p3 finds Q3, since Q2's Amount of 99.99 is not under 50.
    assertTrue(query("p1 OR (p2 AND p3)", "Pages", "<", "4", "Customer", "LIKE", "\"Smith%\"", "Amount", "<", "50")
        .endsWith(" -> [Q1, Q3]"));
  }

  @Test
  public void textSearch() throws Exception
  {
    // contains becomes contains-text(...) = 1, and the value '"Smith"' appears in the text-search
    // string as 'Smith'.
    assertEquals("/CSDocTest4[@SEMANTICTYPE = 1 AND ( contains-text(@Customer,\"'Smith' \" ) = 1 )] -> [Q2, Q3]",
        query("p1", "Customer", "contains", "'\"Smith\"'"));
    // "contains == 0" gives "= 0", the documents without the text: only Q1.
    assertTrue(query("p1", "Customer", "contains == 0", "'\"Smith\"'").endsWith(" = 0 )] -> [Q1]"));
  }

  @Test
  public void refusesTextForNumbers() throws Exception
  {
    try
    {
      // A quoted value for the integer attribute Pages is answered with CSSearchSyntaxException.
      query("p1", "Pages", ">", "\"many\"");
      fail("a text argument of an integer attribute was taken");
    }
    catch (CSSearchSyntaxException e)
    {
      assertTrue(e.getMessage().contains("not a valid numeric value"));
    }
  }

  /**
   * The timeout makes a hang on the dangling AND fail after 20 seconds instead of blocking the
   * run.
   */
  @Test(timeout = 20000)
  public void refusesATrailingOperator() throws Exception
  {
    try
    {
      query("p1 AND", "Customer", "==", "\"Smith\"");
      fail("a pattern ending in AND was taken");
    }
    catch (CSSearchSyntaxException e)
    {
      assertTrue(e.getMessage().contains("must not end with 'AND'"));
    }
  }
}
