package com.fr.write;

import com.fr.data.core.db.dml.Table;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.FormulaProvider;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.write.config.ColumnConfig;
import com.fr.write.config.DMLConfig;
import com.fr.write.config.DeleteConfig;
import com.fr.write.config.InsertConfig;
import com.fr.write.config.IntelliDMLConfig;
import com.fr.write.config.UpdateConfig;

/**
 * The class representing to create a manipulation configuration(DMLConfig) for a record database.
 */
public class DBManipulation implements XMLable {
	private String name;
	private String dbName = null;

	private DMLConfig dmlConfig;

	/**
	 * Returns the name of this DBManipulation. A DBManipulation name is a distinguishing
	 * name. Usually it is in name space of those DBManipulation in the same parent.
	 * @return the name of this DBManipulation
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set name of this DBManipulation, it is a distinguishing string.
	 * @param name name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns a DB name.
	 * @return a db name.
	 */
	public String getDBName() {
		return dbName;
	}
	
	/**
	 * A name starting with "=" is a formula, evaluated against the calculator on every call and
	 * turned into a string; any other value, null included, is returned as is.
	 */
	public String getDBName(Calculator c) throws WriteException {
		if(dbName != null && dbName.startsWith("=")) {
    		try {
        		FormulaProvider formula = (FormulaProvider)StableFactory.createXmlObject("Formula");
        		formula.setContent(this.dbName);
        		return GeneralUtils.objectToString(c.evalValue(formula));
			} catch (Exception e) {
				// Formula failures surface as WriteException so callers handle them like commit
				// errors.
				throw new WriteException(e.getMessage(), e);
			}
    	}
		return dbName;
	}

	/**
	 * Sets db name.
	 * @param dbName the db name to set
	 */
	public void setDBName(String dbName) {
		this.dbName = dbName;
	}

	/**
	 * Returns dml config, which is used to set a group of manipulations.
	 * @return dml config.
	 */
	public DMLConfig getDmlConfig() {
		return dmlConfig;
	}

	/**
	 * Set a dml config, which is used to manipulate records in a record dataBase.
	 * @param dmlConfig dml Config.
	 */
	public void setDmlConfig(DMLConfig dmlConfig) {
		this.dmlConfig = dmlConfig;
	}

	/**
	 * Writes the object to the out stream.
	 * @param writer The stream to write the XML.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Attributes")
			.attr("dsName", dbName)
			.attr("name", name)
			.end();

		GeneralXMLTools.writeXMLable(writer, dmlConfig, "DMLConfig");
	}

	/**
	 * Reads the object from the parseed XML file.
	 * @param reader a reader to parsed the XML file.
	 */
	public void readXML(XMLableReader reader) {
		// Called once per child node; each known tag sets or extends part of this object.
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("DMLConfig".equals(tagName)) {
				setDmlConfig(readDMLConfig(reader));
			} else if ("Attributes".equals(tagName)) {
				String dsName = null;
				// Missing attributes leave the current name and database name untouched.
				if ((dsName = reader.getAttrAsString("dsName", null)) != null) {
					setDBName(dsName);
				}
				String name = null;
				if ((name = reader.getAttrAsString("name", null)) != null) {
					setName(name);
				}
				
				String schemaName = reader.getAttrAsString("schemaName", null);
				String tableName = reader.getAttrAsString("tableName", null);
				// A tableName on Attributes builds an IntelliDMLConfig and replaces any DMLConfig
				// read before it, so tag order matters.
				if (tableName != null) {
					IntelliDMLConfig intelliDMLConfig = new IntelliDMLConfig();
					intelliDMLConfig.setTable(new Table(schemaName, tableName));
					setDmlConfig(intelliDMLConfig);
				}
			} else if("Column".equals(tagName)) {
				String column = reader.getAttrAsString("name", null);
				boolean isKey = reader.getAttrAsBoolean("isKey", false);	
				boolean skipUnmodified = reader.getAttrAsBoolean("skipUnmodified", false);
				DMLConfig dmlConfig = getDmlConfig();
				// Column tags are kept only when an IntelliDMLConfig is already set, so they must
				// come after the tag that creates it; otherwise they are dropped.
				if(dmlConfig instanceof IntelliDMLConfig) {
					dmlConfig.addColumnConfig(new ColumnConfig(column, readColumnValue(reader), isKey, skipUnmodified));
				}
			}
		}
	}
	
	/**
	 * Returns null when the class attribute is missing or the class cannot be instantiated
	 * (logged). Known classes match by suffix, so their package prefix is not checked; other names
	 * need a public no-argument constructor.
	 */
	public static DMLConfig readDMLConfig(XMLableReader reader) {
		String clz = reader.getAttrAsString("class", null);
		if (clz == null) {
			return null;
		}
		DMLConfig c = null;
		if(clz.endsWith(".IntelliDMLConfig")) {
			c = new IntelliDMLConfig();
		} else if(clz.endsWith(".InsertConfig")) {
			c = new InsertConfig();
		} else if(clz.endsWith(".UpdateConfig")) {
			c = new UpdateConfig();
		} else if (clz.endsWith(".DeleteConfig")) {
			c = new DeleteConfig();
		} else {
    		try {
    			c = (DMLConfig)GeneralUtils.classForName(clz).newInstance();
    		} catch (Exception e) {
    			FRLogger.getLogger().error(e.getMessage(), e);
    		}   		
		}
		if (c != null) {
			reader.readXMLObject(c);
		}
		return c;
	}

	public static Object readColumnValue(XMLableReader reader) {
		XMLObject xmlObject;
		reader.readXMLObject(xmlObject = new XMLObject("") {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					String tagName = reader.getTagName();
					if ("ColumnRow".endsWith(tagName)) {
						// Missing column or row attributes default to 0.
						obj = ColumnRow.valueOf(reader.getAttrAsInt("column", 0),
								reader.getAttrAsInt("row", 0));
					} else if ("Parameter".equals(tagName)) {
						obj = StableXMLUtils.readParameter(reader);
					}else if("Object".equals(tagName) || "O".equals(tagName)){
                        obj = GeneralXMLTools.readObject(reader);
                    }
				}
			}
		});
		// Null when no recognised child tag was read; if several appear, the last one wins.
		return xmlObject.getObject();
	}

	public String toString() {
		return dmlConfig == null ? "" : dmlConfig.toString();
	}

	/**
	 * The DML config is cloned so copies can change it independently; name and dbName are
	 * immutable strings and can be shared.
	 */
	public Object clone() throws CloneNotSupportedException {
		DBManipulation d = (DBManipulation) super.clone();
		if (dmlConfig != null) {
			d.dmlConfig = (DMLConfig) dmlConfig.clone();
		}
		return d;
	}
}
