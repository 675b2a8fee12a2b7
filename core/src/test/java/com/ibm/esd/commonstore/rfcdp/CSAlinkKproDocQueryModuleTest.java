/*
 * Runs CSAlinkKproDocQueryModule against a fake worker connection, built as a dynamic proxy, and
 * compares the search it would send. Before each test, setUp sets the static fields
 * CSDispatcher.messaging and CSDispatcher.comm, and comm hands out the proxy. query fills the RFC
 * tables, calls execute and formats the CS_DominoSearchMessage the proxy captured. Refusals reach
 * the test as JRfcRfcAbapException with the key QUERY_ERROR.
 */
package com.ibm.esd.commonstore.rfcdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.control.CSSocketCommunication;
import com.ibm.esd.commonstore.control.ICSWorkerConnection;
import com.ibm.esd.commonstore.dp.CSDispatcher;
import com.ibm.esd.commonstore.messaging.ESDMessaging;
import com.ibm.esd.util.comm.cs.CS_AttrPart;
import com.ibm.esd.util.comm.cs.CS_DominoSearchMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnPart;
import com.ibm.esd.util.comm.cs.CS_SearchAttrPart;
import com.sap.rfc.IImpExpParam;
import com.sap.rfc.ITable;
import com.sap.rfc.exception.JRfcRfcAbapException;

import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The query parser of ALINK_KPRO_DOC_QUERY_RFC: SAP's query rows (in reverse Polish order) become
 * the search pattern and predicates sent to the archive server. The module runs with a worker
 * whose connection knows the attributes NAME (string), AMOUNT (number), DOCDATE (date) and
 * CREATED (timestamp) and records the search it gets.
 */
public class CSAlinkKproDocQueryModuleTest {
    /**
     * Set by the proxy when dominoSearch is called; query clears it before each run.
     */
    private CS_DominoSearchMessage search;
    private CSAlinkKproDocQueryModule module;

    @Before
    public void setUp() throws Exception {
        CSDispatcher.messaging = new ESDMessaging(0L);
        // getAttributs gets the four typed attributes, and dominoSearch has its message recorded.
        // Both return one CS_ReturnMessage holding one CS_ReturnPart.
        final ICSWorkerConnection wc = (ICSWorkerConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {ICSWorkerConnection.class}, (proxy, method, args) -> {
                    CS_ReturnPart part = new CS_ReturnPart();
                    if (method.getName().equals("getAttributs")) {
                        String[] names = {"NAME", "AMOUNT", "DOCDATE", "CREATED"};
                        CSAttributeType[] types = {CSAttributeType.STRING, CSAttributeType.NUMBER,
                                CSAttributeType.DATE, CSAttributeType.TIMESTAMP};
                        CS_AttrPart[] attrs = new CS_AttrPart[names.length];
                        for (int i = 0; i < attrs.length; i++) {
                            attrs[i] = new CS_AttrPart(names[i]);
                            attrs[i].setAttrType(types[i]);
                        }
                        part.setListParts(attrs, attrs.length);
                    } else if (method.getName().equals("dominoSearch")) {
                        search = (CS_DominoSearchMessage) args[0];
                    } else {
                        // Any other method throws UnsupportedOperationException naming that
                        // method.
                        throw new UnsupportedOperationException(method.getName());
                    }
                    CS_ReturnMessage answer = new CS_ReturnMessage();
                    answer.setListParts(new CS_ReturnPart[] {part}, 1);
                    return answer;
                });
        // createWorkerConnection does nothing, and getWorkerConnection always returns the proxy.
        CSDispatcher.comm = new CSSocketCommunication() {
            public void createWorkerConnection(Object[] param) {
            }

            public ICSWorkerConnection getWorkerConnection() {
                return wc;
            }
        };
        // The raw Vector given to the module holds a single CSRfcWorker.
        Vector pool = new Vector();
        pool.add(new CSRfcWorker());
        module = new CSAlinkKproDocQueryModule(pool);
    }

    /**
     * Runs the query; each row is "LOCATION OPERATOR VALUE1" or "O OPERATOR" and gives the
     * pattern and the predicates sent, as "pattern | name op value; ...".
     */
    private String query(String... rows) throws Exception {
        Toadocsp_sStructure docsp = new Toadocsp_sStructure();
        docsp.setName("A1");
        Toaqyat_sTable params = new Toaqyat_sTable();
        Toaqyat_sTableRow maxHits = params.createEmptyRow();
        maxHits.setValue2("10");
        params.appendRow(maxHits);
        Toaqyse_sTable queryTab = new Toaqyse_sTable();
        for (String r : rows) {
            // The limit of 3 keeps spaces inside the value: "NAME EQ Sm ith" gives the value "Sm
            // ith", while "O AND" gives two parts.
            String[] v = r.split(" ", 3);
            Toaqyse_sTableRow row = queryTab.createEmptyRow();
            // Operator rows carry only their operator, in value1; attribute rows carry location,
            // operator and value1.
            if (v[0].equals("O")) {
                row.setRowtype("O");
                row.setValue1(v[1]);
            } else {
                row.setRowtype("A");
                row.setLocation(v[0]);
                row.setOperator(v[1]);
                row.setValue1(v[2]);
            }
            queryTab.appendRow(row);
        }
        // Only params and queryTab have rows here; the other five tables are passed empty.
        ITable[] tables = {new Toalan_sTable().getEmbeddedTable(), params.getEmbeddedTable(),
                queryTab.getEmbeddedTable(), new Toatatr_sTable().getEmbeddedTable(),
                new Toarange_sTable().getEmbeddedTable(), new Toarsdoc_sTable().getEmbeddedTable(),
                new Toarsatr_sTable().getEmbeddedTable()};
        // Cleared so that a search left over from an earlier run is never read.
        search = null;
        module.execute(new IImpExpParam[] {docsp.getEmbeddedStructure(), null}, new IImpExpParam[1], tables);
        // If dominoSearch was not called, search is null and this throws NullPointerException.
        // Each predicate is preceded by a space and ended by ';'.
        StringBuilder sb = new StringBuilder(search.getSearchpattern() + " |");
        for (CS_SearchAttrPart p : search.getSearchattrListParts()) {
            sb.append(' ').append(p.getAttrName()).append(' ').append(p.getAttrOperator()).append(' ')
                    .append(p.getAttrValue()).append(';');
        }
        return sb.toString();
    }

    private void assertQueryError(String message, String... rows) throws Exception {
        try {
            query(rows);
            fail("accepted");
        } catch (JRfcRfcAbapException e) {
            // getKey gives the exception key, and getMessage the text compared with message.
            assertEquals("QUERY_ERROR", e.getKey());
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void operatorsBecomeSearchOperators() throws Exception {
        // Each pair is an RFC operator and the search operator it becomes; the value 5 is sent
        // quoted even for the number attribute AMOUNT.
        String[][] ops = {{"EQ", "=="}, {"NE", "<>"}, {"GT", ">"}, {"LT", "<"}, {"GE", ">="}, {"LE", "<="}};
        for (String[] op : ops) {
            assertEquals("p1 | AMOUNT " + op[1] + " \"5\";", query("AMOUNT " + op[0] + " 5"));
        }
    }

    @Test
    public void andOrBuildTheInfixPatternInRowOrder() throws Exception {
        // The rows are reverse Polish: AND joins the first two rows into (p1 AND p2), then OR
        // joins that with p3. Predicates are numbered in row order.
        assertEquals("((p1 AND p2) OR p3) | NAME == \"Smith\"; AMOUNT > \"5\"; NAME <> \"Miller\";",
                query("NAME EQ Smith", "AMOUNT GT 5", "O AND", "NAME NE Miller", "O OR"));
    }

    @Test
    public void notTakesOneOperand() throws Exception {
        // NOT with one operand leaves only p1 and its predicate, with no NOT in the pattern; two
        // operands before NOT make the query malformed.
        assertEquals("p1 | NAME == \"Smith\";", query("NAME EQ Smith", "O NOT"));
        assertQueryError("Query malformed.", "NAME EQ Smith", "AMOUNT GT 5", "O NOT");
    }

    @Test
    public void wildcardsMakeALikePredicate() throws Exception {
        // * becomes % and ? becomes _, and EQ with a wildcard becomes LIKE: Sm*t? gives Sm%t_.
        assertEquals("p1 | NAME LIKE \"Sm%t_\";", query("NAME EQ Sm*t?"));
    }

    @Test
    public void datesAndTimestampsTakeTheArchiveFormat() throws Exception {
        // A DATE value of 20240315 is sent as 2024-03-15.
        assertEquals("p1 | DOCDATE >= \"2024-03-15\";", query("DOCDATE GE 20240315"));
        // EQ on a TIMESTAMP becomes a whole-day range: two predicates joined by AND, from
        // 00.00.00.000000 to 23.59.59.999999.
        assertEquals("(p1 AND p2) | CREATED >= \"2024-03-15-00.00.00.000000\"; CREATED <= \"2024-03-15-23.59.59.999999\";",
                query("CREATED EQ 20240315"));
    }

    @Test
    public void unsupportedQueriesAnswerQueryError() throws Exception {
        // BT is a known operator but refused, XX is unknown, attribute rows with no closing
        // operator are refused, and an empty query table gives the last message.
        assertQueryError("Operator not supported.", "AMOUNT BT 5");
        assertQueryError("Unknown operator.", "AMOUNT XX 5");
        assertQueryError("Last line in query table must be an operator.", "NAME EQ Smith", "AMOUNT GT 5");
        assertQueryError("No paramters in query.");
    }
}
