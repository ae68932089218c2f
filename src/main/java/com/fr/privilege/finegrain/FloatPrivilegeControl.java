/*
 * An invisible-role list with nothing added; all behaviour comes from AbstractPrivilegeControl.
 */
package com.fr.privilege.finegrain;

public class FloatPrivilegeControl extends AbstractPrivilegeControl {
    public FloatPrivilegeControl(){
        super();
    }
}
