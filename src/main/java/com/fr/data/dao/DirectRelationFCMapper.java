/*
 * Describes a relation where the related class's table holds a foreign-key column pointing back to
 * this class, so no bridge table is involved.
 */
package com.fr.data.dao;

/**
 * 直接关联: 关联类的表中有一个外键字段指向本类
 */
public class DirectRelationFCMapper extends RelationFCMapper {
    private Class relatedClass;
    private String relatedColumnName;

    /**
     * @param relatedColumnName 关联类中外键(ForeignKeyFCMapper)的字段名
     */
    public DirectRelationFCMapper(Class relatedClass, String relatedColumnName) {
        // No indirect classes are set; callers use relatedClass and relatedColumnName instead,
        // since isDirectRelated returns true.
        super(null);
        this.relatedClass = relatedClass;
        this.relatedColumnName = relatedColumnName;
    }

    public boolean isDirectRelated() {
        return true;
    }

    public Class getRelatedClass() {
        return relatedClass;
    }

    public String getRelatedColumnName() {
        return relatedColumnName;
    }
}
