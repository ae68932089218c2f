/*
 * Holds the connection settings and the object-to-table mappings, indexed by mapping key, and
 * opens sessions bound to itself. createConnection opens a new connection each time. checkTables
 * and the Oracle check close the connections they open in finally blocks. checkTables builds a
 * table description from each mapper and asks it to create that table.
 */
package com.fr.data.dao;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.OracleDialect;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.AbstractTableObject;
import com.fr.general.FRLogger;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/**
 * 管理数据连接和映射, 建表, 开启会话
 */
public class JDBCDataAccessObjectOperator {
    private JDBCDataAccessObjectProperties properties;
    /**
     * Keyed by ObjectTableMapper.getKey(), either a Class or a ClassArrayKey; a later mapper with
     * the same key replaces an earlier one.
     */
    private Map<Object, ObjectTableMapper> mappers = new HashMap<Object, ObjectTableMapper>();
    /**
     * Result of the Oracle check, cached only after a successful check; null until then.
     */
    private Boolean oracle = null;

    public JDBCDataAccessObjectOperator(JDBCDataAccessObjectProperties properties) {
        this.properties = properties;
        ObjectTableMapper[] all = properties.getObjectTableMappers();
        for (int i = 0; i < all.length; i++) {
            mappers.put(all[i].getKey(), all[i]);
        }
    }

    public Connection createConnection() throws Exception {
        return properties.getConnection().createConnection();
    }

    /**
     * @param key 类或者ClassArrayKey
     */
    public void assertIsInMapping(Object key) throws DAOException {
        if (!mappers.containsKey(key)) {
            throw new DAOException(key + " is not in the mapping!");
        }
    }

    public ObjectTableMapper getObjectMapper(Object key) {
        return mappers.get(key);
    }

    public boolean isOracleDatabaseConnection() {
        // On failure the error is logged and false is returned without caching, so the next call
        // checks again.
        if (oracle == null) {
            Connection conn = null;
            try {
                conn = createConnection();
                oracle = Boolean.valueOf(DialectFactory.generateDialect(conn) instanceof OracleDialect);
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
                return false;
            } finally {
                // Closes the probe connection whether or not the check succeeded.
                DBUtils.closeConnection(conn);
            }
        }
        return oracle.booleanValue();
    }

    /**
     * 建出映射中还没有的表(字段不同的同名表会重建)
     */
    public void checkTables() throws Exception {
        // One connection serves the creation of every table.
        Connection conn = createConnection();
        try {
            for (ObjectTableMapper mapper : properties.getObjectTableMappers()) {
                // Whether an existing table is kept or rebuilt is decided inside createTable; per
                // the doc comment, a table with different columns is recreated.
                new MapperTable(mapper).createTable(conn);
            }
        } finally {
            DBUtils.closeConnection(conn);
        }
    }

    public JDBCDAOSession startSession() {
        return new JDBCDAOSession(this);
    }

    /**
     * Adapts a mapper to AbstractTableObject: columns come from each field mapper's createColumn,
     * and each unique-key group becomes one UniqueKey.
     */
    private static class MapperTable extends AbstractTableObject {
        private Table table;

        MapperTable(ObjectTableMapper mapper) {
            table = mapper.getTable();
            for (FieldColumnMapper fc : mapper.getFieldColumnMappers()) {
                addColumn(fc.createColumn());
            }
            String[][] keys = mapper.getUniqueKeys();
            // uniqueKeys may be null, meaning no unique constraints.
            for (int i = 0; keys != null && i < keys.length; i++) {
                addUniqueKey(new UniqueKey(keys[i]));
            }
        }

        /**
         * Left empty because the constructor already adds the columns.
         */
        protected void initColumns() {
        }

        public Table getTable() {
            return table;
        }
    }
}
