/*
 * Validation rule that accepts any string whose length lies between minLen and maxLen, expressed
 * as a regex quantifier over any character.
 */
package com.fr.form.ui.reg;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 字符串长度正则表达式
 * 
 * 
 */
public class LengthReg extends AbstractReg{
	public static final String XML_TAG = "LenReg";

	private int minLen = 0;
	/**
	 * Defaults of 0 and 13 also serve as the read fallbacks and as the write-skip test, so they
	 * must stay in step.
	 */
	private int maxLen = 13;
	
	public LengthReg() {
		
	}
	
	/**
	 * 获取最短长度
	 * @return 最小长度
	 */
	public int getMinLen() {
		return minLen;
	}

	/**
	 * 设置最短长度
	 * @param minLen 最小长度
	 */
	public void setMinLen(int minLen) {
		this.minLen = minLen;
	}

	/**
	 * 获取最长长度
	 * @return 最大长度
	 */
	public int getMaxLen() {
		return maxLen;
	}

	/**
	 * 设置最长长度
	 * @param maxLen 最大长度
	 */
	public void setMaxLen(int maxLen) {
		this.maxLen = maxLen;
	}

    public String toRegText() {
    	// Example: minLen 2 and maxLen 5 give "^.{2,5}$"; the bounds are not checked against each
    	// other here.
    	return "^.{" + minLen + "," + maxLen + "}$";
    }

    /**
	 * 是否相等
	 * @param o 对象
	 * @return 相等true
	 */
    public boolean equals(Object o) {
    	if(o instanceof LengthReg){
    		return ((LengthReg)o).minLen == this.minLen && ((LengthReg)o).maxLen == this.maxLen;
    	}
    	return false;
    }
	


	
	/**
	 * 读取XML
	 * @param reader XML读取器
	 */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals(LengthReg.XML_TAG)) {
				this.minLen = reader.getAttrAsInt("min", 0);
				// Missing attributes fall back to the field defaults, so an omitted element
				// round-trips unchanged.
				this.maxLen = reader.getAttrAsInt("max", 13);
			}
		}
	}
	
	/**
	 * 写入XML
	 * @param writer XML流
	 */
    public void writeXML(XMLPrintWriter writer) {
    	super.writeXML(writer);
    	// Writes the element only when either bound differs from its default.
    	if (minLen != 0 || maxLen != 13) {
	    	writer.startTAG(LengthReg.XML_TAG);
	     	writer.attr("min", minLen);
	        writer.attr("max", maxLen);
	        writer.end();        
    	}
	}

}
