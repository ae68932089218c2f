/*
 * Validation rule that accepts exactly six digits; it holds no state, so any two instances are
 * equal.
 */
package com.fr.form.ui.reg;

public class PostCardReg extends AbstractReg{
	
	public PostCardReg() {
		
	}


	public String toRegText() {
		return "^\\d{6}$";
	}
	
    /**
	 * 是否相等
	 * @param o 对象
	 * @return 相等true
	 */
    public boolean equals(Object o) {
    	if(o instanceof PostCardReg){
    		return true;
    	}
    	return false;
    }


}
