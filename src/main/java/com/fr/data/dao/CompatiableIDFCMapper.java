/*
 * Foreign key whose field keeps just the related object's id as a Long, not the loaded object; the
 * parent is told to cascade with mode 0, which deletes the related row.
 */
package com.fr.data.dao;

/**
 * 只存id的外键: 域里就是关联对象的id(兼容旧的id写法), 删除本对象时一并删除关联对象
 */
public class CompatiableIDFCMapper extends ForeignKeyFCMapper {
    public CompatiableIDFCMapper(String fieldName, Class relatedClass) {
        super(fieldName, relatedClass, true, 0);
    }

    public Object value2Field(Object value, DataAccessObjectSession session) {
        // Overrides the parent, which would load the related object, so reading a row yields only
        // the id.
        return value == null ? null : new Long(((Number) value).longValue());
    }

    /**
     * 删除关联的对象
     * @param relateObj 域的值, id或者对象
     */
    public void delete(Object relateObj, JDBCDAOSession session) throws Exception {
        Object id = field2Value(relateObj, session);
        // Negative ids mean an unsaved object (DAOBean starts at -1), so no delete is issued for
        // them.
        if (id != null && ((Number) id).longValue() >= 0) {
            session.deleteByPrimaryKey(getRelatedClass(), ((Number) id).longValue());
        }
    }
}
