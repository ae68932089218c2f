/*
 * Maps a reference to another mapped object onto a BIGINT column named after the field plus "id".
 * On write it accepts a number or an object and stores an id. On read it loads the related object
 * by that id through the session. The cascade flag and type are only stored here, for other code
 * to read.
 */
package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

import java.sql.Types;

/**
 * 外键: 域里放关联的对象(或它的id), 字段是域名加"id", 存关联对象的id
 */
public class ForeignKeyFCMapper extends FieldColumnMapper {
    private Class relatedClass;
    private boolean delCascade;
    private int cascadeType;

    /**
     * @param delCascade  解除关联时是否级联
     * @param cascadeType 级联方式, 0为删除本对象, 其它为把外键置为-1
     */
    public ForeignKeyFCMapper(String fieldName, Class relatedClass, boolean delCascade, int cascadeType) {
        super(fieldName, Types.BIGINT, new ColumnSize(10), true);
        this.relatedClass = relatedClass;
        this.delCascade = delCascade;
        this.cascadeType = cascadeType;
    }

    public String getColumnName() {
        // Example: field "owner" maps to column "ownerid".
        return getFieldName() + "id";
    }

    public Class getRelatedClass() {
        return relatedClass;
    }

    public boolean isDelCascade() {
        return delCascade;
    }

    public int getCascadeType() {
        return cascadeType;
    }

    public boolean isForeignKey() {
        return true;
    }

    /**
     * 按id取出关联的对象, 不存在时为null
     */
    public Object value2Field(Object value, DataAccessObjectSession session) throws Exception {
        // Each non-null id leads to one session.load call, so reading a row loads every related
        // object it references.
        return value == null ? null : session.load(relatedClass, ((Number) value).longValue());
    }

    /**
     * id原样写入, 对象写入它的主键值
     */
    public Object field2Value(Object value, JDBCDAOSession session) throws Exception {
        if (value == null) {
            return null;
        }
        // Numbers are normalised to Long; anything else is treated as a mapped object, and the
        // session supplies its primary-key value.
        return value instanceof Number ? new Long(((Number) value).longValue()) : session.getPrimaryKeyValue(value);
    }
}
