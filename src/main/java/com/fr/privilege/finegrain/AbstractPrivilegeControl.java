/*
 * Keeps a set of roles barred from seeing an element, answers whether one role or any of several
 * is in it, and stores the set as XML. readXML accepts either the old comma-separated attribute or
 * one child tag per role, then always calls readSonXMl with an empty tag name. Subclasses extend
 * this through four hooks: readSonAttr and writeSonAttr run once per role tag, readSonXMl gets
 * every other child tag, and writeSonXMl runs after the role tags. clone gives the copy its own
 * set so the two objects can be edited apart.
 */
package com.fr.privilege.finegrain;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 权限的抽象, 控制端设置的角色名单
 */
public abstract class AbstractPrivilegeControl implements PrivilegeControl {

    /**
     * 不可见的角色名单(黑名单)
     */
    protected HashSet<String> privilegeInvisibleSet = new HashSet<String>();

    protected AbstractPrivilegeControl() {
    }

    /* 获取所有设置过的权限的名字*/
    public String[] getAllEditedRoles() {
        // Order follows HashSet iteration and is unspecified.
        int size = privilegeInvisibleSet.size();
        return new ArrayList<String>(privilegeInvisibleSet).toArray(new String[size]);
    }

    public boolean checkInvisible(String roleName) {
        return privilegeInvisibleSet.contains(roleName);
    }

    /**
     * Stops at the first listed role found in the set; an empty array gives false.
     */
    public boolean checkInvisible(String[] roleNames) {
        for (int i = 0; i < roleNames.length; i++) {
            if (privilegeInvisibleSet.contains(roleNames[i])) {
                return true;
            }
        }
        return false;
    }

    public void removeInvisibleRole(String roleName) {
        privilegeInvisibleSet.remove(roleName);
    }

    public void addInvisibleRole(String roleName) {
        privilegeInvisibleSet.add(roleName);
    }

    private void setPrivilegeInvisibleSet(HashSet<String> privilegeInvisibleSet) {
        this.privilegeInvisibleSet = privilegeInvisibleSet;
    }

    public boolean isEmpty() {
        return privilegeInvisibleSet.isEmpty();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone leaves the copy pointing at the same set, so the field is reassigned from
        // StableUtils.cloneHashSet before returning.
        AbstractPrivilegeControl apl = (AbstractPrivilegeControl) super.clone();
        apl.setPrivilegeInvisibleSet(StableUtils.cloneHashSet(this.privilegeInvisibleSet));
        return apl;
    }

    public void readXML(XMLableReader reader) {
        // 兼容旧格式: 逗号分隔的角色名属性
        String roleNames = reader.getAttrAsString(INVISIBLE_ATTR_705, "");
        if (StringUtils.isNotEmpty(roleNames)) {
            String[] nameS = roleNames.split(",");
            for (String name : nameS) {
                addInvisibleRole(name);
            }
        } else {
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    String tagName = reader.getTagName();
                    if (ComparatorUtils.equals(INVISIBLE_TAG, tagName)) {
                        String roleName = reader.getAttrAsString(INVISIBLE_ATTR, "");
                        addInvisibleRole(roleName);
                        //子类附加的属性
                        readSonAttr(reader);
                    } else {
                        // Any child tag other than a role tag is handed to the subclass.
                        readSonXMl(reader, tagName);
                    }
                }
            });
        }
        //子类自定义数据
        readSonXMl(reader, StringUtils.EMPTY);
    }

    public void writeXML(XMLPrintWriter writer) {
        // Only the child-tag form is written, so data read from the old attribute is saved in the
        // new form.
        writer.startTAG(XML_TAG);

        Iterator iter = privilegeInvisibleSet.iterator();
        while (iter.hasNext()) {
            writer.startTAG(INVISIBLE_TAG);
            String invisibleRoleName = (String) iter.next();
            writer.attr(INVISIBLE_ATTR, invisibleRoleName);
            //子类附加的属性
            writeSonAttr(writer);
            writer.end();
        }
        //子类自定义标签
        writeSonXMl(writer);
        writer.end();
    }

    /**
     * 写自定义属性
     */
    protected void writeSonAttr(XMLPrintWriter writer) {
    }

    /**
     * 读自定义属性
     * @param reader 读取XML绑定器
     */
    protected void readSonAttr(XMLableReader reader) {
    }

    /**
     * 写子标签
     */
    protected void writeSonXMl(XMLPrintWriter writer) {
    }

    /**
     * 读子标签
     */
    protected void readSonXMl(XMLableReader reader, String tagName) {
    }
}
