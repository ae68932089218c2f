/*
 * Base for the validation rules: cloning is delegated to Object, and XML reading and writing do
 * nothing, so stateless subclasses persist nothing.
 */
package com.fr.form.ui.reg;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public abstract class AbstractReg implements RegExp {

	public AbstractReg() {
		super();
	}

    @Override
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}

    @Override
	public void readXML(XMLableReader reader) {
	}

    @Override
	public void writeXML(XMLPrintWriter writer) {
	}
	
}
