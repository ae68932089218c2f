/*
 * Adds three role sets to the inherited invisible-role blacklist: an unusable blacklist, and
 * usable and visible whitelists. isInvisible and isDisable use a flag to choose the rule. In
 * compatible mode a role is affected when it is on the blacklist; otherwise it is affected when it
 * is missing from the whitelist. Each set has add, remove and check methods, and all four sets
 * feed getAllEditedRoles, isEmpty, clone and the XML hooks. Reading also accepts the old
 * comma-separated unusable attribute.
 */
package com.fr.privilege.finegrain;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 组件权限控制
 */
public class WidgetPrivilegeControl extends AbstractPrivilegeControl {

    private static final String UNUSABLE_TAG = "PrivilegeUnusableRole";
    private static final String UNUSABLE_ATTR = "privilegeUnusableRole";

    private static final String VISIBLE_TAG = "privilegeVisible";
    private static final String VISIBLE_ATTR = "visibleRole";

    private static final String USABLE_TAG = "PrivilegeUsable";
    private static final String USABLE_ATTR = "usableRole";

    private static final String UNUSABLE_ATTR_705 = "privilegeUnusableSet";

    /**
     * 控件不可以用(不能填写)
     */
    protected HashSet<String> privilegeUnusableSet = new HashSet<String>();
    /**
     * 控件可编辑名单(白名单)
     */
    private HashSet<String> usableSet = new HashSet<String>();
    /**
     * 控件可见名单(白名单)
     */
    private HashSet<String> visibleSet = new HashSet<String>();

    private void setPrivilegeUnusableSet(HashSet<String> privilegeUnusableSet) {
        this.privilegeUnusableSet = privilegeUnusableSet;
    }

    public void setUsableSet(HashSet<String> usableSet) {
        this.usableSet = usableSet;
    }

    public void setVisibleSet(HashSet<String> visibleSet) {
        this.visibleSet = visibleSet;
    }

    /**
     * Single-role lookup in the unusable blacklist.
     */
    public boolean checkUnusable(String roleName) {
        return privilegeUnusableSet.contains(roleName);
    }

    /**
     * True as soon as any given role is blacklisted; an empty array gives false.
     */
    public boolean checkUnusable(String[] roleNames) {
        for (int i = 0; i < roleNames.length; i++) {
            if (privilegeUnusableSet.contains(roleNames[i])) {
                return true;
            }
        }
        return false;
    }

    public boolean checkUsable(String roleName) {
        return usableSet.contains(roleName);
    }

    /**
     * True if any given role is on the usable whitelist.
     */
    public boolean checkUsable(String[] roleNames) {
        for (int i = 0; i < roleNames.length; i++) {
            if (usableSet.contains(roleNames[i])) {
                return true;
            }
        }
        return false;
    }

    public boolean checkVisiable(String roleName) {
        return visibleSet.contains(roleName);
    }

    /**
     * True if any given role is on the visible whitelist.
     */
    public boolean checkVisiable(String[] roleNames) {
        for (int i = 0; i < roleNames.length; i++) {
            if (visibleSet.contains(roleNames[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Union of all four sets, with duplicates removed.
     */
    public String[] getAllEditedRoles() {
        HashSet<String> set = new HashSet<String>();
        set.addAll(privilegeInvisibleSet);
        set.addAll(privilegeUnusableSet);
        set.addAll(usableSet);
        set.addAll(visibleSet);
        return new ArrayList<String>(set).toArray(new String[set.size()]);
    }

    public void removeUnusableRole(String roleName) {
        privilegeUnusableSet.remove(roleName);
    }

    public void addUnusableRole(String roleName) {
        privilegeUnusableSet.add(roleName);
    }

    public void removeUsableRole(String roleName) {
        usableSet.remove(roleName);
    }

    public void addUsableRole(String roleName) {
        usableSet.add(roleName);
    }

    public void removeVisiableRole(String roleName) {
        visibleSet.remove(roleName);
    }

    public void addVisiableRole(String roleName) {
        visibleSet.add(roleName);
    }

    public boolean isInvisible(boolean iscompat, String[] roleNames) {
        // With iscompat false, roles {"a"} and visibleSet {"b"}, checkVisiable is false, so the
        // result is true; an empty whitelist hides the widget from every role.
        return iscompat ? checkInvisible(roleNames) : !checkVisiable(roleNames);
    }

    public boolean isDisable(boolean iscompat, String[] roleNames) {
        // Same choice for editing: the blacklist in compatible mode, otherwise absence from the
        // usable whitelist.
        return iscompat ? checkUnusable(roleNames) : !checkUsable(roleNames);
    }

    public boolean isEmpty() {
        // Empty only when all four sets are empty.
        return super.isEmpty() && privilegeUnusableSet.isEmpty() && usableSet.isEmpty() && visibleSet.isEmpty();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        WidgetPrivilegeControl widgetPrivilegeControl = (WidgetPrivilegeControl) super.clone();
        // All three added sets are replaced, so the clone shares no set with the original.
        widgetPrivilegeControl.setPrivilegeUnusableSet(StableUtils.cloneHashSet(this.privilegeUnusableSet));
        widgetPrivilegeControl.setVisibleSet(StableUtils.cloneHashSet(this.visibleSet));
        widgetPrivilegeControl.setUsableSet(StableUtils.cloneHashSet(this.usableSet));
        return widgetPrivilegeControl;
    }

    private void compatiable705(XMLableReader reader) {
        // Old format on the outer element: "a,,b" adds only "a" and "b", because empty pieces are
        // skipped here.
        String rolesStr = reader.getAttrAsString(UNUSABLE_ATTR_705, "");
        String[] roleNames = StringUtils.isEmpty(rolesStr) ? new String[0] : rolesStr.split(",");
        for (int i = 0, count = roleNames.length; i < count; i++) {
            if (StringUtils.isNotEmpty(roleNames[i])) {
                this.addUnusableRole(roleNames[i]);
            }
        }
    }

    @Override
    protected void readSonXMl(XMLableReader reader, String tagName) {
        // The base readXML's final call passes an empty tag name; it is used here to read the old
        // attribute from the outer element.
        if (StringUtils.isEmpty(tagName)) {
            compatiable705(reader);
            return;
        }

        if (ComparatorUtils.equals(UNUSABLE_TAG, tagName)) {
            // A tag lacking the attribute adds the empty string as a role; the same holds for the
            // two checks below.
            String roleName = reader.getAttrAsString(UNUSABLE_ATTR, StringUtils.EMPTY);
            this.addUnusableRole(roleName);
        }

        if (ComparatorUtils.equals(VISIBLE_TAG, tagName)) {
            String roleName = reader.getAttrAsString(VISIBLE_ATTR, StringUtils.EMPTY);
            this.addVisiableRole(roleName);
        }

        if (ComparatorUtils.equals(USABLE_TAG, tagName)) {
            String roleName = reader.getAttrAsString(USABLE_ATTR, StringUtils.EMPTY);
            this.addUsableRole(roleName);
        }
    }

    protected void writeSonXMl(XMLPrintWriter writer) {
        // Writes unusable, visible and usable tags in that order, after the base class's
        // invisible-role tags and inside the same element. The tag and attribute names match those
        // readSonXMl expects.
        Iterator it = privilegeUnusableSet.iterator();

        while (it.hasNext()) {
            writer.startTAG(UNUSABLE_TAG);
            String unusableRole = (String) it.next();
            writer.attr(UNUSABLE_ATTR, unusableRole);
            writer.end();
        }

        it = visibleSet.iterator();
        while (it.hasNext()) {
            writer.startTAG(VISIBLE_TAG);
            String visibleRole = (String) it.next();
            writer.attr(VISIBLE_ATTR, visibleRole);
            writer.end();
        }

        it = usableSet.iterator();
        while (it.hasNext()) {
            writer.startTAG(USABLE_TAG);
            String usableRole = (String) it.next();
            writer.attr(USABLE_ATTR, usableRole);
            writer.end();
        }
    }
}
