/*
 * Validation rule whose pattern is user-supplied text, returned unchanged by toRegText and stored
 * as the ct attribute of a CusReg element.
 */
package com.fr.form.ui.reg;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 自定义正则表达式
 * 
 * 
 */
public class CustomReg extends AbstractReg{
	public static final String XML_TAG = "CusReg";
	//正则表达式串
	private String regText;
	
	public CustomReg() {
		
	}

    public CustomReg(String regText) {
    	setRegText(regText);
    }

    public void setRegText(String regText) {
        this.regText = regText;
    }

    public String toRegText() {
    	return regText;
    }

    /**
	 * 是否相等
	 * @param o 对象
	 * @return 相等true
	 */
    public boolean equals(Object o) {
    	if(o instanceof CustomReg){
    		return ComparatorUtils.equals(this.regText, ((CustomReg)o).toRegText());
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
			if (tagName.equals(CustomReg.XML_TAG)) {
				// A missing ct attribute leaves the text null.
				this.regText = reader.getAttrAsString("ct", null);
			}
		}
	}
	
	/**
	 * 写入XML
	 * @param writer XML流
	 */
    public void writeXML(XMLPrintWriter writer) {
    	super.writeXML(writer);
    	// Null or empty text writes no element, so reading it back leaves regText null.
    	if (!StringUtils.isEmpty(regText)) {
    		writer.startTAG(CustomReg.XML_TAG)
    			.attr("ct", regText)
            	.end();
    	}
	}
	
}
