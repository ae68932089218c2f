package com.fr.form.ui.reg;

/**
 * 浮点数正则表达式
 * 
 * 
 */
public class FloatReg extends AbstractReg{
	
	public FloatReg() {
		
	}


    public String toRegText() {
    	// Example: 3.14 and 42 match; -1, .5 and 1. do not.
    	return "^\\d+(\\.\\d+)?$";
    }

    /**
	 * 是否相等
	 * @param o 对象
	 * @return 相等true
	 */
    public boolean equals(Object o) {
    	if(o instanceof FloatReg){
    		return true;
    	}
    	return false;
    }


}
