/*
 * Runs CSAdminSrv and CSAdminModule on free loopback ports. The first test swaps System.in and
 * System.out to feed a script to the console client CSAdminClt and checks the printed text. It
 * also checks that a second, plain connection receives each shutdown command as a serialized
 * CSAdminCommand, and that a text line then ends the server thread. The second test sends commands
 * the way a console does, a 'J' byte followed by a serialized CSAdminCommand, and polls the module
 * until its control callback reports a shutdown.
 */
package com.ibm.esd.commonstore.adminsrv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * CSAdminSrv on a free port: commands from the console client CSAdminClt reach the other
 * connection, and a text exit stops the server.
 */
public class CSAdminRelayTest {

    private static int freePort() throws Exception {
        // Port 0 lets the system choose a free port; the socket is closed again so the server
        // under test can bind that number.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    @Test
    public void consoleCommandsReachTheOtherConnection() throws Exception {
        int port = freePort();
        // Nothing listens on this port, so the script's connect command must report the server as
        // not available.
        int deadPort = freePort();
        CSAdminSrv server = new CSAdminSrv(port);
        // The relay target connects before the client runs so it receives every broadcast; the
        // 10-second read timeout keeps a missing command from hanging the test.
        Socket other = new Socket(InetAddress.getLoopbackAddress(), port);
        other.setSoTimeout(10000);

        // each command opens its own socket; the ones closed before must not stop later broadcasts
        String commands = "help\nshutdown\nshutdown now\nshutdown\nshutdown now\nshutdown\nfoo\n"
                + "connect localhost " + deadPort + "\nshutdown\nexit\n";
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(commands.getBytes()));
            System.setOut(new PrintStream(console, true));
            CSAdminClt.main(new String[] {"localhost", String.valueOf(port)});
        } finally {
            // Restored in finally so later tests get the real console even when the client throws.
            System.setIn(in);
            System.setOut(out);
        }
        String text = console.toString();
        assertTrue(text, text.contains("Available commands:"));
        assertTrue(text, text.contains("The command <foo> is unknown"));
        assertTrue(text, text.contains("Admin server <localhost> at port <" + deadPort + "> is not available"));

        int[] received = new int[5];
        for (int i = 0; i < received.length; i++) {
            // A new ObjectInputStream is made per command, matching senders that open a new object
            // stream, and so a new stream header, for each command.
            received[i] = ((CSAdminCommand) new ObjectInputStream(other.getInputStream()).readObject()).getCommand();
        }
        // Sorting makes the check independent of arrival order. The expected array is written
        // ascending, so it assumes CMD_SHUTDOWN_NORMAL is below CMD_SHUTDOWN_IMMEDIATE.
        Arrays.sort(received);
        int n = CSAdminCommand.CMD_SHUTDOWN_NORMAL;
        int now = CSAdminCommand.CMD_SHUTDOWN_IMMEDIATE;
        assertEquals(Arrays.toString(new int[] {n, n, n, now, now}), Arrays.toString(received));

        // a text line is led by one byte that is not 'J'
        Socket console2 = new Socket(InetAddress.getLoopbackAddress(), port);
        console2.getOutputStream().write("Texit\n".getBytes());
        // Waits at most 10 seconds; isAlive then shows whether the text "exit" ended the server
        // thread.
        server.join(10000);
        assertFalse(server.isAlive());
        console2.close();
        other.close();
    }

    @Test(timeout = 20000)
    public void moduleShutsDownOnShutdownCommandsOnly() throws Exception {
        int port = freePort();
        final List<String> shutdowns = new Vector<String>();
        // The callback records each shutdown type's name in a synchronized Vector that the loop
        // below polls.
        CSAdminModule module = new CSAdminModule(new ICSModuleControl() {
            public void shutdown(CSShutdownType type) {
                shutdowns.add(type.name());
            }
        }, "localhost", port, false);
        Socket other = new Socket(InetAddress.getLoopbackAddress(), port);
        // Of these three commands, only the last is a shutdown, so only it may reach the callback.
        int[] commands = {CSAdminCommand.CMD_LIST, CSAdminCommand.CMD_NONE, CSAdminCommand.CMD_SHUTDOWN_IMMEDIATE};
        for (int command : commands) {
            Socket console = new Socket(InetAddress.getLoopbackAddress(), port);
            console.getOutputStream().write('J');
            ObjectOutputStream oos = new ObjectOutputStream(console.getOutputStream());
            oos.writeObject(new CSAdminCommand(command));
            oos.flush();
            // relayed before the next one is sent
            new ObjectInputStream(other.getInputStream()).readObject();
        }
        // Polls the module every 10 ms; if no shutdown ever arrives, the 20-second test timeout
        // ends the loop.
        while (shutdowns.isEmpty()) {
            module.checkAdminConnection();
            Thread.sleep(10);
        }
        // Exactly one entry proves that LIST and NONE, though relayed, did not shut the module
        // down.
        assertEquals("[IMMEDIATE]", shutdowns.toString());
        other.getOutputStream().write("Texit\n".getBytes());
        other.close();
    }
}
