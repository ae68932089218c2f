/*
 * Describes a relation through a bridge table by listing the related classes;
 * DirectRelationFCMapper passes null here and overrides isDirectRelated.
 */
package com.fr.data.dao;

/**
 * 对象之间的关联. 间接关联通过桥接表, 桥接表映射在ClassArrayKey.getInstance(本类, 关联的类)下,
 * 每个类对应一个外键域, 域名是类名(不带包名)
 */
public class RelationFCMapper {
    private Class[] indirectRelatedClass;

    public RelationFCMapper(Class[] indirectRelatedClass) {
        this.indirectRelatedClass = indirectRelatedClass;
    }

    public boolean isDirectRelated() {
        return false;
    }

    public Class[] getIndirectRelatedClass() {
        return indirectRelatedClass;
    }
}
