/*
 * Supplies the write and reader helpers that other tests use to turn an XMLWriter into text and
 * text back into an XMLableReader, and tests the reader itself. The cases cover a LengthReg round
 * trip, escaping in attributes and text, the order of events passed to an XMLReadable, the
 * ckeckBlankContent switch and a nested readXMLObject call.
 */
package com.fr.stable.xml;

import com.fr.form.ui.reg.LengthReg;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class XMLableReaderTest {

    /** 写成XML文本 */
    public static String write(XMLWriter x) {
        StringWriter sw = new StringWriter();
        x.writeXML(XMLPrintWriter.create(sw));
        return sw.toString();
    }

    public static XMLableReader reader(String xml) throws Exception {
        // Encodes as UTF-8 to match the text that write builds in memory.
        return XMLableReader.createXMLableReader(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void testXmlRoundTripOfLengthReg() throws Exception {
        LengthReg reg = new LengthReg();
        reg.setMinLen(2);
        // The written text is wrapped in a Reg root element before being read into a fresh
        // LengthReg and compared.
        assertEquals(reg, reader("<Reg>" + write(reg) + "</Reg>").readXMLObject(new LengthReg()));
    }

    @Test
    public void testReadXMLObjectEventsEscapingAndNestedReads() throws Exception {
        String xml = write(new XMLWriter() {
            public void writeXML(XMLPrintWriter w) {
                // The null attribute is left out and the int is written as text; the quote, <, &
                // and newline in the attribute are escaped as the expected string below shows.
                w.startTAG("R").attr("a", "\"<&\n").attr("none", (String) null).attr("n", 7)
                        .startTAG("C").textNode("1<2&3").end().startTAG("E").end().textNode(" ").end();
            }
        });
        assertEquals("<R a=\"&quot;&lt;&amp;&#10;\" n=\"7\"><C>1&lt;2&amp;3</C><E/> </R>", xml);
        final List<String> ev = new ArrayList<String>();
        final XMLReadable log = new XMLReadable() {
            public void readXML(XMLableReader r) {
                ev.add((r.isAttr() ? "attr " : r.isChildNode() ? "child " : "chars ") + r.getTagName() + r.getAttrAsString("a", "")
                        + r.getAttrAsInt("n", -1) + r.getElementValue() + (r.isCharacters() ? "[" + r.getContent() + "]" : ""));
            }
        };
        XMLableReader r = reader(xml);
        r.readXMLObject(log);
        // The root gives one attr event whose element value is its text " ", then each child gives
        // one child event; absent attributes fall back to the defaults, and the empty E has a null
        // value.
        assertEquals("[attr R\"<&\n7 , child C-11<2&3, child E-1null]", ev.toString());
        r.ckeckBlankContent = true;
        // With ckeckBlankContent on, the space-only text of R is also reported as a characters
        // event after the children, which makes it the fourth event of this second pass.
        r.readXMLObject(log);
        assertEquals("chars R\"<&\n7 [ ]", ev.get(6));
        // a read made on the attribute event of the same element takes its children (DMLConfigJob.readXML)
        ev.clear();
        r.ckeckBlankContent = false;
        r.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader r) {
                ev.add("outer");
                r.readXMLObject(log);
            }
        });
        // The inner read receives the root's attr event and both children, while the outer
        // readable is called only once.
        assertEquals("[outer, attr R\"<&\n7 , child C-11<2&3, child E-1null]", ev.toString());
    }
}
