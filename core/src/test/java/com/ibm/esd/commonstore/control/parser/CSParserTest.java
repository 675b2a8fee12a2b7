/*
 * Checks that CSParser turns an ini stream into a CSCompRuntimeEnvironment, and that malformed
 * input throws ParseException with a message giving line and column. The sample test parses a
 * classpath resource with CSIniFile and only then reads the environment. The fault test feeds each
 * text through assertFault as a byte stream.
 */
package com.ibm.esd.commonstore.control.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.ibm.esd.commonstore.control.CSCompRuntimeEnvironment;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * The ini file parser of control.CSCompShell: the shipped sample and the faults it refuses.
 */
public class CSParserTest {

    @Test
    public void sampleFillsTheEnvironment() throws Exception {
        // getResourceAsStream returns null when /cscompshell.ini is not at the root of the test
        // classpath.
        CSParser parser = new CSParser(getClass().getResourceAsStream("/cscompshell.ini"));
        // CSIniFile consumes the whole stream, and the environment is read only after it has run.
        parser.CSIniFile();
        CSCompRuntimeEnvironment env = (CSCompRuntimeEnvironment) parser.getRuntimeEnvironment();
        assertEquals(1, env.getAgents());
        assertEquals("secret", env.getPasswd());
        assertEquals("d:\\temp\\", env.getTempDir());
        assertEquals(2, env.getWebDP());
        assertEquals("./", env.getBinaryPath());
        assertEquals("", env.getBinaryExtension());
        assertEquals(false, env.getCreateState());
        // built with the no-argument constructor, the one that creates the messaging
        assertNotNull(env.getMessaging());
    }

    @Test
    public void faultsNameLineAndColumn() {
        assertFault("# c\nWebPort = 80\n  Foo = 1\n", "Line 3, column 3: unknown key <Foo>");
        // The value is reported at its own column: in "WebDP = two", t is character 9.
        assertFault("WebDP = two\n", "Line 1, column 9: number expected, found <two>");
        // CreateState takes 11 characters, then a space, '=' and a space, so "maybe" starts at
        // column 15.
        assertFault("CreateState = maybe\n", "Line 1, column 15: true or false expected, found <maybe>");
        assertFault("\n TempDir /tmp\n", "Line 2, column 2: 'Key = Value' expected");
    }

    private static void assertFault(String ini, String message) {
        try {
            new CSParser(new ByteArrayInputStream(ini.getBytes())).CSIniFile();
            // fail throws AssertionError, which the ParseException catch does not take, so input
            // that parses fails the test.
            fail("parsed: " + ini);
        } catch (ParseException e) {
            // Every message starts with the parser prefix followed by two spaces.
            assertEquals("INI File Parser:  " + message, e.getMessage());
        }
    }
}
