/*
 * Date input widget that keeps each range bound either as literal text or as a Formula, and turns
 * the bounds, the display pattern and the current value into XML, client config JSON and
 * per-request JSON data. readXML and writeXML round-trip a DateAttr node and a widgetValue node
 * after the parent classes handle their own nodes. createJSONConfig reformats literal bounds with
 * formatText through value2Config. createJSONData evaluates the bounds in a calculator that has
 * the session parameters and the request's dependence values pushed as name spaces.
 * createValueResult reports the value under the upper-cased widget name, as formatted text unless
 * returnDate is set.
 */
package com.fr.form.ui;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.Utils;
import com.fr.data.core.FormatField;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.utils.WebUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * [text box]Editing controls: a date type.
 */
public class DateEditor extends DirectWriteEditor implements DataControl {
	
    /**
     * Literal start bound. setStartDate keeps it and startDateFM mutually exclusive and stores a
     * Date as MM/dd/yyyy text, but setStartText and setStartDateFM set one side without clearing
     * the other.
     */
    private String startDate;
	
    private String endDate;
	
    /**
     * Formula start bound. The getters and getStartDateValue check it before startDate, while
     * createJSONConfig and writeXML check startDate first.
     */
    private Formula startDateFM;
	
    private Formula endDateFM;

    /**
     * SimpleDateFormat pattern for values and bounds sent to the client. readXML keeps this
     * initial value when DateAttr has no format, and writeXML omits format when it equals
     * getDefaultFormatText, so the two must agree for a round trip.
     */
    private String formatText = "yyyy-MM-dd";
       
    /**
     * When false, createValueResult turns a Date value into text; when true, the Date is passed
     * through and createJSONConfig sends returnDate.
     */
    private boolean returnDate = false;

    /**
     * Value source for createValueResult, which writes nothing while this is null; writeXML also
     * skips it when null.
     */
    private WidgetValue widgetValue = new WidgetValue();

	public static String oldDateTimeWidgetTag = "com.fr.report.web.ui.DateTimeEditor";
	public static String oldDateTimeFormat = "yyyy-MM-dd HH:mm";

	@Override
	public String getXType() {
		return "datetime";
	}
    
    public String getFormatText() {
		return formatText;
	}

	public void setFormatText(String formatText) {
		this.formatText = formatText;
	}
  
   /**
    * 返回支持的值类型
    * 
    * @return 值类型
    */
	public int[] getValueType() {
		return new int[]{4, 3, 2};	
	}

	public void setWidgetValue(WidgetValue widgetValue) {
		this.widgetValue = widgetValue;
	}
	
	public WidgetValue getWidgetValue() {
		return widgetValue;
	}
	
    public String[] dependence(CalculatorProvider cal) {    	
    	// getStartDate hands over the Formula when one is set, and otherwise a parsed Date or
    	// null.
    	String[] dependent1 = BaseUtils.getDependence(getStartDate(), cal);
    	String[] dependent2 = BaseUtils.getDependence(getEndDate(), cal);
    	
    	List<String> list = new ArrayList<String>();
    	list.addAll(Arrays.asList(dependent1));
    	
    	// Adds only end-bound names not already present, so shared names appear once; e.g. start
    	// [A1, B1] and end [B1, C1] give [A1, B1, C1]. Duplicates inside the start list are kept
    	// as returned.
    	for (int i = 0; i < dependent2.length; i++) {
    		if (!list.contains(dependent2[i])){
    			list.add(dependent2[i]);
    		}
    	}
    	
        return list.toArray(new String[list.size()]);
    }
    
    /**
     * 返回起始日期对象.
     * @param cal 计算上下文对象.
     * @return Object 对象.
     */
    public Object getStartDateValue(Calculator cal) throws Exception { 
    	// A formula is evaluated in cal, so it can use whatever name spaces the caller pushed;
    	// createJSONData pushes the session parameters and the request's dependences first.
    	if (startDateFM != null) {
    		return cal.eval(startDateFM);
    	}
    	else if (startDate != null) {
    		return DateUtils.string2Date(startDate, true);
    	}
    	else {
    		return null;
    	}
    }

    /**
     * 返回终止日期对象.
     * @param cal 计算上下文对象.
     * @return Object 对象.
     */
    public Object getEndDateValue(Calculator cal) throws Exception {
    	if (endDateFM != null) {
    		return cal.eval(endDateFM);
    	}
    	else if (endDate != null) {
    		return DateUtils.string2Date(endDate, true);
    	}
    	else {
    		return null;
    	}
    }
    
    /**
     * 返回起始日期对象.
     * @return 有公式则返回公式, 否则startDate不为null时返回日期, 否则为null.
     */
	public Object getStartDate() {
		// Returns the Formula itself rather than its value, which dependence needs in order to
		// find referenced names; getStartDateValue gives the evaluated result.
		if(startDateFM != null){
			return startDateFM;
		}else if(startDate != null){
			return DateUtils.string2Date(startDate, true);
		}else{
			return null;
		}
	}

	/**
	 * 设置起始日期
	 */
	public void setStartDate(Object startDate) {
		// Only Formula and Date are accepted; any other argument, a String or null included,
		// clears both the formula and the text.
		if(startDate instanceof Formula){
			this.startDateFM = (Formula) startDate;
			this.startDate = null;
		}else if(startDate instanceof Date){
			this.startDateFM = null;
			// Stored as MM/dd/yyyy text regardless of formatText, which only governs output.
			this.startDate = DateUtils.getDate2Str("MM/dd/yyyy", (Date) startDate);
		}else{
			this.startDateFM = null;
			this.startDate = null;
		}
	}

	/**
     * 返回终止日期对象.
     * @return 有公式则返回公式, 否则endDate不为null时返回日期, 否则为null.
     */
	public Object getEndDate() {
		if(endDateFM != null){
			return endDateFM;
		}else if(endDate != null){
			return DateUtils.string2Date(endDate, true);
		}else{
			return null;
		}
	}

	/**
	 * 设置结束日期
	 */
	public void setEndDate(Object endDate) {
		if(endDate instanceof Formula){
			this.endDateFM = (Formula) endDate;
			this.endDate = null;
		}else if(endDate instanceof Date){
			this.endDateFM = null;
			this.endDate = DateUtils.getDate2Str("MM/dd/yyyy", (Date) endDate);
		} else{
			this.endDateFM = null;
			this.endDate = null;
		}
	}
	
	/**
	 * 返回起始日期的字面的等同于Lang值
	 */
	public String getStartText() {
		// Raw stored text, not parsed.
		return startDate;
	}

	/**
	 * 设置起始日期的字面的等同于Lang值
	 * @param startDate 起始日期
	 */
	public void setStartText(String startDate) {
		// Does not clear startDateFM, so the getters keep returning a formula if one is set.
		this.startDate = startDate;
	}

	/**
     * 返回终止日期的字面的等同于Lang值
     */
	public String getEndText() {
		return endDate;
	}

	/**
	* 设置终止日期的字面的等同于Lang值
    * @param endDate 终止日期
	*/
	public void setEndText(String endDate) {
		this.endDate = endDate;
	}
	
	/**
     * 返回起始日期公式
     */
	public Formula getStartDateFM() {
		return this.startDateFM;
	}
	
	/**
     * 设置起始日期公式
     */
	public void setStartDateFM(Formula startDateFM) {
		this.startDateFM = startDateFM;
	}
	
	/**
     * 返回终止日期公式.
     * @return 终止日期公式.
     */
	public Formula getEndDateFM() {
		return this.endDateFM;
	}
	
	/**
     * 设置终止日期公式
     * @param endDateFM 终止日期
     */
	public void setEndDateFM(Formula endDateFM) {
		this.endDateFM = endDateFM;
	}

	/**
	 * 是否为返回日期类型
	 */
	public boolean isReturnDate() {
		return returnDate;
	}

	/**
	 * 设置是否返回日期类型
	 */
	public void setReturnDate(boolean returnDate) {
		this.returnDate = returnDate;
	}
	
	public void createValueResult(DataControl dc, Calculator cal, JSONObject jsonResult, JSONObject items) {
		// Without a value source nothing is written for this widget.
		if (getWidgetValue() == null) {
			return;
		}
		WidgetValue.WidgetValueInfo info = new WidgetValue.WidgetValueInfo(getWidgetName());
    	Object value = getWidgetValue().createAttrResult(info, cal, items);
		// A Date becomes text in formatText unless returnDate is set; e.g. with the default
		// pattern the client gets a yyyy-MM-dd string. Non-Date values pass through unchanged.
		if (!returnDate && value instanceof Date && formatText != null) {
			value = new SimpleDateFormat(formatText).format((Date) value);
		}
		try {
			// Keyed by the upper-cased widget name; null is sent as an empty string, and a JSON
			// failure is logged, not thrown.
			jsonResult.put(widgetName.toUpperCase(), (value == null) ? "" : value);
		} catch (JSONException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
	}
	
	public JSONObject createJSONConfig(Repository repo, Calculator cal) throws JSONException {
		JSONObject jo = super.createJSONConfig(repo, cal);
		try {
			// A null value is dropped and a Date becomes an object holding its epoch milliseconds.
			// Any exception here is ignored, so the rest of the config is still built.
			Object valueObject = jo.get("value");
			if (valueObject == null) {
				jo.remove("value");
			} else if (valueObject instanceof Date) {
				jo.put("value", new JSONObject().put("date_milliseconds", ((Date) valueObject).getTime()));
			}
		} catch (Exception ignore) {		
		}
		if (StringUtils.isNotEmpty(formatText)) {
			jo.put("format", formatText);
			// Patterns outside FormatField's list of date formats are flagged as customFormat.
			if (!ArrayUtils.contains(FormatField.getInstance().getDateFormatArray(), formatText)) {
				jo.put("customFormat", true);
			}
		}
		// Literal text is rendered again in formatText by value2Config.
		if (startDate != null) {
			jo.put("startDate",
					value2Config(startDate, cal));
		} else if (startDateFM != null) {
			try {
				// The formula content is evaluated in a new Calculator from createCalculator
				// rather than in cal. An evaluation error is logged and startDate is left out.
				jo.put("startDate",
						value2Config(Calculator.createCalculator().evalValue(startDateFM.getContent()), cal));
			} catch (UtilEvalError e) {
				FRContext.getLogger().error(e.getMessage());
			}
		}
		if (this.endDate != null) {
			jo.put("endDate",
					value2Config(endDate, cal));
		} else if (this.endDateFM != null) {
			try {
				jo.put("endDate",
						value2Config(Calculator.createCalculator().evalValue(endDateFM.getContent()), cal));
			} catch (UtilEvalError e) {
				FRContext.getLogger().error(e.getMessage());
			}
		}
		if (this.returnDate) {
			jo.put("returnDate", true);
		}
		String[] dependencies = this.dependence(cal);
		if (!ArrayUtils.isEmpty(dependencies)) {
			jo.put("dependence", dependencies);
		}
		return jo;
	}
	
	public JSONArray createJSONData(SessionIDInfor sessionIDInfor, Calculator cal, HttpServletRequest req) throws Exception {
    	JSONArray ja = super.createJSONData(sessionIDInfor, cal, req);
    	// Session parameters and the request's dependence JSON, decoded with cjkDecode, are pushed
    	// as name spaces so bound formulas can resolve them.
    	ParameterMapNameSpace ns = ParameterMapNameSpace.create(sessionIDInfor.getParameterMap4Execute());
    	FieldEditor.DependenceNameSpace parentNS = new FieldEditor.DependenceNameSpace(CodeUtils.cjkDecode(WebUtils.getHTTPRequestParameter(req, "dependence")));
    	
    	cal.pushNameSpace(ns);
    	cal.pushNameSpace(parentNS);
    	JSONObject jo = new JSONObject();
    	// One object holding both evaluated bounds is appended to the parent's array; literal
    	// bounds come back as parsed dates and absent ones as null.
    	jo.put("startDate", getStartDateValue(cal));
    	jo.put("endDate", getEndDateValue(cal));
    	ja.put(jo);
    	// Both name spaces are removed so the caller's calculator is left without them.
    	cal.removeNameSpace(ns);
    	cal.removeNameSpace(parentNS);
    	
    	return ja;
    }
	
	public Object value2Config(Object value, CalculatorProvider cal) {
		String rst;
		// The result is always a String: a Date is formatted with formatText, null gives an empty
		// string, and anything else is parsed from its text and reformatted.
		if (value instanceof Date) {
			rst = new SimpleDateFormat(formatText).format((Date) value);
		} else if (value == null) {
			rst = "";
		} else {
			String txt = Utils.objectToString(value);
			try {
				// Any failure while parsing or formatting falls back to value.toString(), so text
				// that is not a date passes through as given.
				Date date = DateUtils.string2Date(txt, false);
				rst = new SimpleDateFormat(formatText)
						.format(date);
			} catch (Exception e) {
				rst = value.toString();
			}
		}
		return rst;
	}
	
	public String[] supportedEvents() {
		// Replaces the inherited list rather than extending it, so beforeedit and the click event
		// added by DirectWriteEditor are not offered.
		return new String[]{
			"afterinit",
			"afteredit",
			"stopedit"
		};
	}
	
	public boolean equals(Object obj) {
		return obj instanceof DateEditor
				&& super.equals(obj)
				&& ComparatorUtils.equals(startDate, ((DateEditor) obj).startDate)
				&& ComparatorUtils.equals(endDate, ((DateEditor) obj).endDate)
				&& ComparatorUtils.equals(startDateFM, ((DateEditor) obj).startDateFM)
				&& ComparatorUtils.equals(endDateFM, ((DateEditor) obj).endDateFM)
				&& ComparatorUtils.equals(formatText, ((DateEditor) obj).formatText)
				&& (returnDate == ((DateEditor) obj).returnDate);
	}
  
   /**
     * 读取
     * 
     * @param reader XML读取器
     */
    public void readXML(XMLableReader reader) {
    	// The parent classes handle their own child tags first; only DateAttr and widgetValue are
    	// read here.
    	super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("DateAttr")) {
                String format;
                if ((format = reader.getAttrAsString("format", null)) != null) {
                	setFormatText(format);
                }
               
                String start;
                // A literal start takes precedence and startdatefm is read only when start is
                // absent; with neither, the field keeps its current value. The end bound follows
                // the same rule.
                if ((start = reader.getAttrAsString("start", null)) != null) {
                    startDate = start; 
                }else {
                	String startDateFMText;  	
                	if ((startDateFMText = reader.getAttrAsString("startdatefm", null)) != null) {
            			startDateFM = new Formula(startDateFMText);
                	}   
                }
                
                String end;
                if ((end = reader.getAttrAsString("end", null)) != null) {
                    endDate = end;
                } else {            	
                	String endDateFMText;    	
                    if ((endDateFMText = reader.getAttrAsString("enddatefm", null)) != null) {
                		endDateFM = new Formula(endDateFMText);
                    } 
                }
                // A missing returnDate attribute resets the flag to false.
                this.returnDate = reader.getAttrAsBoolean("returnDate", false);
            } else if ("widgetValue".equals(tagName)) {
            	widgetValue = new WidgetValue();
            	reader.readXMLObject(widgetValue);
            }
        }
        
        // 兼容原 com.fr.report.web.ui.DateTimeEditor: 未保存format时使用其默认格式
		if (ComparatorUtils.equals(reader.getAttrAsString("class", null), oldDateTimeWidgetTag)) {
			// This check reads the current node's attributes on every call, child node or not.
			String format = reader.getAttrAsString("format", null);
			if (format == null) {
				setFormatText(oldDateTimeFormat);
			}
		}
	}
	
	/**
	 * Write xml.
	 * @param writer XMLPrintWriter.
	 */
	public void writeXML(XMLPrintWriter writer) {
    	super.writeXML(writer);
    	writer.startTAG("DateAttr"); // 保存attr
    	// format is written only when it differs from the default, matching readXML, which keeps
    	// the initial pattern when the attribute is absent.
    	if (!ComparatorUtils.equals(getFormatText(), getDefaultFormatText())) {
    		writer.attr("format", getFormatText());
    	}
    	
		// At most one of start and startdatefm is written, and non-empty text wins, which is the
		// order readXML reads them back in.
		if (!StringUtils.isEmpty(startDate)) {
			writer.attr("start", startDate);
		} else if (startDateFM != null) {
			writer.attr("startdatefm", startDateFM.getContent());
		}
		
		if (!StringUtils.isEmpty(endDate)) {
			writer.attr("end", endDate);
		} else if (endDateFM != null) {
			writer.attr("enddatefm", endDateFM.getContent());
		}
		// Written only when true, since readXML treats a missing attribute as false.
		if (returnDate) {
			writer.attr("returnDate", returnDate);
		}
    	writer.end();
        // Written after DateAttr is closed.
        if(widgetValue != null){
            widgetValue.writeXML(writer);
        }
    }
	
	/**
	 * Decides only which pattern writeXML leaves out; readXML does not consult it.
	 */
	protected String getDefaultFormatText() {
		return "yyyy-MM-dd";	
	}
	
}
