/*
 * Tests the XML round trip, clone and equality of column name/type descriptors, the plain kind and
 * the date kind with a format. write wraps an object's XML in a ColumnElem element and read parses
 * it back through XMLableReader.
 */
package com.fr.data.core.define;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.stable.xml.XMLable;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import static org.junit.Assert.*;

public class XMLColumnNameTypeTest {

    private static String write(XMLable x) {
        StringWriter sw = new StringWriter();
        XMLPrintWriter w = XMLPrintWriter.create(sw);
        w.startTAG("ColumnElem");
        x.writeXML(w);
        w.end();
        return sw.toString();
    }

    private static Object read(String xml, XMLable x) throws Exception {
        return XMLableReader.createXMLableReader(new ByteArrayInputStream(xml.getBytes("UTF-8"))).readXMLObject(x);
    }

    @Test
    public void testXMLColumnNameTypesRoundTripThroughXMLAndEquals() throws Exception {
        XMLColumnNameType col = new XMLColumnNameType("col", 1);
        String xml = write(col);
        assertEquals("<ColumnElem><Name>col</Name><Type>1</Type></ColumnElem>", xml);
        assertEquals(col, read(xml, new XMLColumnNameType()));

        XMLColumnNameDateType date = new XMLColumnNameDateType();
        date.setName("dt");
        date.setType(5);
        date.setFormat("yyyy-MM-dd");
        // The date kind keeps type 2 whatever is passed to setType, so 5 is not stored.
        assertEquals(2, date.getType());
        xml = write(date);
        assertEquals("<ColumnElem><Name>dt</Name><Type>2</Type><Format>yyyy-MM-dd</Format></ColumnElem>", xml);
        XMLColumnNameDateType back = (XMLColumnNameDateType) read(xml, new XMLColumnNameDateType());
        assertEquals(date, back);
        // The clone equals the original but is a separate object.
        assertEquals(date, date.clone());
        assertNotSame(date, date.clone());

        // Name text is trimmed, and the root element's name does not matter when reading.
        assertEquals("nm", ((XMLColumnNameType) read("<C><Name>  nm </Name></C>", new XMLColumnNameType())).getName());
        XMLColumnNameType a = new XMLColumnNameType("dt", 2);
        // Equality is one-sided: a plain descriptor with the same name and type equals the date
        // kind, but the date kind does not equal a plain one.
        assertTrue(a.equals(date));
        assertFalse(date.equals(a));
        back.setFormat("HH:mm");
        // The format takes part in equality of the date kind.
        assertFalse(date.equals(back));
    }
}
