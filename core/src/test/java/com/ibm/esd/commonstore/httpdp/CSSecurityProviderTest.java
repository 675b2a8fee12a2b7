/*
 * Sets up a task environment and console messaging once, then uses the openssl executable to make
 * two self-signed EC certificates, "sap" and "other", and a data file in a temporary folder. After
 * that it stores, lists and verifies through the CSSecurityProvider singleton. Only the sap
 * certificate is stored, so a signature made with "other" acts as a signer the provider does not
 * know. The openssl command is looked up on the PATH, and each run of it must exit with 0.
 */
package com.ibm.esd.commonstore.httpdp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.esd.commonstore.api.CSSAPCertificate;
import com.ibm.esd.commonstore.api.ICSCertificate;
import com.ibm.esd.commonstore.messaging.CSConsoleSink;
import com.ibm.esd.commonstore.messaging.CSErrorlogSink;
import com.ibm.esd.commonstore.messaging.CSTraceSink;
import com.ibm.esd.commonstore.task.CSMessagingHelper;
import com.ibm.esd.commonstore.task.CSTaskEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Certificates and secKey signatures through CSSecurityProvider with the cssecpro library
 * (stubs/cssecpro) on java.library.path: keys, certificates and detached PKCS#7 signatures are
 * made with the openssl command at run time.
 */
public class CSSecurityProviderTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The data file holds these bytes, and the verify calls pass the same text, so the signature
     * over the file must match the string.
     */
    private static final String SIGNED = "T1rID320991231235959DOC1";

    private static File dir;
    private static CSSecurityProvider security;

    @BeforeClass
    public static void setUp() throws Exception {
        // Both objects are built only for what their constructors do and are not kept; this
        // happens before getInstance.
        new CSTaskEnvironment();
        new CSMessagingHelper("test", new CSTraceSink(System.out), null, new CSConsoleSink(System.out),
                new CSErrorlogSink(System.out));
        dir = tmp.getRoot();
        for (String name : new String[] { "sap", "other" }) {
            // -nodes leaves each key unencrypted so smime -sign can read it without a passphrase;
            // -days 1 keeps the certificate valid for one day from the run.
            openssl("req", "-x509", "-newkey", "ec", "-pkeyopt", "ec_paramgen_curve:prime256v1", "-nodes",
                    "-subj", "/CN=" + name, "-days", "1", "-keyout", name + ".key", "-out", name + ".pem");
        }
        Files.write(new File(dir, "data").toPath(), SIGNED.getBytes());
        security = CSSecurityProvider.getInstance();
    }

    private static void openssl(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "openssl";
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "openssl.out")).start();
        // The joined command line becomes the failure message. Output and errors go to
        // openssl.out, which each run overwrites.
        assertEquals(String.join(" ", cmd), 0, p.waitFor());
    }

    private static byte[] der(String name) throws Exception {
        try (InputStream in = new FileInputStream(new File(dir, name + ".pem"))) {
            // Parses the PEM certificate and returns its DER encoding, the form that
            // storeCertificate takes and getCertificate returns.
            return CertificateFactory.getInstance("X.509").generateCertificate(in).getEncoded();
        }
    }

    /** The detached signature over the data file, made with the named key, as SAP sends it. */
    private static byte[] sign(String name) throws Exception {
        // -binary signs the bytes unchanged, with no line-ending conversion. Without -nodetach the
        // DER signature is detached and carries no copy of the data.
        openssl("smime", "-sign", "-binary", "-in", "data", "-signer", name + ".pem", "-inkey", name + ".key",
                "-outform", "DER", "-out", name + ".sig");
        return Files.readAllBytes(new File(dir, name + ".sig").toPath());
    }

    @Test
    public void storesListsAndVerifies() throws Exception {
        assertTrue(CSSecurityProvider.isSecuAvailable());
        // Bytes that are not a certificate are answered with false, not an exception.
        assertFalse(security.storeCertificate("T1", dir, "passwd", "no certificate".getBytes()));
        assertTrue(security.storeCertificate("T1", dir, "passwd", der("sap")));

        ICSCertificate[] certs = security.readCertificateList("T1", dir, "passwd").getCertificates();
        assertEquals(1, certs.length);
        CSSAPCertificate cert = (CSSAPCertificate) certs[0];
        assertEquals("CN=sap", cert.getSubject());
        assertArrayEquals(der("sap"), cert.getCertificate());

        byte[] sig = sign("sap");
        // The last argument repeats the 14 digits embedded in SIGNED; with 20000101000000 instead,
        // the check at 144 gives false.
        assertTrue(security.verifySignature("T1", dir, "passwd", sig, SIGNED, "20991231235959"));
        assertFalse("changed data", security.verifySignature("T1", dir, "passwd", sig, SIGNED + "X", "20991231235959"));
        assertFalse("expired", security.verifySignature("T1", dir, "passwd", sig, SIGNED, "20000101000000"));
        byte[] bad = sig.clone();
        // Flipping the lowest bit of the last byte corrupts the signature but keeps its length.
        bad[bad.length - 1] ^= 1;
        assertFalse("wrong signature", security.verifySignature("T1", dir, "passwd", bad, SIGNED, "20991231235959"));
        // A well-formed signature whose certificate was never stored is refused.
        assertFalse("unknown certificate",
                security.verifySignature("T1", dir, "passwd", sign("other"), SIGNED, "20991231235959"));
    }
}
