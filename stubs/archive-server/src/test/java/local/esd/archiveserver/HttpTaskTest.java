package local.esd.archiveserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSHttpRepository;
import com.ibm.esd.commonstore.exception.CSServerConnectionException;
import com.ibm.esd.commonstore.httpdp.CSUrlSplitter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The HTTP content server task (httpdp.CSHttpTask) as the archive-server stand-in starts it with
 * its shipped settings (archives A1 open, P1 protected, S1 HTTPS only, E1 eClient viewing) and the
 * content-manager agent CM1, on free ports: each command through the running task, the request
 * checks, and signed requests against certificates stored with putCert.
 */
public class HttpTaskTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static ArchiveServer server;
    private static int web;
    private static int ssl;
    private static SSLContext trust;

    /** A reply read off the socket: status, header block and body. */
    static final class Reply {
        final int status;
        final String head;
        final byte[] body;

        Reply(byte[] all) {
            String text = new String(all, StandardCharsets.ISO_8859_1);
            int end = text.indexOf("\r\n\r\n");
            head = text.substring(0, end);
            body = text.substring(end + 4).getBytes(StandardCharsets.ISO_8859_1);
            status = Integer.parseInt(head.split(" ")[1]);
        }

        String header(String name) {
            Matcher m = Pattern.compile("(?im)^" + name + ": (.*)$").matcher(head);
            return m.find() ? m.group(1).trim() : null;
        }

        String text() {
            return new String(body, StandardCharsets.ISO_8859_1);
        }
    }

    static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Starts the stand-in with the shipped settings file and the given tasks, on free ports, in
     * workdir; library is the folder of the security library; waits until the HTTP task answers
     * and, with an agent, until it serves every archive.
     */
    static ArchiveServer start(File workdir, String tasks, File library, int webPort, int sslPort) throws Exception {
        return start(shipped(), workdir, tasks, library, webPort, sslPort);
    }

    /** The shipped settings file. */
    static Properties shipped() throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream("archive-server.properties")) {
            p.load(in);
        }
        return p;
    }

    /** Starts the stand-in as above with the settings p. */
    static ArchiveServer start(Properties p, File workdir, String tasks, File library, int webPort, int sslPort) throws Exception {
        p.setProperty("port", "0");
        p.setProperty("workdir", workdir.getPath());
        p.setProperty("tasks", tasks);
        p.setProperty("library.path", library.getPath());
        p.setProperty("WebPort", Integer.toString(webPort));
        p.setProperty("SslWebPort", Integer.toString(sslPort));
        ArchiveServer s = new ArchiveServer(new Settings(p, new File("").getAbsoluteFile()));
        s.start();
        s.startTasks();
        long end = System.currentTimeMillis() + 90000;
        while (!(answers(webPort) && (!tasks.contains("CM1") || !s.status().contains(": not served")))) {
            if (System.currentTimeMillis() > end) {
                s.shutdown();
                fail("system not up: " + s.status());
            }
            Thread.sleep(100);
        }
        return s;
    }

    private static boolean answers(int port) {
        try (Socket s = new Socket("localhost", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @BeforeClass
    public static void startSystem() throws Exception {
        web = freePort();
        ssl = freePort();
        server = start(tmp.newFolder("work"), "HTTP1 CM1", new File("../cssecpro/target/lib"), web, ssl);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(tmp.getRoot(), "work/keystore.p12"))) {
            ks.load(in, "changeit".toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        trust = SSLContext.getInstance("TLS");
        trust.init(null, tmf.getTrustManagers(), null);
    }

    @AfterClass
    public static void stopSystem() {
        if (server != null) {
            server.shutdown();
        }
    }

    /** Sends a request (its line and headers, no Host header added) and reads the whole reply. */
    static Reply request(int port, boolean overSsl, String head, byte[] body) throws IOException {
        try (Socket s = overSsl ? trust.getSocketFactory().createSocket("localhost", port)
            : new Socket("localhost", port)) {
            OutputStream out = s.getOutputStream();
            String h = head + "\r\n" + (body != null ? "Content-Length: " + body.length + "\r\n" : "") + "\r\n";
            out.write(h.getBytes(StandardCharsets.ISO_8859_1));
            if (body != null) {
                out.write(body);
            }
            out.flush();
            return new Reply(s.getInputStream().readAllBytes());
        }
    }

    static Reply send(int port, String method, String uri, byte[] body, String... headers) throws IOException {
        StringBuilder head = new StringBuilder(method + " " + uri + " HTTP/1.1\r\nHost: localhost:" + port);
        for (String h : headers) {
            head.append("\r\n").append(h);
        }
        return request(port, false, head.toString(), body);
    }

    private static Reply get(String uri, String... headers) throws IOException {
        return send(web, "GET", uri, null, headers);
    }

    private static Reply getSsl(String uri) throws IOException {
        return request(ssl, true, "GET " + uri + " HTTP/1.1\r\nHost: localhost:" + ssl, null);
    }

    private static Reply put(String uri, String content) throws IOException {
        return send(web, "PUT", uri, content.getBytes(StandardCharsets.ISO_8859_1), "Content-Type: text/plain");
    }

    /** A multipart POST; parts are pairs of part headers and content. */
    private static Reply post(String uri, String... parts) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < parts.length; i += 2) {
            b.append("--PART\r\nContent-Type: text/plain\r\n").append(parts[i]).append("\r\n\r\n")
                .append(parts[i + 1]).append("\r\n");
        }
        b.append("--PART--\r\n");
        return send(web, "POST", uri, b.toString().getBytes(StandardCharsets.ISO_8859_1),
            "Content-Type: multipart/form-data; boundary=PART");
    }

    private static String al(String command, String contRep, String docId) {
        return "/?" + command + "&pVersion=0045&contRep=" + contRep + "&docId=" + docId;
    }

    @Test
    public void createWithPutThenGetAndHead() throws Exception {
        assertEquals(201, put(al("create", "A1", "PUT1") + "&compId=data", "hello world").status);
        Reply r = get(al("get", "A1", "PUT1") + "&compId=data");
        assertEquals(200, r.status);
        assertEquals("text/plain", r.header("Content-Type"));
        assertEquals("hello world", r.text());
        r = send(web, "HEAD", al("get", "A1", "PUT1") + "&compId=data", null);
        assertEquals(200, r.status);
        assertEquals("11", r.header("Content-Length"));
        assertEquals(0, r.body.length);
    }

    @Test
    public void createWithPostThenDocGetAndInfo() throws Exception {
        assertEquals(201, post(al("create", "A1", "POST1"), "X-compId: data", "first", "X-compId: data2", "second").status);
        Reply r = get(al("docGet", "A1", "POST1"));
        assertEquals(200, r.status);
        assertTrue(r.header("Content-Type"), r.header("Content-Type").startsWith("multipart/form-data"));
        assertTrue(r.text(), r.text().matches("(?s).*X-compId: data\r\n.*first.*X-compId: data2\r\n.*second.*"));
        r = get(al("info", "A1", "POST1"));
        assertEquals(200, r.status);
        assertEquals("2", r.header("X-numComps"));
        assertTrue(r.text(), r.text().contains("X-Content-Length: 6"));
    }

    @Test
    public void mCreateCreatesEachDocumentAndReportsAnExistingOne() throws Exception {
        assertEquals(201, put(al("create", "A1", "MC0") + "&compId=data", "there").status);
        Reply r = post(al("mCreate", "A1", "MC"), "X-docId: MC1\r\nX-compId: data", "one",
            "X-docId: MC1\r\nX-compId: data2", "one more", "X-docId: MC2\r\nX-compId: data", "two",
            "X-docId: MC0\r\nX-compId: data", "again");
        assertEquals(250, r.status);
        assertTrue(r.text(), r.text().startsWith("docId=\"MC1\";retCode=\"201\";"));
        assertTrue(r.text(), r.text().contains("docId=\"MC0\";retCode=\"403\";"));
        assertEquals("one more", get(al("get", "A1", "MC1") + "&compId=data2").text());
        assertEquals("two", get(al("get", "A1", "MC2") + "&compId=data").text());
    }

    @Test
    public void appendAddsToAComponent() throws Exception {
        put(al("create", "A1", "APP1") + "&compId=data", "first;");
        assertEquals(200, put(al("append", "A1", "APP1") + "&compId=data", "second").status);
        assertEquals("first;second", get(al("get", "A1", "APP1") + "&compId=data").text());
    }

    @Test
    public void updateReplacesAComponentWithPutAndTheDocumentWithPost() throws Exception {
        put(al("create", "A1", "UPD1") + "&compId=data", "old");
        assertEquals(200, put(al("update", "A1", "UPD1") + "&compId=data", "new").status);
        assertEquals("new", get(al("get", "A1", "UPD1") + "&compId=data").text());
        assertEquals(200, post(al("update", "A1", "UPD1"), "X-compId: data", "newer", "X-compId: data3", "third").status);
        assertEquals("newer", get(al("get", "A1", "UPD1") + "&compId=data").text());
        assertEquals("third", get(al("get", "A1", "UPD1") + "&compId=data3").text());
    }

    @Test
    public void deleteRemovesAComponentThenTheDocument() throws Exception {
        post(al("create", "A1", "DEL1"), "X-compId: data", "first", "X-compId: data2", "second");
        assertEquals(200, get(al("delete", "A1", "DEL1") + "&compId=data2").status);
        assertEquals(404, get(al("get", "A1", "DEL1") + "&compId=data2").status);
        assertEquals("first", get(al("get", "A1", "DEL1") + "&compId=data").text());
        assertEquals(200, get(al("delete", "A1", "DEL1")).status);
        assertEquals(404, get(al("get", "A1", "DEL1")).status);
    }

    @Test
    public void searchAndAttrSearchGiveTheOffsetsOfTheHits() throws Exception {
        post(al("create", "A1", "SRCH1"), "X-compId: data", "first component with PATTERN inside and PATTERN again",
            "X-compId: descr", "0 30 DAIN1000 first line\n30 25 DAIN2000 second\n55 20 DAIN1000 third\n");
        Reply r = get(al("search", "A1", "SRCH1") + "&compId=data&pattern=PATTERN&numResults=5");
        assertEquals(200, r.status);
        assertEquals("2;21;40;", r.text());
        r = get(al("attrSearch", "A1", "SRCH1") + "&pattern=0+4+1000&numResults=5");
        assertEquals(200, r.status);
        assertEquals("2;0;30;55;20;", r.text());
        // a window running past the end of a line still holds the value
        assertEquals("2;0;30;55;20;", get(al("attrSearch", "A1", "SRCH1") + "&pattern=0+20+1000&numResults=5").text());
    }

    @Test
    public void serverInfoListsTheArchivesAndTheirState() throws Exception {
        Reply r = get("/?serverInfo&pVersion=0045");
        assertEquals(200, r.status);
        assertTrue(r.text(), r.text().startsWith("serverStatus=\"running\";"));
        assertTrue(r.text(), r.text().contains("contRep=\"P1\";contRepDescription=\"storage type 3\";contRepStatus=\"running\";"));
    }

    /** The path and query of the refresh target in a forwarding page. */
    private static String target(Reply page) {
        Matcher m = Pattern.compile("URL=https?://[^/]+(/[^\"]*)\"").matcher(page.text());
        assertTrue(page.text(), m.find());
        return m.group(1).replace("&amp;", "&");
    }

    private static String scrambled(String params) {
        return URLEncoder.encode(CSUrlSplitter.scrambleString(params), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void secureCommandsWorkOnScrambledUrls() throws Exception {
        put(al("create", "A1", "SEC1") + "&compId=data", "secure content");
        String url = CSUrlSplitter.createSecureURL("http", "localhost", web, "", "sGet",
            new String[] {"contRep", "docId", "compId"}, new String[] {"A1", "SEC1", "data"}, new String[0], new String[0]);
        Reply page = get(url.substring(url.indexOf("/?")));
        assertEquals(200, page.status);
        assertTrue(target(page), target(page).startsWith("//?sGetBase&"));
        assertEquals("secure content", get(target(page)).text());

        page = get("/?sGetEx&" + scrambled("&contRep=A1&docId=SEC1&compId=data") + "/report.txt");
        assertTrue(target(page), target(page).startsWith("//?sGetExBase&"));
        Reply r = get(target(page));
        assertEquals("secure content", r.text());
        assertEquals("inline; filename=\"report.txt\"", r.header("Content-Disposition"));

        assertEquals(200, put("/?sUpdate&" + scrambled("&contRep=A1&docId=SEC1&compId=data"), "updated").status);
        assertEquals("updated", get(al("get", "A1", "SEC1") + "&compId=data").text());
        assertEquals(200, post("/?sUpdate&" + scrambled("&contRep=A1&docId=SEC1"), "X-compId: data", "posted").status);
        assertEquals("posted", get(al("get", "A1", "SEC1") + "&compId=data").text());
    }

    @Test
    public void sDisplayDocumentWritesItsPagesIntoTheWebrootWhichServesPlainFiles() throws Exception {
        put(al("create", "A1", "DISP1") + "&compId=data", "displayed");
        Reply r = get("/?sDisplayDocument&" + scrambled("&contRep=A1&docId=DISP1"));
        assertEquals(200, r.status);
        Matcher links = Pattern.compile("SRC=(\\d+\\.html)").matcher(r.text());
        assertTrue(r.text(), links.find());
        Matcher doc = Pattern.compile("SRC=\"http://[^/]+(/\\?sGet&amp;[^\"]+)\"").matcher(r.text());
        assertTrue(r.text(), doc.find());
        assertEquals(200, get(doc.group(1).replace("&amp;", "&")).status);

        r = get("/" + links.group(1));
        assertEquals(200, r.status);
        assertTrue(r.text(), r.text().contains(".html"));
        assertEquals(404, get("/missing.htm").status);
    }

    @Test
    public void httpsPortServesTheSslOnlyArchiveThatPlainHttpIsRefused() throws Exception {
        put(al("create", "A1", "TLS1") + "&compId=data", "over tls");
        assertEquals("over tls", getSsl(al("get", "A1", "TLS1") + "&compId=data").text());
        Reply r = request(ssl, true, "PUT " + al("create", "S1", "TLS2") + "&compId=data HTTP/1.1\r\nHost: localhost",
            "ssl only".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals(201, r.status);
        assertEquals(401, get(al("get", "S1", "TLS2") + "&compId=data").status);
        assertEquals("ssl only", getSsl(al("get", "S1", "TLS2") + "&compId=data").text());
    }

    @Test
    public void eClientArchiveForwardsABrowserOnly() throws Exception {
        put(al("create", "E1", "EC1") + "&compId=data", "for the viewer");
        Reply r = get(al("get", "E1", "EC1") + "&compId=data", "User-Agent: Mozilla/5.0");
        assertEquals(200, r.status);
        assertEquals("text/html", r.header("Content-Type"));
        assertTrue(r.header("Content-Location"), r.header("Content-Location").startsWith("http://localhost:9080/eclient/view?pid="));
        assertTrue(r.text(), r.text().contains("http-equiv=\"refresh\""));
        assertEquals("for the viewer", get(al("get", "E1", "EC1") + "&compId=data", "User-Agent: curl/8").text());
    }

    /** A document with a component per file, named as the file without its extension. */
    private static CSDocument document(String id, File... files) throws Exception {
        CSDocument doc = new CSDocument();
        doc.setId(id);
        for (File f : files) {
            CSComponent c = new CSComponent();
            c.setId(f.getName().replace(".txt", ""));
            c.setOrgFilename(f.getPath());
            c.setContentType("text/plain");
            doc.appendComponent(c);
        }
        return doc;
    }

    @Test
    public void clientApiCreatesDocumentsAndTestsTheConnection() throws Exception {
        File dir = tmp.newFolder("api");
        Files.write(new File(dir, "one.txt").toPath(), "one".getBytes());
        Files.write(new File(dir, "two.txt").toPath(), "two".getBytes());
        CSHttpRepository rep = new CSHttpRepository("A1", "localhost", web, dir.getPath() + File.separator);
        CSDocument single = document("API1", new File(dir, "one.txt"));
        CSDocument multi = document("API2", new File(dir, "one.txt"), new File(dir, "two.txt"));
        assertEquals(201, rep.alCreate(single));
        assertEquals(201, rep.alCreate(multi));
        // a PUT body is the content as it is, with the component's content type
        Reply one = get(al("get", "A1", "API1") + "&compId=one");
        assertEquals("one", one.text());
        assertEquals("text/plain", one.header("Content-Type"));
        assertEquals("two", get(al("get", "A1", "API2") + "&compId=two").text());
        try {
            rep.testConnection();
            fail("the task has no testConnection command");
        } catch (CSServerConnectionException e) {
            assertEquals("request contained unknown function or unknown parameter", e.getMessage());
        }
    }

    @Test
    public void requestChecks() throws Exception {
        String uri = al("get", "A1", "PUT0");
        assertEquals("no Host header", 400, request(web, false, "GET " + uri + " HTTP/1.1", null).status);
        assertEquals("wrong method", 405, send(web, "DELETE", uri, null).status);
        Reply r = get("/?get&pVersion=0099&contRep=A1&docId=PUT0");
        assertEquals(400, r.status);
        assertTrue(r.text(), r.text().contains("Version <0099> not supported"));
        assertEquals("no docId", 400, get("/?get&pVersion=0045&contRep=A1").status);
        assertEquals("unknown contRep needs SSL", 401, get(al("get", "ZZ", "PUT0")).status);
        assertEquals("unknown contRep", 404, getSsl(al("get", "ZZ", "PUT0")).status);
        r = get("/?frobnicate&pVersion=0045");
        assertEquals(400, r.status);
        assertTrue(r.text(), r.text().contains("Unknown command <frobnicate>"));
    }

    // ---------------------------------------------------------------- certificates, signed URLs

    static void openssl(File dir, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(args));
        cmd.add(0, "openssl");
        assertEquals(cmd.toString(), 0, new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
    }

    /** A key and a self-signed certificate (PEM, and DER in name.der) for the SAP system name. */
    static void makeCertificate(File dir, String name) throws Exception {
        openssl(dir, "req", "-x509", "-newkey", "ec", "-pkeyopt", "ec_paramgen_curve:prime256v1", "-nodes",
            "-subj", "/CN=" + name, "-days", "1", "-keyout", name + ".key", "-out", name + ".pem");
        openssl(dir, "x509", "-in", name + ".pem", "-outform", "DER", "-out", name + ".der");
    }

    /** The secKey of the signed values: a detached PKCS#7 signature, Base64, URL-encoded. */
    static String secKey(File dir, String name, String signed) throws Exception {
        Files.write(new File(dir, "signed").toPath(), signed.getBytes(StandardCharsets.ISO_8859_1));
        openssl(dir, "smime", "-sign", "-binary", "-in", "signed", "-signer", name + ".pem", "-inkey", name + ".key",
            "-outform", "DER", "-out", "signed.p7");
        byte[] sig = Files.readAllBytes(new File(dir, "signed.p7").toPath());
        return URLEncoder.encode(Base64.getEncoder().encodeToString(sig), StandardCharsets.ISO_8859_1);
    }

    static String signedGet(String authId, String expiration, String docId, String secKey) {
        return "/?get&pVersion=0046&contRep=P1&accessMode=r&authId=" + authId + "&expiration=" + expiration
            + "&docId=" + docId + "&secKey=" + secKey;
    }

    @Test
    public void signedRequestsToAProtectedArchive() throws Exception {
        File dir = tmp.newFolder("certs");
        makeCertificate(dir, "ID3");
        makeCertificate(dir, "XX9");
        Reply r = send(web, "PUT", "/?putCert&pVersion=0046&contRep=P1&authId=ID3", Files.readAllBytes(new File(dir, "ID3.der").toPath()));
        assertEquals(200, r.status);
        r = get("/?getCert&pVersion=0046&contRep=P1");
        assertEquals(200, r.status);
        assertTrue(r.text(), r.text().startsWith("security=\"1\";"));
        assertTrue(r.text(), r.text().contains("subject=\"CN=ID3\";issuer=\"CN=ID3\";"));

        // protected against unsigned reading, not creating
        assertEquals(201, put(al("create", "P1", "PROT1") + "&compId=data&docProt=rud", "protected").status);
        String exp = "20991231235959";
        String key = secKey(dir, "ID3", "P1rID3" + exp + "PROT1");
        r = get(signedGet("ID3", exp, "PROT1", key));
        assertEquals(200, r.status);
        assertEquals("protected", r.text());
        assertEquals("no secKey", 401, get(al("get", "P1", "PROT1")).status);
        assertEquals("changed parameter", 401, get(signedGet("ID3", exp, "PROT2", key)).status);
        assertEquals("wrong signature", 401,
            get(signedGet("ID3", exp, "PROT1", secKey(dir, "ID3", "P1rID3" + exp + "PROT2"))).status);
        String past = "20000101000000";
        assertEquals("expired", 401, get(signedGet("ID3", past, "PROT1", secKey(dir, "ID3", "P1rID3" + past + "PROT1"))).status);
        assertEquals("unknown certificate", 401,
            get(signedGet("XX9", exp, "PROT1", secKey(dir, "XX9", "P1rXX9" + exp + "PROT1"))).status);
    }
}
