/*
 * Builds the JSON option list for a form editor from a dictionary model, optionally dropping
 * repeated entries, and emits its config and XML. createValueResult computes the widget's value
 * through WidgetValue. It then has createJSONDataByDefaultValue cache that value and the option
 * array in joData. createJSONConfig publishes joData as controlAttr, so that attribute appears
 * only after value results were built. The request-driven createJSONData pushes session parameters
 * and the request's dependence parameter as namespaces around the shared option loop, so
 * dictionary formulas can see them.
 */
package com.fr.form.ui;

import com.fr.base.FRContext;
import com.fr.base.ParameterMapNameSpace;
import com.fr.data.Dictionary;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.form.data.DataBinding;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.utils.WebUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 选项来自 {@link Dictionary} 的控件
 */
public abstract  class WriteUnableRepeatEditor extends FieldEditor  implements DictionaryContainer, DataControl {
    /**
     * 是否去掉重复
     */
    private boolean removeRepeat = true;
    
	/**
	 * Source of option entries; while null, no option data is added and dependence returns an
	 * empty array.
	 */
	protected Dictionary model;//数据字典
    /**
     * Only stored and compared in equals, where it is matched by reference.
     */
    private Map depandenceMap = null;
    /**
     * Created lazily in createValueResult and writeXML when still null.
     */
    private WidgetValue widgetValue;
	/**
	 * Cached JSON holding "value" and "data", reused across calls; once set, createJSONConfig
	 * emits controlAttr and valueDependence instead of plain dependence.
	 */
	private JSONObject joData;


    public boolean  isRemoveRepeat() {
        return removeRepeat;
    }

    public void  setRemoveRepeat(boolean  removeRepeat) {
        this.removeRepeat = removeRepeat;
    }


    public void setDictionary(Dictionary model){
		this.model = model;
	}
	public Dictionary getDictionary() {
        return model;
    }

    public void setWidgetValue(WidgetValue widgetValue) {
        this.widgetValue = widgetValue;
    }

    public WidgetValue getWidgetValue() {
        return widgetValue;
    }

    /**
     * 查找公式依赖
     */
    @Override
    public String[] dependence(CalculatorProvider cal) {
		if(model == null){
			return new String[0];
		}else{
			return model.dependence(cal);
		}
    }

    public Map getDependenceMap() {
        return depandenceMap;
    }

    public void setDependenceMap(Map depandenceMap) {
    	this.depandenceMap = depandenceMap;
    }

    @Override
	public boolean hasDataOnInit(){
		// Always true, whatever the model holds.
		return true;
	}

    public void createValueResult(DataControl ignored, Calculator c, JSONObject jt, JSONObject defaultAttr) {
        if (widgetValue == null) {
            setWidgetValue(new WidgetValue());
        }
        // The info passes the widget name, whether this editor is a ButtonGroup, and the repeat
        // flag along with the default attributes.
        Object oj = widgetValue.createAttrResult(new WidgetValue.WidgetValueInfo(getWidgetName(), this instanceof ButtonGroup, isRemoveRepeat()), c, defaultAttr);
        try {
            JSONObject result = createJSONDataByDefaultValue(oj, c);

            // The result is keyed by the upper-cased name, e.g. "city" becomes "CITY"; with no
            // name nothing is stored.
            if (widgetName != null) {
                jt.put(widgetName.toUpperCase(), result);
            }
        } catch (Exception e) {
            // Failures are logged rather than thrown, so jt is simply left without this widget's
            // entry.
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    protected JSONObject createJSONDataByDefaultValue(Object oj, Calculator c) throws Exception {
        if (joData == null) {
           joData = new JSONObject();
        }
        // A null value is stored as an empty string.
        joData.put("value", oj == null ? "" : oj);

        // The option array is rebuilt only when none is cached yet or when the dictionary depends
        // on formula values that may differ between calls; a dictionary without dependences reuses
        // its first array.
        if (model != null && (!joData.has("data") || dependence(c).length !=0)) {
            JSONArray jsonArr = new JSONArray();

            createJSONData(c, jsonArr);
            joData.put("data", jsonArr);
        }
        return joData;
    }
    /**
     * 生成值
     */
	public JSONArray createJSONData(SessionIDInfor sessionIDInfo, Calculator c, HttpServletRequest r)
    throws Exception{
		JSONArray ja = super.createJSONData(sessionIDInfo, c, r);
        if (model == null) {
			return ja;
		}

		ParameterMapNameSpace pns = ParameterMapNameSpace.create(
				sessionIDInfo.getParameterMap4Execute());
		DependenceNameSpace dns = new DependenceNameSpace(WebUtils.getHTTPRequestParameter(r, "dependence"));
		//用户点击的过程中，有些选中的值会作为请求参数传至后台
		//故需要根据参数来重新设置值
		c.pushNameSpace(pns);
		// The dependence namespace is pushed last and removed first, so the two are popped in
		// reverse order.
		c.pushNameSpace(dns);
		createJSONData(c, ja);
		c.removeNameSpace(dns);
		c.removeNameSpace(pns);
		return ja;
	}

    /**
     * Needs a non-null model; both callers check this before calling. Reset runs first so each
     * call iterates the entries from the start.
     */
    public void createJSONData(Calculator c, JSONArray ja) throws Exception {
        model.reset();
        Iterator mvIt = model.entrys(c);
        //已添加的项，用于去重
        List ls = new ArrayList();
        while (mvIt.hasNext()) {
            Dictionary.MV mv = (Dictionary.MV)mvIt.next();
            //转换成json适用的String
            String _model = toJSONString(mv.getModel());
            String _view = toJSONString(mv.getView());

        //显示的值非空的情况
            if (StringUtils.isNotEmpty(_view)) {
                //去掉重复
                if (isRemoveRepeat() == true) {
                    //已存在则跳过
                    if (!ls.contains(mv)) {
                        ja.put(new JSONObject().put("value", _model).put("text", _view));
                        ls.add(mv);
                    }
                } else {
                //不去重复的话，全部提交
                    ja.put(new JSONObject().put("value", _model).put("text", _view));
                }
            }
        }
    }

    public JSONObject createJSONConfig(Repository repo, Calculator calculator) throws JSONException {
        JSONObject jo = super.createJSONConfig(repo, calculator);

        if (isRemoveRepeat()) {
            // Only a true flag is written; when it is false the key is absent.
            jo.put("norepeat", true);
        }

        String[] dependence = dependence(calculator);

        if (joData != null) {
            jo.put("controlAttr", joData);
            // Merges the widget value's dependences with the dictionary's; this relies on
            // widgetValue having been set, as createValueResult does before joData is filled.
            jo.put("valueDependence", ArrayUtils.addAll(widgetValue.dependence(calculator), dependence));
        } else if (!ArrayUtils.isEmpty(dependence)) {
            jo.put("dependence", dependence);
        }

        return jo;
    }

    /**
     * 读取
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        String tag = reader.getTagName();
        if (reader.isCharacters()) {
            if ("noRepeat".equals(tag)) {
                // The repeat flag is accepted both as character content and as a child element
                // value.
                this.setRemoveRepeat(Boolean.valueOf(reader.getContent()));
            }
        } else if (reader.isChildNode()) {
            String child = reader.getTagName();

            if ("noRepeat".equals(child)) {
                this.setRemoveRepeat(Boolean.valueOf(reader.getElementValue()));
            } else if (tag.equals("Dictionary")) {
                this.model = DataCoreXmlUtils.readXMLDictionary(reader);
            } else if ("widgetValue".equals(child)) {
                // The text and databinding elements below are other stored forms of the same
                // widget value, each building a WidgetValue from the element text.
                widgetValue = new WidgetValue();
                reader.readXMLObject(widgetValue);
            } else if ("text".equals(child)) {
                widgetValue = new WidgetValue(reader.getElementValue());
            } else if ("databinding".equals(child)) {
                widgetValue = new WidgetValue(DataBinding.String2DataBinding(reader.getElementValue()));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);

        // Only false is written because true is the field's default; a missing element leaves the
        // flag true on read.
        if (!removeRepeat) {
            writer.startTAG("noRepeat").textNode(String.valueOf(removeRepeat)).end();
        }

        if(model != null){
            GeneralXMLTools.writeXMLable(writer, model, "Dictionary");
        }
        // A widget value is always written, and an empty one is created and kept on this object if
        // none exists.
        if (widgetValue == null) {
            widgetValue = new WidgetValue();
        }
        widgetValue.writeXML(writer);
    }

    /**
     * 比较这个对象是否与某一个对象相等
     * @return 如果相等，返回true，否则返回false。
     */
    public boolean equals(Object obj){
    	// The dependence maps must be the same instance; models are compared with ComparatorUtils.
    	return obj instanceof WriteUnableRepeatEditor && this.depandenceMap == ((WriteUnableRepeatEditor)obj).depandenceMap && 
    			super.equals(obj) && 
    			ComparatorUtils.equals(this.model, ((WriteUnableRepeatEditor)obj).model);
    }

    public Object getViewValue(Object value, Calculator cal, SessionIDInfor sessionID, HttpServletRequest req) {
        // Both value conversions are unsupported here and throw on every call.
        throw new UnsupportedOperationException();
    }

    public Object getModuleValue(Object value, Calculator cal, SessionIDInfor sessionID, HttpServletRequest req) {
        throw new UnsupportedOperationException();
    }
}
