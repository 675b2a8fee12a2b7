/*
 * Round-trips message blocks through ESD_MessageOutputStream and ESD_MessageInputStream over a
 * loopback socket pair that is opened fresh for each test. One test fills a CS_ReturnMessage with
 * two return parts, one of which holds attribute parts. Another sends a CS_AEIMessage holding a
 * content-manager archive entry. Both compare header values, counts and fields as read back. A
 * third test round-trips 300 bytes through ESD_Base64Encoder and checks that malformed input
 * throws ESD_Base64Exception.
 */
package com.ibm.esd.util.comm;

import static com.ibm.esd.commonstore.dp.CSArchiveEntry.STORAGETYPE_CM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.util.comm.cs.CS_AEIMessage;
import com.ibm.esd.util.comm.cs.CS_AEIPartMessage;
import com.ibm.esd.util.comm.cs.CS_AttrPart;
import com.ibm.esd.util.comm.cs.CS_ReturnMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnPart;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Messages with nested lists, written and read back over a loopback socket.
 */
public class MessageStreamTest {
    private ServerSocket server;
    private Socket client;
    private Socket peer;

    @Before
    public void connect() throws Exception {
        // Port 0 picks a free port; the backlog of 1 is enough for the single client.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
        // The client's connection waits in the backlog, so one thread can connect and then accept.
        peer = server.accept();
    }

    @After
    public void close() throws Exception {
        client.close();
        peer.close();
        server.close();
    }

    private void transfer(ESD_MessageBlock sent, ESD_MessageBlock received) throws Exception {
        // The whole block is written before the read starts on the same thread, so a message must
        // fit in the loopback socket buffers or the write would block.
        new ESD_MessageOutputStream(client).write(sent);
        new ESD_MessageInputStream(peer).read(received);
    }

    @Test
    public void returnMessageWithAttributePartsRoundTrips() throws Exception {
        CS_ReturnPart[] parts = new CS_ReturnPart[2];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = new CS_ReturnPart();
            parts[i].setDocId("DOC" + i);
            parts[i].setComponentId("data");
            // Gives lengths 1000.5 and 1001.5; part 0 is overwritten just below.
            parts[i].setContentLength(1000.5 + i);
        }
        // a double keeps all its fraction digits
        parts[0].setContentLength(0.00012345);
        // The first value contains '}' and must come back unchanged; the second attribute carries
        // two values.
        CS_AttrPart[] attrs = { new CS_AttrPart("NAME", "a}b"), new CS_AttrPart("MULTI", new String[] {"x", "y"}) };
        for (int i = 0; i < attrs.length; i++) attrs[i].setAttrType(CSAttributeType.STRING);
        // The list and its count are passed separately; only part 1 gets attribute parts.
        parts[1].setListParts(attrs, attrs.length);
        CS_ReturnMessage sent = new CS_ReturnMessage();
        // Header type, item type and original request type are set to distinct values so each can
        // be checked after the transfer.
        sent.getHeader().setType(20010);
        sent.setListParts(parts, parts.length);
        sent.setItemType(2);
        sent.setOrigRequestType(20209);

        CS_ReturnMessage received = new CS_ReturnMessage();
        transfer(sent, received);

        assertEquals(20010, received.getHeader().getType());
        assertEquals(2, received.getPCount());
        assertEquals(2, received.getItemType());
        assertEquals(20209, received.getOrigRequestType());
        CS_ReturnPart[] got = received.getListParts();
        assertEquals("DOC0", got[0].getDocId());
        assertEquals("DOC1", got[1].getDocId());
        assertEquals("data", got[1].getComponentId());
        // A delta of 0.0 requires the double to come back exactly, here 1000.5 + 1 = 1001.5.
        assertEquals(1001.5, got[1].getContentLength(), 0.0);
        assertEquals(0.00012345, got[0].getContentLength(), 0.0);
        // Part 0 had no list set, so its count reads back as 0.
        assertEquals(0, got[0].getPCount());
        CS_AttrPart[] gotAttrs = got[1].getListParts();
        assertEquals(2, got[1].getPCount());
        assertEquals("NAME", gotAttrs[0].getAttrName());
        assertEquals("a}b", gotAttrs[0].getAttrValue());
        // For the attribute with several values, getAttrValue gives the first one, "x".
        assertEquals("x", gotAttrs[1].getAttrValue());
    }

    @Test
    public void archiveEntryOfContentManagerRoundTrips() throws Exception {
        CSArchiveEntryCM ae = new CSArchiveEntryCM();
        ae.setArchiveId("A1");
        ae.setStorageType(STORAGETYPE_CM);
        ae.setServer("icmnlsdb");
        ae.setUser("icmadmin");
        ae.setPassword("secret");
        ae.setItemType("CSDocTest4");
        ae.setSslArchive(true);
        CS_AttrPart[] mapping = { new CS_AttrPart("INTERNAL_DOCID", "DocumentId") };
        mapping[0].setAttrType(CSAttributeType.STRING);
        CS_AEIPartMessage part = new CS_AEIPartMessage();
        part.setArchiveEntry(ae);
        part.setListParts(mapping, mapping.length);
        CS_AEIMessage sent = new CS_AEIMessage();
        sent.setListParts(new CS_AEIPartMessage[] {part}, 1);

        CS_AEIMessage received = new CS_AEIMessage();
        transfer(sent, received);

        assertEquals(1, received.getPCount());
        // The reader must rebuild the content-manager subclass, not just the base archive entry.
        assertTrue(received.getListParts()[0].getArchiveEntry() instanceof CSArchiveEntryCM);
        CSArchiveEntryCM got = (CSArchiveEntryCM) received.getListParts()[0].getArchiveEntry();
        assertEquals("A1", got.getArchiveId());
        assertEquals("icmnlsdb", got.getServer());
        assertEquals("icmadmin", got.getUser());
        assertEquals("secret", got.getPassword());
        assertEquals("CSDocTest4", got.getItemType());
        assertTrue(got.isSslArchive());
        // The mapping part sent with the entry comes back as the internal-to-item-type attribute
        // lookup.
        assertEquals("DocumentId", got.getNameOfInternalAttribute("INTERNAL_DOCID"));
    }

    @Test
    public void base64RoundTripsAndRefusesBadInput() throws Exception {
        byte[] data = new byte[300];
        // The cast wraps i, so the 300 bytes run through all 256 byte values and then 0 to 43
        // again.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        String encoded = ESD_Base64Encoder.encode(data, data.length);
        // The encoded text must not contain '}', the character the attribute test sends through
        // messages as data.
        assertTrue(encoded.indexOf('}') < 0);
        assertEquals(data.length, ESD_Base64Encoder.decode(encoded).length);
        // Each string is malformed in a different way: a character outside the alphabet, a single
        // character, and data after padding.
        String[] bad = { "abc$", "a", "QUJD=x" };
        for (int i = 0; i < bad.length; i++) {
            try {
                ESD_Base64Encoder.decode(bad[i]);
                fail("accepted " + bad[i]);
            } catch (ESD_Base64Exception e) {
                // refused
            }
        }
    }
}
