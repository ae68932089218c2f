/*
 * Feeds createInsert from a field-name-to-value map; a field missing from the map reads as null.
 */
package com.fr.data.dao;

import java.util.Map;

/**
 * 从 域名->值 的Map中取值
 */
public class MapFVG implements FieldValueGetter {
    private Map<String, Object> map;

    public MapFVG(Map<String, Object> map) {
        this.map = map;
    }

    public Object getValue(FieldColumnMapper mapper) {
        return map.get(mapper.getFieldName());
    }
}
