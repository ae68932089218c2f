/*
 * Implements message storage on a JDBC data-access layer, leaving the connection properties,
 * entity class and table to subclasses. Every operation opens a new session through createSession.
 * That method builds an operator from createDataAccessObjectProperties and checks the tables
 * first, logging the error rather than throwing it if the check fails. Per-user queries merge the
 * converter's condition map with any extra filters, such as toasted=false for unopened messages.
 * The column mappers and unique columns describe the message table that getObjectTableMapper
 * builds.
 */
package com.fr.base.platform.msg;

import com.fr.base.FRContext;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.DAOManagerFactory;
import com.fr.data.dao.DataAccessObjectSession;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.JDBCDataAccessObjectOperator;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;

import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class GeneralMessageDataAccessObject implements MessageDataAccessObject {
    @Override
    public long save(Message record) throws Exception {
        return createSession().save(record);
    }

    @Override
    public boolean delete(Message record) throws Exception {
        // A null record gives false without touching the database; otherwise the delete goes by
        // the record's ID.
        return record != null && deleteByID(record.getId());
    }

    @Override
    public boolean deleteByID(long id) throws Exception {
        // A negative ID is rejected at once and reports false, and no session is opened.
        if (id < 0) {
            return false;
        }
        return createSession().deleteByPrimaryKey(getDBClass(), id);
    }

    @Override
    public Message findByID(long id) throws Exception {
        return (Message) createSession().load(getDBClass(), id);
    }

    @Override
    public List<Message> findAll() throws Exception {
        return createSession().list(getDBClass());
    }

    @Override
    public boolean updateToasted(long id) throws Exception {
        if (id < 0) {
            return false;
        }
        // Only the toasted field is written, as a field-to-value map for the row with this ID.
        Map setter = new HashMap();
        setter.put("toasted", true);
        return createSession().update(getDBClass(), id, setter);
    }

    public List listByFieldValue(String fieldName, Object value) throws Exception {
        return createSession().listByFieldValue(getDBClass(), fieldName, value);
    }

    public List listByFieldValues(Map map) throws Exception {
        return createSession().listByFieldValues(getDBClass(), map);
    }

    @Override
    public List<Message> getMessages(long userId) throws Exception {
        // 返回该用户的所有消息
        Map conditionMap = new HashMap();
        conditionMap.putAll(converter().convert(userId));
        return listByFieldValues(conditionMap);
    }

    @Override
    public List<Message> getFreshMessages(long userId) throws Exception {
        // 获取所有没有打开过的
        Map conditionMap = new HashMap();
        // The converter's entries are added after this one, so a converter key named toasted would
        // replace this filter.
        conditionMap.put("toasted", false);
        conditionMap.putAll(converter().convert(userId));
        return listByFieldValues(conditionMap);
    }

    @Override
    public DataAccessObjectSession createSession() {

        // A new operator and session are built on each call, so no session state is shared between
        // operations.
        JDBCDataAccessObjectOperator dao = DAOManagerFactory.createJDBCDAOManager(createDataAccessObjectProperties());

        // 检查表是否存在
        try {
            // A failed table check is only logged, and the session still starts.
            dao.checkTables();
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }

        return dao.startSession();
    }

    public FieldColumnMapper[] messageFieldColumnMapper() {
        // Column sizes: id and userId 10, toasted 1, message text up to 1024 and url up to 512.
        return new FieldColumnMapper[]{
                new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
                new CommonFieldColumnMapper("userId", Types.BIGINT, new ColumnSize(10), false),
                new CommonFieldColumnMapper("message", Types.VARCHAR, new ColumnSize(1024), false),
                new CommonFieldColumnMapper("toasted", Types.BOOLEAN, new ColumnSize(1), false),
                new CommonFieldColumnMapper("datetime", Types.DATE, new ColumnSize(10), false),
                new CommonFieldColumnMapper("url", Types.VARCHAR, new ColumnSize(512), false)
        };
    }

    public String[][] uniqueColumns() {
        return new String[][]{
                new String[]{"id"}
        };
    }

    public ObjectTableMapper getObjectTableMapper() {
        return new ObjectTableMapper(getDBClass(), getTable(), messageFieldColumnMapper(), uniqueColumns());
    }

    /**
     * Overriding this changes the per-user filter used by both getMessages and getFreshMessages.
     */
    @Override
    public MessageConverter converter() {
        return new DefaultMessageConverter();
    }
}
