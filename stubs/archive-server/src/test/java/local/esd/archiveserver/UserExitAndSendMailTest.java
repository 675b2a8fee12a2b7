package local.esd.archiveserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ibm.esd.commonstore.httpdp.CSUrlSplitter;
import com.ibm.esd.commonstore.sap.httpmodules.CSCommandModuleSendMail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import local.esd.archiveserver.HttpTaskTest.Reply;

/**
 * The archiving user exit (WeltaRix) and sendMail through the running HTTP task: archive X1 has a
 * local exit (the converter stand-in stubs/cprprnt), R1 a remote one (WeltaRix.RMIServer started
 * as a process), F1 a local one whose work folder has no converter; A1 has none. sendMail
 * delivers to a GreenMail SMTP server. All on free ports.
 */
public class UserExitAndSendMailTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static GreenMail smtp;
    private static Process rmiServer;
    private static ArchiveServer server;
    private static int web;

    /** Archive id gets A1's settings and an active exit on host (empty: local, in workDir). */
    private static void exitArchive(Properties p, String id, String host, File workDir) {
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("archive.A1.")) {
                p.setProperty("archive." + id + key.substring(10), p.getProperty(key));
            }
        }
        p.setProperty("archive." + id + ".ExitLocation", "2");
        p.setProperty("archive." + id + ".ExitRemoteHost", host);
        p.setProperty("archive." + id + ".ExitWorkDir", workDir != null ? workDir.getAbsolutePath() : "");
    }

    @BeforeClass
    public static void startSystem() throws Exception {
        smtp = new GreenMail(new ServerSetup(HttpTaskTest.freePort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        int rmiPort = HttpTaskTest.freePort();
        rmiServer = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
            System.getProperty("java.class.path"), "WeltaRix.RMIServer", new File("../cprprnt").getAbsolutePath(),
            Integer.toString(rmiPort)).redirectErrorStream(true).start();
        String bound = new BufferedReader(new InputStreamReader(rmiServer.getInputStream())).readLine();
        assertTrue(bound, bound != null && bound.contains("bound on port"));

        Properties p = HttpTaskTest.shipped();
        p.setProperty("archives", "A1 X1 R1 F1");
        exitArchive(p, "X1", "", new File("../cprprnt"));
        exitArchive(p, "R1", "localhost:" + rmiPort, null);
        exitArchive(p, "F1", "", tmp.newFolder("noconverter"));
        // a timeout puts the JVM-wide RMI socket factory in place on the first remote call
        p.setProperty("UserExitTimeOut", "60");
        web = HttpTaskTest.freePort();
        server = HttpTaskTest.start(p, tmp.newFolder("work"), "HTTP1 CM1", new File("../cssecpro/target/lib"), web, 0);
    }

    @AfterClass
    public static void stopSystem() {
        if (server != null) {
            server.shutdown();
        }
        if (rmiServer != null) {
            rmiServer.destroy();
        }
        if (smtp != null) {
            smtp.stop();
        }
    }

    private static Reply put(String uri, String content) throws Exception {
        return HttpTaskTest.send(web, "PUT", uri, content.getBytes(StandardCharsets.ISO_8859_1), "Content-Type: text/plain");
    }

    private static Reply get(String uri) throws Exception {
        return HttpTaskTest.send(web, "GET", uri, null);
    }

    private static String al(String command, String contRep, String docId) {
        return "/?" + command + "&pVersion=0045&contRep=" + contRep + "&docId=" + docId;
    }

    /** Asserts that component compId of the document is stored as a TIFF image. */
    private static void assertTiff(String contRep, String docId, String compId) throws Exception {
        Reply r = get(al("get", contRep, docId) + "&compId=" + compId);
        assertEquals(200, r.status);
        assertEquals("image/tiff", r.header("Content-Type"));
        assertEquals("MM\0*", new String(r.body, 0, 4, StandardCharsets.ISO_8859_1));
    }

    @Test
    public void localExitStoresComponentDataAsTiff() throws Exception {
        assertEquals(201, put(al("create", "X1", "LOC1") + "&compId=data", "converted locally").status);
        assertTiff("X1", "LOC1", "data");

        String multipart = "--PART\r\nX-compId: data\r\nContent-Type: text/plain\r\n\r\nposted\r\n"
            + "--PART\r\nX-compId: note\r\nContent-Type: text/plain\r\n\r\nleft as it is\r\n--PART--\r\n";
        assertEquals(201, HttpTaskTest.send(web, "POST", al("create", "X1", "LOC2"), multipart.getBytes(StandardCharsets.ISO_8859_1),
            "Content-Type: multipart/form-data; boundary=PART").status);
        assertTiff("X1", "LOC2", "data");
        assertEquals("left as it is", get(al("get", "X1", "LOC2") + "&compId=note").text());

        Reply r = put(al("create", "F1", "LOC3") + "&compId=data", "no converter");
        assertEquals(500, r.status);
        assertTrue(r.text(), r.text().contains("Archiving user exit failed."));
    }

    @Test
    public void remoteExitStoresTiffOnEveryCall() throws Exception {
        assertEquals(201, put(al("create", "R1", "REM1") + "&compId=data", "converted remotely").status);
        assertEquals(201, put(al("create", "R1", "REM2") + "&compId=data", "once more").status);
        assertTiff("R1", "REM1", "data");
        assertTiff("R1", "REM2", "data");
        // several requests at once: each gets its own conversion
        ExecutorService clients = Executors.newFixedThreadPool(4);
        List<Future<Reply>> replies = new ArrayList<Future<Reply>>();
        for (int i = 0; i < 4; i++) {
            final String uri = al("create", "R1", "REMC" + i) + "&compId=data";
            replies.add(clients.submit(() -> put(uri, "one of several")));
        }
        for (Future<Reply> reply : replies) {
            assertEquals(201, reply.get().status);
        }
        clients.shutdown();
        for (int i = 0; i < 4; i++) {
            assertTiff("R1", "REMC" + i, "data");
        }
    }

    /** Sends a sendMail request for the document; mail is the request body, one field a line. */
    private static Reply sendMail(String docId, String mail) throws Exception {
        String url = CSUrlSplitter.createSecureURL("http", "localhost", web, "", "sendMail",
            new String[] {"contRep", "docId"}, new String[] {"A1", docId}, new String[0], new String[0]);
        return put(url.substring(url.indexOf("/?")), mail);
    }

    /** The mail body: recipient, sender, subject, mail host, debug flag, text. */
    private static String mail(String to, String text) {
        return to + "\nsap@sender.test\nYour document\n127.0.0.1:" + smtp.getSmtp().getPort() + "\nfalse\n" + text + "\n";
    }

    @Test
    public void sendMailDeliversTheDocumentAsAttachment() throws Exception {
        put(al("create", "A1", "MAIL1") + "&compId=data", "the archived document");
        assertEquals(200, sendMail("MAIL1", mail("anna@attach.test", "Here it is.")).status);
        MimeMessage[] mails = smtp.getReceivedMessagesForDomain("attach.test");
        // the sender is a recipient too: a copy for each
        assertEquals(2, mails.length);
        assertEquals("sap@sender.test, anna@attach.test", mails[0].getHeader("To", ", "));
        assertEquals("Your document", mails[0].getSubject());
        Multipart parts = (Multipart) mails[0].getContent();
        assertEquals(2, parts.getCount());
        assertEquals("Here it is.", parts.getBodyPart(0).getContent().toString().trim());
        assertEquals("the archived document", new String(parts.getBodyPart(1).getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1));
    }

    @Test
    public void sendMailDeliversALinkToTheDocument() throws Exception {
        put(al("create", "A1", "MAIL2") + "&compId=data", "linked document");
        assertEquals(200, sendMail("MAIL2", mail("ben@link.test", "Open it: " + CSCommandModuleSendMail.SENDASLINK)).status);
        MimeMessage[] mails = smtp.getReceivedMessagesForDomain("link.test");
        assertEquals(2, mails.length);
        Multipart parts = (Multipart) mails[0].getContent();
        assertEquals(1, parts.getCount());
        Matcher link = Pattern.compile("Open it: \\s*http://[^/]+(/cs\\?sGet&\\S+)").matcher(parts.getBodyPart(0).getContent().toString());
        assertTrue(link.find());
        Matcher target = Pattern.compile("URL=https?://[^/]+(/[^\"]*)\"").matcher(get(link.group(1)).text());
        assertTrue(target.find());
        assertEquals("linked document", get(target.group(1).replace("&amp;", "&")).text());
    }

    @Test
    public void sendMailWithoutRecipientIsRefused() throws Exception {
        put(al("create", "A1", "MAIL3") + "&compId=data", "not sent");
        int delivered = smtp.getReceivedMessages().length;
        Reply r = sendMail("MAIL3", "");
        assertEquals(400, r.status);
        assertTrue(r.text(), r.text().contains("unexpected end of request body at reading destination address"));
        assertEquals(404, sendMail("MAIL3", mail("", "nobody")).status);
        assertEquals(delivered, smtp.getReceivedMessages().length);
    }
}
