/*
 * Tests XMLTableData in two ways. One writes every setting to XML, reads it into a new instance
 * and checks equality and clone. The other builds a DataModel from a GBK-encoded file reached
 * through a URL data source with a formula parameter. It checks typed column values and the xpath
 * filter, and also covers a DOCTYPE line, a missing data source and reading after the file is
 * deleted.
 */
package com.fr.data.impl;

import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.data.core.define.XMLColumnNameDateType;
import com.fr.data.core.define.XMLColumnNameType;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import static org.junit.Assert.*;

public class XMLTableDataTest {

    private static XMLColumnNameType dateColumn(String name, String format) {
        // Builds a date column whose text values are parsed with the given format.
        XMLColumnNameDateType d = new XMLColumnNameDateType();
        d.setName(name);
        d.setFormat(format);
        return d;
    }

    @Test
    public void testXMLTableDataXmlRoundTrip() throws Exception {
        XMLTableData td = new XMLTableData();
        td.setFilePath("a.xml");
        td.setXmlKeyPoint("row");
        td.setCharSet("GBK");
        td.setXPath(new String[]{"root", "row"});
        td.setColumns(new XMLColumnNameType[]{new XMLColumnNameType("name", 0), dateColumn("d", "yyyy-MM-dd")});
        td.setParams(new Parameter[]{new Parameter("p", "v")});
        // The ${p} placeholder refers to the parameter p set above.
        td.setDataSource(new URLDataSource("http://localhost/${p}.xml"));
        StringWriter sw = new StringWriter();
        XMLPrintWriter w = XMLPrintWriter.create(sw).startTAG("TableData");
        td.writeXML(w);
        w.end();
        XMLTableData back = new XMLTableData();
        XMLableReader.createXMLableReader(new ByteArrayInputStream(sw.toString().getBytes("UTF-8"))).readXMLObject(back);
        assertEquals(td, back);
        assertEquals("a.xml|row", back.getFilePath() + "|" + back.getXmlKeyPoint());
        assertEquals("yyyy-MM-dd", ((XMLColumnNameDateType) back.getColumns()[1]).getFormat());
        assertEquals("v", back.getParams()[0].getValue());
        assertEquals(td, td.clone());
    }

    @Test
    public void testXMLTableDataCreateDataModelReadsTypedRows() throws Exception {
        File dir = Files.createTempDirectory("h6xml").toFile();
        File file = new File(dir, "data.xml");
        // The skip element lies outside the list/row path and is ignored; the second row has an
        // unparsable date and no b element.
        String xml = "<list><row id=\"r1\"><name>a\u00e9</name><n>1</n><d>2024-01-02</d><b>true</b></row>"
                + "<skip><name>x</name></skip><row id=\"r2\"><name>b</name><n>2.5</n><d>bad</d></row></list>";
        // The file is written in GBK to match setCharSet, so é decodes correctly.
        Files.write(file.toPath(), xml.getBytes("GBK"));
        XMLTableData td = new XMLTableData();
        td.setCharSet("GBK");
        td.setXPath(new String[]{"list", "row"});
        td.setColumns(new XMLColumnNameType[]{new XMLColumnNameType("name", 0), new XMLColumnNameType("n", 1),
                dateColumn("d", "yyyy-MM-dd"), new XMLColumnNameType("b", 3), new XMLColumnNameType("id", 0)});
        // The formula evaluates to "data", so the path resolves to data.xml in the temporary
        // directory.
        td.setParams(new Parameter[]{new Parameter("f", new Formula("=\"data\""))});
        td.setDataSource(new URLDataSource(dir.getPath() + "/${f}.xml"));
        DataModel m = td.createDataModel(Calculator.createCalculator());
        // Evaluating the parameter for the model leaves the stored formula unchanged.
        assertEquals(new Formula("=\"data\""), td.getParams()[0].getValue());
        assertEquals(5, m.getColumnCount());
        assertEquals("n", m.getColumnName(1));
        assertEquals(2, m.getRowCount());
        assertEquals("a\u00e9", m.getValueAt(0, 0));
        // Column n yields the integer 1 for "1" and the double 2.5 for "2.5".
        assertEquals(1, m.getValueAt(0, 1));
        assertEquals(2.5, m.getValueAt(1, 1));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-02"), m.getValueAt(0, 2));
        // An unparsable date and a missing element both read as null.
        assertNull(m.getValueAt(1, 2));
        assertEquals(Boolean.TRUE, m.getValueAt(0, 3));
        assertNull(m.getValueAt(1, 3));
        // The id column takes its value from the row's id attribute.
        assertEquals("r2", m.getValueAt(1, 4));
        // A row past the end reads as null instead of throwing.
        assertNull(m.getValueAt(2, 0));
        assertFalse(m.hasRow(-1));

        td.setXPath(new String[]{"root", "row"});
        // No element matches the root/row path, so the model has no rows.
        assertEquals(0, td.createDataModel(Calculator.createCalculator()).getRowCount());
        // A DOCTYPE naming a DTD file that is not present does not stop the two rows from being
        // read.
        Files.write(file.toPath(), ("<!DOCTYPE list SYSTEM \"list.dtd\">" + xml).getBytes("GBK"));
        td.setXPath(new String[]{"list", "row"});
        assertEquals(2, td.createDataModel(Calculator.createCalculator()).getRowCount());
        td.setDataSource(null);
        // Without a data source, the column definitions still give the column count.
        assertEquals(5, td.createDataModel(Calculator.createCalculator()).getColumnCount());
        file.delete();
        try {
            // After release, the row count has to reread the file, which is now deleted, so the
            // failure carries a FileNotFoundException as its cause.
            m.release();
            m.getRowCount();
            fail();
        } catch (TableDataException e) {
            assertTrue(e.getCause() instanceof java.io.FileNotFoundException);
        }
    }
}
