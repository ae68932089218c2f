package com.fr.form.ui.reg;

public class NoneReg extends AbstractReg{
	
	public NoneReg() {
		
	}


	public String toRegText() {
		// Stateless, so every NoneReg equals every other.
		return "";
	}
	
    /**
	 * 是否相等
	 * @param o 对象
	 * @return 相等true
	 */
    public boolean equals(Object o) {
    	if(o instanceof NoneReg){
    		return true;
    	}
    	return false;
    }


}
