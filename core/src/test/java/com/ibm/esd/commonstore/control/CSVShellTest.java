package com.ibm.esd.commonstore.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ProcessBuilder.Redirect;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * control.CSVShell under a virtual X display (Debian package xvfb) that the test starts itself.
 */
public class CSVShellTest {

    @Test
    public void windowOpensAndCloses() throws Exception {
        // Xvfb picks a free display number and writes it to its standard output
        Process xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-nolisten", "tcp")
                .redirectError(Redirect.DISCARD).start();
        try {
            // With -displayfd 1, Xvfb writes only the display number to its standard output. This
            // read blocks until that line arrives.
            String display = new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine();
            // A separate JVM is needed because AWT takes DISPLAY from the environment at start-up,
            // and this JVM's environment cannot be changed.
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                    System.getProperty("java.class.path"), CSVShellTest.class.getName()).redirectErrorStream(true);
            // Xvfb writes only the number, so the colon is added here.
            pb.environment().put("DISPLAY", ":" + display);
            Process shell = pb.start();
            // the program ends by itself once its window is closed
            assertTrue("still running", shell.waitFor(60, TimeUnit.SECONDS));
            String out = new String(shell.getInputStream().readAllBytes());
            // The size is the one CSVShell gives its window. The line ends are those of println on
            // a Unix system.
            assertEquals("opened 670x457\nclosed\n", out);
        } finally {
            // Stops the X server even when an assertion fails.
            xvfb.destroy();
        }
    }

    /** In the child JVM: CSVShell as its main starts it, closed as a window manager's close button does. */
    public static void main(String[] args) throws Exception {
        CSVShell.main(args);
        // Assumes the CSVShell window is the first frame this JVM creates.
        Frame frame = Frame.getFrames()[0];
        // The window may become visible only after main has returned.
        while (!frame.isShowing()) {
            Thread.sleep(50);
        }
        System.out.println("opened " + frame.getWidth() + "x" + frame.getHeight());
        // Posting through the event queue runs the window's listeners the way a close button does.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        // isDisplayable turns false once the window has been disposed.
        while (frame.isDisplayable()) {
            Thread.sleep(50);
        }
        System.out.println("closed");
    }
}
