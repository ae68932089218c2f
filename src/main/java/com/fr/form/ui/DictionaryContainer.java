package com.fr.form.ui;

import com.fr.data.Dictionary;
import com.fr.script.Calculator;
import com.fr.web.core.SessionIDInfor;

import javax.servlet.http.HttpServletRequest;

/**
 * 数据字典.
 * 
 */
public interface DictionaryContainer extends WidgetDependProvider{

	/**
	 * 设置下拉类型
	 * @param dic 字典类型
	 */
	public void setDictionary(Dictionary dic);
	
	/**
	 * 返回下拉类型
	 * @return 字典类型
	 */
	public Dictionary getDictionary();
	
	/**
	 * 返回显示值.
	 * @param value 值
	 * @param cal 计算上下文对象
	 * @param invocator 请求源
	 * @param req 请求
	 * @return 显示值
	 */
	public Object getViewValue(Object value, Calculator cal, SessionIDInfor invocator, HttpServletRequest req);
	
	/**
	 * 返回框架内部值
	 * @param value 值
	 * @param cal 计算上下文对象
	 * @param invocator 请求源
	 * @param req 请求
	 * @return 内部值
	 */
	public Object getModuleValue(Object value, Calculator cal, SessionIDInfor invocator, HttpServletRequest req);
}
