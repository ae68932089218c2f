/*
 * Contract for privilege controls: they are readable and writable as XML, cloneable and
 * serializable. It also holds the tag and attribute names that AbstractPrivilegeControl uses for
 * its element and its role tags.
 */
package com.fr.privilege.finegrain;

import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLWriter;

import java.io.Serializable;

/**
 * 权限控制.
 */
public interface PrivilegeControl extends XMLReadable, XMLWriter, Cloneable, Serializable {

    /**
     * Name of the outer element wrapping all role tags.
     */
    public static final String XML_TAG = "PrivilegeControl";
    /**
     * 不可见权限
     */
    public static final String INVISIBLE_TAG = "PrivilegeInvisibleRole";
    /**
     * Attribute of each PrivilegeInvisibleRole element, holding one role name.
     */
    public static final String INVISIBLE_ATTR = "privilegeInvisibleRole";

    /**
     * 旧版本(7.0.5)的配置属性
     */
    public static final String INVISIBLE_ATTR_705 = "privilegeInvisibleSet";

    /**
     * 是不是空的.
     *
     * @return 如果没有权限，返回true.
     */
    public boolean isEmpty();
}
