/*
 * Reads and writes DataSource and Dictionary objects through GeneralXMLTools, writing them under
 * the tags DataSource and Dictionary.
 */
package com.fr.data.core;

import com.fr.data.Dictionary;
import com.fr.general.data.DataSource;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 按class属性读写DataSource和Dictionary
 */
public class DataCoreXmlUtils {
    private DataCoreXmlUtils() {
    }

    public static DataSource readXMLDataSource(XMLableReader reader) {
        // The read result is only cast, so XML that names another XMLable class throws
        // ClassCastException.
        return (DataSource) GeneralXMLTools.readXMLable(reader);
    }

    public static void writeXMLDataSource(XMLPrintWriter writer, DataSource dataSource) {
        GeneralXMLTools.writeXMLable(writer, dataSource, "DataSource");
    }

    public static Dictionary readXMLDictionary(XMLableReader reader) {
        return (Dictionary) GeneralXMLTools.readXMLable(reader);
    }

    public static void writeXMLDictionary(XMLPrintWriter writer, Dictionary dictionary) {
        GeneralXMLTools.writeXMLable(writer, dictionary, "Dictionary");
    }
}
