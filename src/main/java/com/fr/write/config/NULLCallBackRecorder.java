/*
 * A call-back record that records nothing: lookups give an empty map and setDMLConfig ignores its
 * argument.
 */
package com.fr.write.config;

import java.sql.Connection;
import java.util.Collections;
import java.util.Map;

/**
 * 不作任何记录的
 */
class NULLCallBackRecorder implements CallBackRecord {

    public static final NULLCallBackRecorder SINGLETON = new NULLCallBackRecorder();

    public Map getRecord() {
        return Collections.EMPTY_MAP;
    }

    public void setDMLConfig(DMLConfig config) {
    }

    public Map getRecord(Connection conn, Object[] data) {
        return this.getRecord();
    }

    /**
     * Returns the one shared instance, since there is no state to copy.
     */
    public CallBackRecord getPrototype() {
        return SINGLETON;
    }

}
