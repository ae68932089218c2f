/*
 * Adds to the inherited invisible-role set a map from role name to a replacement value for the
 * cell. The value map is stored as CellPrivilegeRole child tags, each holding one CellNewValue
 * object. These tags are read and written through the base class's readSonXMl and writeSonXMl
 * hooks. getAllEditedRoles, isEmpty and clone cover both the set and the map.
 */
package com.fr.privilege.finegrain;

import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * 单元格权限控制.
 */
public class CellPrivilegeControl extends AbstractPrivilegeControl {

    private static final String VALUE_TAG = "CellNewValue";
    private static final String CELL_NEW_VALUE_TAG = "CellPrivilegeRole";
    private static final String CELL_NEW_VALUE_ATTR = "cellPrivilegeRole";

    /**
     * 修改用户的新值.
     */
    private HashMap<String, Object> newValueMap = new HashMap<String, Object>();

    /**
     * Carries the value out of the anonymous reader callback; it is reset before each role tag is
     * read.
     */
    private Object temp_value;

    public HashMap<String, Object> getNewValueMap() {
        return newValueMap;
    }

    private void setNewValueMap(HashMap<String, Object> newValueMap) {
        this.newValueMap = newValueMap;
    }

    /**
     * The first role in array order with a non-null value wins, e.g. roles {"a","b"} with only b
     * mapped to 5 gives 5. Gives null when none match.
     */
    public Object getNewValueFromRole(String[] roleNames) {
        int len = roleNames.length;
        for (int i = 0; i < len; i++) {
            Object newValue = newValueMap.get(roleNames[i]);
            if (newValue != null) {
                return newValue;
            }
        }
        return null;
    }

    /**
     * The union counts a role only once even if it is both invisible and mapped to a value.
     */
    public String[] getAllEditedRoles() {
        HashSet<String> set = new HashSet<String>();
        set.addAll(privilegeInvisibleSet);
        for (Map.Entry<String, Object> entry : newValueMap.entrySet()) {
            set.add(entry.getKey());
        }
        return new ArrayList<String>(set).toArray(new String[set.size()]);
    }

    public boolean isEmpty() {
        return super.isEmpty() && newValueMap.isEmpty();
    }

    /**
     * 读取各角色的新值
     */
    protected void readSonXMl(XMLableReader reader, String tagName) {
        //cellPrivilegeRole
        if (ComparatorUtils.equals(CELL_NEW_VALUE_TAG, tagName)) {
            // A role tag without the attribute is stored under the empty string.
            String role = reader.getAttrAsString(CELL_NEW_VALUE_ATTR, "");
            // Reset so a role tag lacking a CellNewValue child stores null instead of the previous
            // role's value.
            temp_value = null;

            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (ComparatorUtils.equals(VALUE_TAG, reader.getTagName())) {
                        try {
                            // 可能获取到的是空串
                            reader.ckeckBlankContent = true;
                            // The flag is restored in finally, so it is cleared even if reading
                            // the object throws.
                            temp_value = GeneralXMLTools.readObject(reader, true);
                        } finally {
                            reader.ckeckBlankContent = false;
                        }
                    }
                }
            });

            // A null value still creates a key: getNewValueFromRole skips it, but isEmpty then
            // reports false.
            newValueMap.put(role, temp_value);
        }
    }

    /**
     * 保存各角色的新值
     *
     * @param writer 写XML绑定器
     */
    protected void writeSonXMl(XMLPrintWriter writer) {
        Iterator<Map.Entry<String, Object>> iter = newValueMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            String role = entry.getKey();
            Object v = entry.getValue();
            // One element per map entry, carrying the role as an attribute and the value as a
            // nested CellNewValue element.
            writer.startTAG(CELL_NEW_VALUE_TAG).attr(CELL_NEW_VALUE_ATTR, role);
            GeneralXMLTools.writeObject(writer, v, VALUE_TAG);
            writer.end();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        CellPrivilegeControl cpc = (CellPrivilegeControl) super.clone();
        // The map is replaced as well as the set, so the clone's values can be edited separately.
        cpc.setNewValueMap(StableUtils.cloneHashMap(this.getNewValueMap()));
        return cpc;
    }

}
