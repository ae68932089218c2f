/*
 * Validation rule that accepts any non-empty line; it holds no state, so any two instances are
 * equal.
 */
package com.fr.form.ui.reg;

public class RequiredReg extends AbstractReg{
	
	public RequiredReg() {
		
	}


	public String toRegText() {
		return "^.+$";
	}
	
    /**
	 * 是否相等
	 * @param o 对象
	 * @return 相等true
	 */
    public boolean equals(Object o) {
    	if(o instanceof RequiredReg){
    		return true;
    	}
    	return false;
    }


}
