/*
 * Prototype-based recorders that return a record Map and are configured with a DMLConfig.
 */
package com.fr.write.config;

import java.sql.Connection;
import java.util.Map;

public interface CallBackRecord {
	
	Map getRecord();
	
	Map getRecord(Connection conn, Object[] vals);
	
	void setDMLConfig(DMLConfig dmlConfig);
	
	CallBackRecord getPrototype();

}
