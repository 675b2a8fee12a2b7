/*
 * Runs CSCompShell in a child JVM, in a fresh working folder per call, and checks for text in its
 * console output followed by its trace file. It covers a parse of the sample ini, a missing ini
 * file and a wrong argument count.
 */
package com.ibm.esd.commonstore.control;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * control.CSCompShell run as its users run it, in a working folder that holds its fixed log
 * folder "d:\temp".
 */
public class CSCompShellTest {
    /**
     * A new folder for each test; shell() also makes a new subfolder for each call.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Runs the shell and returns its console output followed by its trace file. */
    private String shell(String... args) throws Exception {
        // Uses the same java binary and class path as the test, so the shell classes and test
        // resources resolve the same way.
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                CSCompShell.class.getName()));
        cmd.addAll(Arrays.asList(args));
        File work = dir.newFolder();
        // The log folder is created before start, because the trace file is read from it
        // afterwards; the read throws if the shell wrote none.
        new File(work, "d:\\temp").mkdir();
        File out = new File(work, "out.txt");
        Process p = new ProcessBuilder(cmd).directory(work).redirectErrorStream(true).redirectOutput(out).start();
        // Waits at most 60 seconds, so a shell that hangs fails the test instead of blocking the
        // build.
        assertTrue("shell did not end", p.waitFor(60, TimeUnit.SECONDS));
        return new String(Files.readAllBytes(out.toPath()))
                + new String(Files.readAllBytes(new File(work, "d:\\temp\\cstrace.trc").toPath()));
    }

    @Test
    public void sampleParsesAndControlReportsTheMissingDispatcher() throws Exception {
        // This works only while the resource is a plain file, not an entry inside a jar.
        String sample = new File(getClass().getResource("/cscompshell.ini").toURI()).getPath();
        String out = shell(sample);
        assertTrue(out, out.contains("INI File Parser:  INI file parsed successfully."));
        // The expected text uses "\n" as the line separator.
        assertTrue(out, out.contains("Initialisation failed.\ncom.ibm.esd.commonstore.server.CSHttpDispatcher"));
        assertTrue(out, out.contains("Starting dispatcher <com.ibm.esd.commonstore.server.CSHttpDispatcher>"));
    }

    @Test
    public void missingFileAndWrongArgumentCount() throws Exception {
        String out = shell("nosuch.ini");
        assertTrue(out, out.contains("No runtime environment could be created."));
        assertTrue(out, out.contains("INI File Parser:  File nosuch.ini not found."));
        out = shell("a.ini", "b.ini");
        assertTrue(out, out.contains("INI File Parser:  Command line argument mismatch."));
    }
}
