/*
 * Writes one small file once, then searches it for WORKER with different start and end offsets,
 * case flags and hit limits, and compares the offsets found. The Vector form fills the list and
 * returns the hit count, which hits checks against the list size. The array form returns the
 * offsets, or null when nothing matches. A start of -1 searches backwards from the end, and an end
 * of -1 runs to the end.
 */
package com.ibm.esd.commonstore.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * util.FullTextSearcher.search: direction, case, start/end limits and hit limit.
 */
public class FullTextSearchTest {
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();
    private static File file;

    @BeforeClass
    public static void write() throws Exception {
        // WORKER at 0 and 18, worker at 11, Worker at 25
        file = dir.newFile("data.trc");
        // The text is ASCII, so character offsets equal byte offsets: 31 bytes in all.
        Files.write(file.toPath(), "WORKER abc worker WORKER Worker".getBytes());
    }

    private static String hits(long start, long end, boolean caseSensitive, long limit) throws Exception {
        Vector offsets = new Vector();
        long count = FullTextSearcher.search("WORKER", file, start, end, caseSensitive, limit, offsets);
        // The returned count must equal the number of offsets collected.
        assertEquals(offsets.size(), count);
        return offsets.toString();
    }

    @Test
    public void forwardAndBackwardWithAndWithoutCase() throws Exception {
        assertEquals("[0, 11, 18, 25]", hits(0, -1, false, 100));
        // Case-sensitive, only the two upper-case WORKER at 0 and 18 match.
        assertEquals("[0, 18]", hits(0, -1, true, 100));
        assertEquals("[25, 18, 11, 0]", hits(-1, 0, false, 100));
        assertEquals("[18, 0]", hits(-1, 0, true, 100));
    }

    @Test
    public void startEndAndHitLimits() throws Exception {
        // a hit counts only when it lies wholly between the limits
        assertEquals("[11, 18]", hits(1, 24, false, 100));
        // WORKER at 18 covers 18 to 23, so an end of 24 keeps it and an end of 23 drops it; a
        // start of 1 excludes the hit at 0.
        assertEquals("[11]", hits(1, 23, false, 100));
        // A start above the end searches backwards and finds the same hits in reverse order.
        assertEquals("[18, 11]", hits(24, 1, false, 100));
        // The limit stops the search after that many hits, counted in search direction: 2 forwards
        // gives 0 and 11.
        assertEquals("[0, 11]", hits(0, -1, false, 2));
        // Backwards with a limit of 1 gives only the last occurrence, at 25.
        assertEquals("[25]", hits(-1, 0, false, 1));
        // With both limits at -1, the result is -1 rather than a count.
        assertEquals(-1, FullTextSearcher.search("WORKER", file, -1, -1, false, 100, new Vector()));
    }

    @Test(timeout = 20000)
    public void limitsPastTheEndOfTheFileEndTheSearch() throws Exception {
        // the agent passes byte counts, which lie past the last character of a multi-byte text
        assertEquals("[0, 11, 18, 25]", hits(0, 20000000, false, 100));
        assertEquals("[25, 18, 11, 0]", hits(20000000, 0, false, 100));
    }

    @Test
    public void arrayFormAsTheAgentCallsIt() throws Exception {
        // Same arguments without the Vector; the hits come back as a long array in search order.
        assertArrayEquals(new long[] {0, 18}, FullTextSearcher.search("WORKER", file, 0, -1, true, 10));
        // No hit gives null, not an empty array.
        assertNull(FullTextSearcher.search("nothing", file, 0, -1, false, 10));
    }
}
