/*
 * A worksheet control that is just the invisible-role list with nothing added.
 */
package com.fr.privilege.finegrain;

/**
 * 工作表权限控制.
 */
public class WorkSheetPrivilegeControl extends AbstractPrivilegeControl {


    public WorkSheetPrivilegeControl() {
        super();
    }


}
