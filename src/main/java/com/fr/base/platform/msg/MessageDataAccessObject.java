/*
 * Defines the contract for storing one kind of message. It covers single-record save, lookup,
 * delete and marking a message as opened, per-user listings of all or unopened messages, and the
 * pieces needed to build a JDBC session: properties, entity class, table, column mappers, unique
 * columns and the user-ID converter.
 */
package com.fr.base.platform.msg;

import com.fr.data.core.db.dml.Table;
import com.fr.data.dao.DataAccessObjectSession;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.JDBCDataAccessObjectProperties;

import java.util.List;

/**
 * 消息的数据访问接口
 *
 */
public interface MessageDataAccessObject {
    // 单个Message的操作
    public long save(Message record) throws Exception;

    public boolean delete(Message record) throws Exception;

    public boolean deleteByID(long id) throws Exception;

    public Message findByID(long id) throws Exception;

    public List<Message> findAll() throws Exception;

    /**
     * Marks one message as opened, so it no longer appears among the unopened messages.
     */
    public boolean updateToasted(long id) throws Exception;

    /**
     * 创建数据访问的属性
     */
    public JDBCDataAccessObjectProperties createDataAccessObjectProperties();

    // 获取该用户的所有消息
    public List<Message> getMessages(long userId) throws Exception;

    // 得到目前还没有读过的消息
    public List<Message> getFreshMessages(long userId) throws Exception;

    /**
     * Every single-message and per-user operation in the general implementation gets its session
     * here.
     */
    public DataAccessObjectSession createSession();

    /**
     * 返回数据库类的class
     *
     * @return 数据库类的class
     */
    public Class getDBClass();

    /**
     * 返回数据库表
     */
    public Table getTable();

    /**
     * 返回字段名和字段对于数据库的处理
     *
     * @return 字段映射
     */
    public FieldColumnMapper[] messageFieldColumnMapper();

    /**
     * 返回数据库中表加入唯一约束的列
     */
    public String[][] uniqueColumns();

    /**
     * 转化器
     * @return 转化器
     */
    public MessageConverter converter();
}
