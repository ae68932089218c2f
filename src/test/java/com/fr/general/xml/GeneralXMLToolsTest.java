/*
 * Writes a mixed list of values inside one L element with GeneralXMLTools.writeObject and reads
 * each child back with readObject, checking that each value returns with its Java type. A Formula
 * written under its own tag name F is also read back and compared by content.
 */
package com.fr.general.xml;

import com.fr.base.Formula;
import com.fr.form.ui.reg.LengthReg;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import com.fr.stable.xml.XMLableReaderTest;
import org.junit.Test;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.*;

import static org.junit.Assert.assertEquals;

public class GeneralXMLToolsTest {

    @Test
    public void testWriteObjectReadObjectRoundTripsValuesByType() throws Exception {
        LengthReg reg = new LengthReg();
        reg.setMaxLen(5);
        // Covers a string that needs escaping, Integer, Long, Double, a BigDecimal whose scale
        // matters (1.10), Boolean, Date, an XML-able LengthReg, null and the empty string.
        List<Object> values = Arrays.<Object>asList("a<b", 5, 7L, 2.5d, new BigDecimal("1.10"), true, new Date(8L), reg, null, "");
        StringWriter sw = new StringWriter();
        XMLPrintWriter w = XMLPrintWriter.create(sw).startTAG("L");
        for (Object v : values) {
            GeneralXMLTools.writeObject(w, v);
        }
        GeneralXMLTools.writeObject(w, new Formula("=1+1"), "F");
        w.end();
        final List<Object> back = new ArrayList<Object>();
        XMLableReaderTest.reader(sw.toString()).readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader r) {
                if (r.isChildNode()) {
                    // The flag is true only when reading the ninth child (index 8); null wrote no
                    // child, so that child is the empty string.
                    back.add(GeneralXMLTools.readObject(r, back.size() == 8));
                }
            }
        });
        // null writes nothing; an empty String reads back as "" only when asked for
        assertEquals(Arrays.<Object>asList("a<b", 5, 7L, 2.5d, new BigDecimal("1.10"), true, new Date(8L), reg, ""), back.subList(0, 9));
        // The tenth child is the Formula written under tag F; only its content is compared.
        assertEquals("=1+1", ((Formula) back.get(9)).getContent());
    }
}
