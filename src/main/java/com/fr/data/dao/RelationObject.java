/*
 * One bridge-table row: its id plus the related beans, which are returned as full objects or as
 * ids depending on toObj.
 */
package com.fr.data.dao;

/**
 * 间接关联的一条记录: 桥接表的id和关联的对象
 */
public class RelationObject extends DAOBean {
    private DAOBean[] beans;
    private boolean toObj;

    /**
     * @param relatedClasses 关联的类, beans按类区分, 不另存
     * @param toObj 为true时beans是取出的完整对象, 否则只带id
     */
    public static RelationObject getInstance(long id, ClassArrayKey relatedClasses, DAOBean[] beans, boolean toObj) {
        RelationObject ro = new RelationObject();
        // relatedClasses is not stored; getValue instead finds beans by their runtime class.
        ro.id = id;
        ro.beans = beans;
        ro.toObj = toObj;
        return ro;
    }

    public static RelationObject getInstance(DAOBean[] beans) {
        // An id of -1 marks a row not yet saved.
        return getInstance(-1, null, beans, false);
    }

    /**
     * 关联对象中类为clazz的那个: 完整对象时返回对象, 否则返回它的id
     */
    public Object getValue(Class clazz) {
        for (int i = 0; i < beans.length; i++) {
            // Exact class match, so a subclass instance does not match its superclass; null slots
            // are skipped.
            if (beans[i] != null && beans[i].getClass() == clazz) {
                // Without toObj, the bean's id is returned as a Long.
                return toObj ? (Object) beans[i] : new Long(beans[i].getId());
            }
        }
        return null;
    }

    public boolean isToObj() {
        return toObj;
    }
}
