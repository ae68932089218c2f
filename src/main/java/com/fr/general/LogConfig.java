/*
 * Holds on/off flags for which kinds of activity are logged, stored as boolean attributes of the
 * LOGCNG tag. One shared instance is kept statically: registerLogConfig replaces it and
 * getLogConfig returns it. When none is registered, getLogConfig creates a default with every flag
 * off. readXML and writeXML map each flag to a short attribute name.
 */
package com.fr.general;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 *         日志记录选项。
 */
public class LogConfig implements XMLable {

    public static String XML_TAG = "LOGCNG";

    /**
     * Shared instance, set by registerLogConfig or created on the first getLogConfig call.
     */
    private static LogConfig config = null;

    private boolean recordExe4page = false;
    private boolean recordExe4view = false;
    private boolean recordExe4edit = false;
    private boolean recordExe4form = false;
    private boolean recordExe4write = false;
    
    private boolean recordExp = false;
    private boolean recordPrt = false;
    private boolean recordErr = false;
    private boolean recordExe4chart = false;


    public LogConfig() {

    }

    // 采用注册的方式
    public static void registerLogConfig(LogConfig config) {
        LogConfig.config = config;
    }

    public static LogConfig getLogConfig() {
        if (config == null) {
            config = new LogConfig();
        }
        return config;
    }

	public boolean isRecordExe4page() {
		return recordExe4page;
	}

	public void setRecordExe4page(boolean recordExe4page) {
		this.recordExe4page = recordExe4page;
	}

	public boolean isRecordExe4view() {
		return recordExe4view;
	}

	public void setRecordExe4view(boolean recordExe4view) {
		this.recordExe4view = recordExe4view;
	}

	public boolean isRecordExe4edit() {
		return recordExe4edit;
	}

	public void setRecordExe4edit(boolean recordExe4edit) {
		this.recordExe4edit = recordExe4edit;
	}

	public boolean isRecordExe4form() {
		return recordExe4form;
	}

    public boolean isRecordExe4Chart() {
        return recordExe4chart;
    }

	public void setRecordExe4form(boolean recordExe4form) {
		this.recordExe4form = recordExe4form;
	}

    public void setRecordExe4chart(boolean recordExe4chart) {
        this.recordExe4chart = recordExe4chart;
    }

    public boolean isRecordExe4write() {
        return recordExe4write;
    }

    public void setRecordExe4write(boolean recordExe4write) {
        this.recordExe4write = recordExe4write;
    }

    public boolean isRecordExp() {
        return recordExp;
    }

    public void setRecordExp(boolean recordExp) {
        this.recordExp = recordExp;
    }

    public boolean isRecordPrt() {
        return recordPrt;
    }

    public void setRecordPrt(boolean recordPrt) {
        this.recordPrt = recordPrt;
    }

    public boolean isRecordErr() {
        return recordErr;
    }

    public void setRecordErr(boolean recordErr) {
        this.recordErr = recordErr;
    }

    /**
     * Acts only on the attribute pass. Each missing attribute resets its flag to false, so reading
     * replaces every flag rather than merging with the current values.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            recordExe4page = reader.getAttrAsBoolean("exe4page", false);
            recordExe4view = reader.getAttrAsBoolean("exe4view", false);
            recordExe4edit = reader.getAttrAsBoolean("exe4edit", false);
            recordExe4form = reader.getAttrAsBoolean("exe4form", false);
            recordExe4chart = reader.getAttrAsBoolean("exe4chart", false);
            recordExe4write = reader.getAttrAsBoolean("exe4write", false);
            recordExp = reader.getAttrAsBoolean("exp", false);
            recordPrt = reader.getAttrAsBoolean("prt", false);
            recordErr = reader.getAttrAsBoolean("err", false);
        }
    }

    /**
     * Writes only the flags that are true, which is why readXML treats absent attributes as false;
     * e.g. with only recordErr set, the tag carries just the err attribute.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if (recordExe4page) {
            writer.attr("exe4page", true);
        }
        if (recordExe4view) {
            writer.attr("exe4view", true);
        }
        if (recordExe4edit) {
            writer.attr("exe4edit", true);
        }
        if (recordExe4form) {
            writer.attr("exe4form", true);
        }
        if (recordExe4chart) {
            writer.attr("exe4chart", true);
        }
        if (recordExe4write) {
            writer.attr("exe4write", true);
        }
        if (recordExp) {
            writer.attr("exp", true);
        }
        if (recordPrt) {
            writer.attr("prt", true);
        }
        if (recordErr) {
            writer.attr("err", true);
        }
        writer.end();
    }

    /**
     * Field copy through Object.clone; every instance field is a boolean, so the copy shares no
     * state with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
