/*
 * Holds an optional pair of charset names for a database connection definition, which the data
 * models use to re-encode SQL text and values. Equality compares only that pair. The pair is
 * persisted as attributes of a DatabaseAttr XML element; a name that is null is left out when
 * writing and reads back as null.
 */
package com.fr.data.impl;

import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.List;

public abstract class AbstractDatabaseConnection implements Connection{
	
        private String originalCharsetName = null; // 源字符集名称
        private String newCharsetName = null; // 新字符集名称

        public String getOriginalCharsetName() {
                return originalCharsetName;
        }

        public void setOriginalCharsetName(String originalCharsetName) {
                this.originalCharsetName = originalCharsetName;
        }

        public String getNewCharsetName() {
                return newCharsetName;
        }

        public void setNewCharsetName(String newCharsetName) {
                this.newCharsetName = newCharsetName;
        }

        /**
         * Adds serverName at most once, as soon as this connection's class matches any entry of
         * forAdd; the break prevents duplicates.
         */
        public void addConnection(List<String> connectionNames, String serverName, Class<? extends Connection>[] forAdd) {
                for (Class aForAdd : forAdd) {
                        if (StableUtils.classInstanceOf(this.getClass(), aForAdd)) {
                                connectionNames.add(serverName);
                                break;
                        }
                }
        }
        /**
         * Chooses the localized success or failure text by the flag and appends an exclamation
         * mark.
         */
        public String connectMessage(boolean isSame) {
                String msg;
                if (isSame){
                	msg = Inter.getLocText("Datasource-Connection_successfully") +"!";
                }else {
                	msg = Inter.getLocText("Datasource-Connection_failed") +"!";
                }
                
                return msg;
        }
        
		/**
		 * Any two AbstractDatabaseConnection objects with equal charset names are equal, even if
		 * they are of different subclasses.
		 */
		public boolean equals(Object obj) {
			if (!(obj instanceof AbstractDatabaseConnection) ) {
				return false;
			}
			
	        return ComparatorUtils.equals(this.getOriginalCharsetName(), ((Connection) obj).getOriginalCharsetName()) &&
	        ComparatorUtils.equals(this.getNewCharsetName(), ((Connection) obj).getNewCharsetName());
		}

        public void readXML(XMLableReader reader) {
            // Only a child node named DatabaseAttr is handled; a missing attribute becomes null.
            if (reader.isChildNode()) {
                if ("DatabaseAttr".equals(reader.getTagName())) {
                    this.setOriginalCharsetName(reader.getAttrAsString("originalCharsetName", null));
                    this.setNewCharsetName(reader.getAttrAsString("newCharsetName", null));
                }
            }
        }

        public void writeXML(XMLPrintWriter writer) {
            writer.startTAG("DatabaseAttr");
            // A null name is skipped, which matches the null default used by readXML.
            if(this.getOriginalCharsetName() != null){
                writer.attr("originalCharsetName", this.getOriginalCharsetName());
            }
            
            if(this.getNewCharsetName() != null){
                writer.attr("newCharsetName", this.getNewCharsetName());
            }
            
            writer.end();
        }
        
        public Object clone() throws CloneNotSupportedException {
                return super.clone();
        }
	
}
