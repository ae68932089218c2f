/*
 * Checks two things about LogConfig: the instance that registerLogConfig sets and getLogConfig
 * returns, and how its record flags survive a write to XML and a read back. The registration test
 * keeps the current instance and restores it in a finally block, because the registered config is
 * global state that later tests in the same JVM also see.
 */
package com.fr.general;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LogConfigTest {

    @Test
    public void testRegisterLogConfigIsReturnedByGetLogConfig() {
        // Kept so the finally block can put it back; otherwise a failing assertion would leave
        // this test's instance registered.
        LogConfig old = LogConfig.getLogConfig();
        try {
            LogConfig c = new LogConfig();
            LogConfig.registerLogConfig(c);
            assertSame(c, LogConfig.getLogConfig());
            // Registering null does not leave getLogConfig returning null: it then returns a
            // different instance with the err, exp and exe4page flags all off.
            LogConfig.registerLogConfig(null);
            LogConfig d = LogConfig.getLogConfig();
            assertNotSame(c, d);
            assertFalse(d.isRecordErr() || d.isRecordExp() || d.isRecordExe4page());
        } finally {
            LogConfig.registerLogConfig(old);
        }
    }

    @Test
    public void testWriteXMLThenReadBackGivesSameFlags() throws Exception {
        LogConfig c = new LogConfig();
        c.setRecordExp(true);
        c.setRecordErr(true);
        c.setRecordExe4chart(true);
        c.setRecordExe4write(true);
        StringWriter sw = new StringWriter();
        c.writeXML(XMLPrintWriter.create(sw));
        String xml = sw.toString();
        // The text must start with the LOGCNG element, contain the flags set true and leave out
        // exe4page, which stayed false; the XML itself is the failure message, so a mismatch shows
        // it.
        assertTrue(xml, xml.startsWith("<LOGCNG") && xml.contains("exp=\"true\"") && !xml.contains("exe4page"));

        XMLableReader reader = XMLableReader.createXMLableReader(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        LogConfig r = (LogConfig) reader.readXMLObject(new LogConfig());
        // Indexes follow the getter list below: only exe4write, exe4chart, exp and err were set,
        // so indexes 4, 5, 6 and 8 are true and the rest false.
        boolean[] expected = {false, false, false, false, true, true, true, false, true};
        boolean[] actual = {r.isRecordExe4page(), r.isRecordExe4view(), r.isRecordExe4edit(), r.isRecordExe4form(),
                r.isRecordExe4write(), r.isRecordExe4Chart(), r.isRecordExp(), r.isRecordPrt(), r.isRecordErr()};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("flag " + i, expected[i], actual[i]);
        }
    }
}
