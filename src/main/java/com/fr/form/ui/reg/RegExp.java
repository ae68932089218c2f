package com.fr.form.ui.reg;

import com.fr.stable.xml.XMLable;

/**
 * 表单中输入框的验证接口，logic 只是获取 {@link RegExp#toRegText()}，按需按用户配置生成。
 */
public interface RegExp extends XMLable{
	
	/**
	 * CustomReg, LengthReg and PhoneReg write their own tags inside this element.
	 */
	public final static String XML_TAG = "Reg";

	/**
	 * 正则表达式文本
	 * @return 正则文本
	 */
	String toRegText();
	
}
