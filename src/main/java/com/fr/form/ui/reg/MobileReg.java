/*
 * Validation rule that accepts exactly eleven digits; it holds no state, so any two instances are
 * equal.
 */
package com.fr.form.ui.reg;

public class MobileReg extends AbstractReg{
	
	public MobileReg() {
		
	}


	public String toRegText() {
		return "^\\d{11}$";
	}
	
    /**
	 * 是否相等
	 * @param o 对象
	 * @return 相等true
	 */
    public boolean equals(Object o) {
    	if(o instanceof MobileReg){
    		return true;
    	}
    	return false;
    }


}
