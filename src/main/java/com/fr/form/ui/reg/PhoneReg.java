/*
 * Validation rule derived from a sample phone number. Each run of digits becomes a digit-count
 * quantifier, widened by one for lengths 3, 4, 7 and 8. Every other character is kept as a
 * literal, escaped where needed.
 */
package com.fr.form.ui.reg;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneReg extends AbstractReg{
	public static final String XML_TAG = "PhoneReg";
	
	private static final int THIRD = 3;
	private static final int FOUR = 4;
	private static final int SEVEN = 7;
	private static final int EIGHT = 8;

	/**
	 * Sample number text, stored as the phoneReg attribute and compared in equals.
	 */
	private String regString;

	/**
	 * 输出 字符串
	 */
	public String toRegText() {
		return stringToPhoneReg(regString);
	}
	
	/**
	 * equals
	 */
	public boolean equals(Object o) {
		if(o instanceof PhoneReg){
			return ComparatorUtils.equals(this.regString, ((PhoneReg)o).getRegString());
		}
		return false;
	}
	
	/**
	 * 按示例号码生成正则，如 000-00000000 生成 "^\\d{3,4}-\\d{7,8}$"
	 * @param str 电话输入框的验证提示
	 * @return 正则描述
	 */
	public String stringToPhoneReg(String str) {
		if (str == null){
			// A null sample falls back to "000-00000000", which yields "^\\d{3,4}-\\d{7,8}$".
			str = "000-00000000";
		}
		String text = "^";
        String d = "\\d";

        Pattern p = Pattern.compile("\\D+");
        Matcher m = p.matcher(str);
        int start = 0;
        while (m.find()) {
	        // m.end() minus the match length is the match start, so dStr is the digit run before
	        // this separator; for "000-00000000" it is "000".
	        String dStr = str.substring(start, m.end() - m.group().length());
	        if (dStr.length() != 0) {
	        	text += (d + "{" + (uncertainPhoneLength(dStr.length())) + "}");
	        }
        	// Regex metacharacters in separators are backslash-escaped, e.g. "(" becomes "\\("
        	// while "-" passes unchanged.
        	text += m.group().replaceAll("[\\\\^$.|?*+()\\[\\]{}]", "\\\\$0");
        	start = m.end() ;
        }
        if(start < str.length()) {
			// The trailing digit run after the last separator gets the closing anchor; in the
			// default sample its eight digits become "\\d{7,8}$".
			text +=(d + "{" +  (uncertainPhoneLength(str.length() - start)) + "}$");
		}
		return text;
	}
	
	/**
	 * 3、7位放宽为多一位，4、8位放宽为少一位，其余长度不变
	 * @param len   长度
	 * @return 电话位不确定
	 */
	private String uncertainPhoneLength(int len) {
		// Example: 3 gives "3,4", 8 gives "7,8", and 5 stays "5".
		if(len == THIRD || len == SEVEN) {
			return len + "," + (len + 1);
		}
		if(len == FOUR || len == EIGHT) {
			return (len -1) + "," + len;
		}
		return len + "";
	}
	
	public void setRegString(String reg) {
		this.regString = reg;
	}
	
	public String getRegString() {
		return regString;
	}
	
	  
	/**
	 * 读取XML
	 * @param reader XML读取器
	 */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals(PhoneReg.XML_TAG)) {
				this.regString = reader.getAttrAsString("phoneReg","");
			}
		}
	}
	
	/**
	 * 写入XML
	 * @param writer XML流
	 */
    public void writeXML(XMLPrintWriter writer) {
    	super.writeXML(writer);
    	// Null or empty samples write no element.
    	if (StringUtils.isNotEmpty(regString)) {
	    	writer.startTAG(PhoneReg.XML_TAG);
	     	writer.attr("phoneReg", regString);
	        writer.end();        
    	}
	}

}
