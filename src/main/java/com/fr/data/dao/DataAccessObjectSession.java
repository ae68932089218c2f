/*
 * Contract for saving, loading, updating, deleting and listing mapped objects by class and id.
 * Mappers receive it in value2Field so that they can load related objects.
 */
package com.fr.data.dao;

import java.util.List;
import java.util.Map;

/**
 * 数据访问会话: 映射对象的增删改查
 */
public interface DataAccessObjectSession {
    /**
     * 保存对象, 返回新的id (同时写入对象)
     */
    public long save(Object bean) throws DAOException;

    public Object load(Class clazz, long id) throws DAOException;

    /**
     * map holds field name to new value.
     */
    public boolean update(Class clazz, long id, Map<String, Object> map) throws DAOException;

    public boolean deleteByPrimaryKey(Class clazz, long id) throws DAOException;

    public <T> List<T> list(Class<T> clazz) throws DAOException;

    public <T> List<T> listByFieldValue(Class<T> clazz, String fieldName, Object fieldValue) throws DAOException;

    /**
     * filterInfoMap holds field name to required value.
     */
    public <T> List<T> listByFieldValues(Class<T> clazz, Map<String, Object> filterInfoMap) throws DAOException;
}
