/*
 * Feeds createInsert from a bean, reading each mapped field by its name through StableUtils.
 */
package com.fr.data.dao;

import com.fr.stable.StableUtils;

/**
 * 从对象的域取值
 */
public class ObjectFVG implements FieldValueGetter {
    private Object bean;

    public ObjectFVG(Object bean) {
        this.bean = bean;
    }

    public Object getValue(FieldColumnMapper mapper) throws Exception {
        return StableUtils.getPrivateFieldValue(bean, mapper.getFieldName());
    }
}
