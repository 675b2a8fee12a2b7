package local.esd.archiveserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The HTTP task started without the security library on its library path: certificates are
 * refused and so is every signed request to the protected archive; the task ends on stop.
 */
public class HttpTaskWithoutSecurityLibraryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void certificatesAndSignedRequestsAreRefused() throws Exception {
        int web = HttpTaskTest.freePort();
        ArchiveServer server = HttpTaskTest.start(tmp.newFolder("work"), "HTTP1", tmp.newFolder("nolib"), web, 0);
        try {
            File dir = tmp.newFolder("certs");
            HttpTaskTest.makeCertificate(dir, "ID3");
            HttpTaskTest.Reply r = HttpTaskTest.send(web, "PUT", "/?putCert&pVersion=0046&contRep=P1&authId=ID3",
                Files.readAllBytes(new File(dir, "ID3.der").toPath()));
            assertEquals(406, r.status);
            r = HttpTaskTest.send(web, "GET", "/?getCert&pVersion=0046&contRep=P1", null);
            assertEquals("no certificate stored", "security=\"1\";\r\n", r.text());
            String exp = "20991231235959";
            String key = HttpTaskTest.secKey(dir, "ID3", "P1rID3" + exp + "PROT1");
            assertEquals(401, HttpTaskTest.send(web, "GET", HttpTaskTest.signedGet("ID3", exp, "PROT1", key), null).status);
        } finally {
            server.shutdown();
        }
        // the task ends on the stop message once its requests are done
        assertTrue(server.status(), server.status().contains("process HTTP1 ended, exit code 0"));
    }
}
