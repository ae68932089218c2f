/*
 * Keeps a static registry from operation name to a CallBackRecord prototype, with update
 * registered when the class loads. createCallBackRecord takes a fresh instance from the prototype
 * and attaches the DMLConfig.
 */
package com.fr.write.config;

import java.util.HashMap;
import java.util.Map;

public class CallBackRecordFactory {
	
	private static Map<String, CallBackRecord> callBackRecoderPrototypes = new HashMap<String, CallBackRecord>();
	
	public final static String UPDATE = "update";
	
	static{
		registerCallBackRecordPrototype(UPDATE, NULLCallBackRecorder.SINGLETON);
	}
	
	public static synchronized void registerCallBackRecordPrototype(String operation, CallBackRecord callBackRecorder){
		callBackRecoderPrototypes.put(operation, callBackRecorder);
	}
	
	public static CallBackRecord createCallBackRecord(String operation, DMLConfig dmlConfig){
		// If an operation was never registered, the map returns null here and this call throws a
		// NullPointerException.
		CallBackRecord recoder = callBackRecoderPrototypes.get(operation).getPrototype();
		recoder.setDMLConfig(dmlConfig);
		return recoder;
	}
}
