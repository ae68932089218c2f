/*
 * Maps plain beans to database rows and back. Each public operation first asserts that the class,
 * or the ClassArrayKey of a link table, is mapped by the operator. It then builds an Insert,
 * Update, Delete or Select with DaoMapperUtils, handing this session along, and runs it through
 * one reused JDBCDataAccessObjectTemplate; rows come back as objects through ResultSetExtractor
 * callbacks. Relations come in two kinds: direct ones live in a foreign-key column of the related
 * table, indirect ones as rows of a separate link table. Once beginTransaction has set the shared
 * connection, every statement runs on it in transaction mode until closeTransaction clears it;
 * otherwise each statement gets a new connection from the operator.
 */
package com.fr.data.dao;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Update;
import com.fr.data.core.db.dml.Where;
import com.fr.general.FRLogger;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class JDBCDAOSession implements DataAccessObjectSession {
    /**
     * Transaction connection. It is non-null only between beginTransaction and closeTransaction or
     * finalize. Its presence is what switches getJDBCTemplate into transaction mode.
     */
    private Connection conn = null;
    /**
     * Source of connections, table mappings and the Oracle check. It is set once by the
     * constructor and used by every operation.
     */
    private JDBCDataAccessObjectOperator manager;
    /**
     * Created on first use and then reused for the life of the session; its connection,
     * transaction flag and dialect are overwritten on every getJDBCTemplate call.
     */
    private JDBCDataAccessObjectTemplate jdbcTemplate = null;
    /**
     * Cached only after a successful detection; it stays null when detection fails, so a later
     * call retries.
     */
    private Dialect dialect = null;

    public JDBCDAOSession(JDBCDataAccessObjectOperator daoManager) {
        manager = daoManager;
    }

    /**
     * Opens the session's single transaction connection with auto-commit off, so later statements
     * are held until commit or rollback. A second call before closeTransaction throws instead of
     * replacing the open connection.
     */
    public void beginTransaction() throws Exception {
        if (conn != null) {
            throw new DAOException("Session already started!");
        }
        conn = manager.createConnection();
        conn.setAutoCommit(false);
    }

    /**
     * Commits the work done so far on the transaction connection. The connection stays open, so
     * more statements may follow until closeTransaction.
     */
    public void commit() throws Exception {
        if (conn == null) {
            throw new DAOException("No transaction started!");
        }
        conn.commit();
    }

    /**
     * Undoes uncommitted work on the transaction connection and keeps it open, like commit;
     * without beginTransaction it throws.
     */
    public void rollback() throws Exception {
        if (conn == null) {
            throw new DAOException("No transaction started!");
        }
        conn.rollback();
    }

    /**
     * Closes the transaction connection and clears the field, which sends later statements back to
     * one connection each and allows beginTransaction again. It does not call commit itself, so
     * pending work must be committed first.
     */
    public void closeTransaction() {
        DBUtils.closeConnection(conn);
        conn = null;
    }

    /**
     * Runs when the garbage collector reclaims the session, closing any transaction connection
     * left open; synchronized so the close and reset happen together.
     */
    @Override
    public void finalize() throws Throwable {
        synchronized (this) {
            super.finalize();
            DBUtils.closeConnection(conn);
            conn = null;
        }
    }

    /**
     * Detects the dialect on a short-lived connection of its own, which the finally block closes
     * whether or not detection succeeds. If detection throws, the error is logged and the default
     * dialect is returned without being cached, so the next call tries again.
     */
    private Dialect getDialect() {
        if (dialect == null) {
            Connection conn = null;
            try {
                conn = manager.createConnection();
                dialect = DialectFactory.generateDialect(conn);
                return dialect;
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            } finally {
                if (conn != null) {
                    DBUtils.closeConnection(conn);
                }
            }
            return DialectFactory.getDefaultDialect();
        } else {
            return dialect;
        }
    }

    /**
     * Points the shared template at the open transaction connection with the transaction flag
     * true, or else at a new operator connection with the flag false. Every execution calls this
     * first, because the template's connection is replaced on each call.
     */
    private JDBCDataAccessObjectTemplate getJDBCTemplate() throws Exception {
        if (jdbcTemplate == null) {
            jdbcTemplate = new JDBCDataAccessObjectTemplate();
        }
        if (conn != null) {
            jdbcTemplate.setConn(conn);
            jdbcTemplate.setTransaction(true);
        } else {
            jdbcTemplate.setConn(manager.createConnection());
            jdbcTemplate.setTransaction(false);
        }
        jdbcTemplate.setDialect(getDialect());
        return jdbcTemplate;
    }

    /**
     * Inserts the bean and returns its generated key, which is also written into the bean's
     * private "id" field. When the dialect can recognise a unique-constraint violation, that
     * violation is swallowed and reported as 0. Other failures become DAOException. Example: an
     * insert that yields key 42 sets the bean's id to 42 and returns 42.
     */
    public long save(Object bean) throws DAOException {
        Class clazz = bean.getClass();
        manager.assertIsInMapping(clazz);
        Serializable id = null;
        try {
            boolean isOracleDBConn = manager.isOracleDatabaseConnection();
            // The bean's field values reach createInsert wrapped in ObjectFVG, together with the
            // Oracle flag.
            Insert insert = DaoMapperUtils.createInsert(manager.getObjectMapper(clazz), new ObjectFVG(bean), isOracleDBConn, this);
            // The value returned by execute is taken as the new row's identifier; null is reported
            // below as an unknown error.
            id = (Serializable) getJDBCTemplate().execute(insert, true);
        } catch (SQLException e) {
            Dialect dialect = getDialect();
            // Only dialects that support the check get the quiet 0 result. Every other SQL error,
            // and any error from a dialect without the check, becomes DAOException.
            if (dialect.supportsUniqueViolationExceptionCheck()) {
                if (dialect.isUniqueViolationException(e)) {
                    return 0L;
                } else {
                    throw new DAOException(e);
                }
            }
            throw new DAOException(e);
        } catch (Exception e) {
            throw new DAOException(e);
        }
        if (id == null) {
            throw new DAOException("Unknown Error, can not get the identifier!");
        }
        try {
            // The key must be a Number. The bean needs a field named "id" that accepts a long,
            // otherwise the reflective write fails and is wrapped in DAOException after the insert
            // has already run.
            long result = ((Number) id).longValue();
            // call by reference.
            StableUtils.setPrivateFieldValue(bean, "id", result);
            return result;
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * Chooses between insert and update from the bean's primary-key value. A negative key means a
     * new object, and so does a class with no key mapping, which leaves id at -1. New objects go
     * to save, and the result is true only for a key above 0, so a swallowed unique violation
     * gives false. A key of 0 or more goes to update. Example: a bean with key -1 is saved; with
     * key 7 it is updated.
     */
    public boolean saveOrUpdate(Object bean) throws DAOException {
        long id = -1L;
        Class clazz = bean.getClass();
        manager.assertIsInMapping(clazz);
        ObjectTableMapper tableMapping = manager.getObjectMapper(clazz);
        FieldColumnMapper primaryKeyMapping = tableMapping.getPrimaryKey();
        if (primaryKeyMapping != null) {
            try {
                // The key field must hold a Number; a null value fails on unboxing and surfaces as
                // DAOException.
                id = ((Number) StableUtils.getPrivateFieldValue(bean, primaryKeyMapping.getFieldName())).longValue();
            } catch (Exception e) {
                throw new DAOException(e);
            }
        }
        if (id < 0) {
            return save(bean) > 0;
        } else {
            return update(bean);
        }
    }

    /**
     * Builds the update from the bean and its mapping. It returns true when the database counts at
     * least one changed row, so a bean whose row is missing gives false rather than an exception.
     */
    public boolean update(Object bean) throws DAOException {
        Class clazz = bean.getClass();
        manager.assertIsInMapping(clazz);
        ObjectTableMapper tableMapping = manager.getObjectMapper(clazz);
        try {
            Update update = DaoMapperUtils.createUpdate(bean, tableMapping, this);
            return getJDBCTemplate().executeUpdate(update) > 0;
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * Updates one link-table row, found by its own primary key id, setting the columns named after
     * the classes in map. A negative id, or a null or empty map, returns false without touching
     * the database. A link mapping with no primary key throws.
     */
    public boolean updateRelation(Class clazz, RelationFCMapper fcMap, long id, Map<Class, Object> map) throws DAOException {
        if ((id < 0) || (map == null) || (map.size() <= 0)) {
            return false;
        }
        ClassArrayKey classArrayKey = ClassArrayKey.getInstance(clazz, fcMap.getIndirectRelatedClass());
        manager.assertIsInMapping(classArrayKey);
        ObjectTableMapper tableMapping = manager.getObjectMapper(classArrayKey);
        FieldColumnMapper primaryKeyMapping = tableMapping.getPrimaryKey();
        if (primaryKeyMapping == null) {
            throw new DAOException("No Primary Key in " + classArrayKey.toString() + "'s Mapping info.");
        }
        // 用一个新的桥接Map提供给Update使用.
        Map<String, Object> bridgeMap = new HashMap<String, Object>(map.size());
        // Each class key is turned into a field name with getClassNameWithOutPath, the same naming
        // addOrRemoveIndirectRelation uses when it writes link rows.
        for (Iterator<Entry<Class, Object>> ite = map.entrySet().iterator(); ite.hasNext(); ) {
            Entry<Class, Object> entry = ite.next();
            bridgeMap.put(DAOUtils.getClassNameWithOutPath(entry.getKey()), entry.getValue());
        }
        try {
            Update update = DaoMapperUtils.createUpdate(tableMapping, bridgeMap, primaryKeyMapping, new Long(id), this);
            return getJDBCTemplate().executeUpdate(update) > 0;
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * Sets only the fields named in map on the row whose primary key equals id. A null or empty
     * map returns false without any SQL. A class mapped without a primary key is rejected before a
     * statement is built.
     */
    public boolean update(Class clazz, long id, Map<String, Object> map) throws DAOException {
        if ((map == null) || (map.size() <= 0)) {
            return false;
        }
        manager.assertIsInMapping(clazz);
        ObjectTableMapper tableMapping = manager.getObjectMapper(clazz);
        FieldColumnMapper primaryKeyMapping = tableMapping.getPrimaryKey();
        if (primaryKeyMapping == null) {
            throw new DAOException("No Primary Key in " + clazz.getName() + "'s Mapping info.");
        }
        try {
            Update update = DaoMapperUtils.createUpdate(tableMapping, map, primaryKeyMapping, new Long(id), this);
            return getJDBCTemplate().executeUpdate(update) > 0;
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * Selects by primary key and maps only the first row. When no row matches, the extractor
     * returns null rather than throwing.
     */
    public Object load(final Class clazz, long id) throws DAOException {
        manager.assertIsInMapping(clazz);
        final ObjectTableMapper tableMapping = manager.getObjectMapper(clazz);
        FieldColumnMapper primaryKeyMapping = tableMapping.getPrimaryKey();
        if (primaryKeyMapping == null) {
            throw new DAOException("No Primary Key in " + clazz.getName() + "'s Mapping info.");
        }
        try {
            Select select = DaoMapperUtils.createLoadSelect(primaryKeyMapping, id, tableMapping, this);
            return getJDBCTemplate().executeQuery(select, new ResultSetExtractor() {
                public Object extractData(ResultSet rs) throws Exception {
                    if (rs.next()) {
                        return DaoMapperUtils.extractResultSet(rs, clazz, tableMapping, JDBCDAOSession.this);
                    } else {
                        return null;
                    }
                }
            });
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * Shared runner for the list methods. It executes a prepared Select and maps every row to
     * clazz in result order, returning an empty list when nothing matches. The unchecked cast
     * relies on extractResultSet building an instance of clazz.
     */
    private <T> List<T> __list_by_sql__(final Class<T> clazz, Select select) throws DAOException {
        manager.assertIsInMapping(clazz);
        final ObjectTableMapper tableMapping = manager.getObjectMapper(clazz);
        try {
            return getJDBCTemplate().executeQuery(select, new ResultSetExtractor<List<T>>() {
                public List<T> extractData(ResultSet rs) throws Exception {
                    List<T> result = new ArrayList<T>();
                    while (rs.next()) {
                        result.add((T) DaoMapperUtils.extractResultSet(rs, clazz, tableMapping, JDBCDAOSession.this));
                    }
                    return result;
                }
            });
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * Filters by parallel arrays: fields[i] is compared with params[i] by relations[i], and all
     * conditions go into one Where. If any array is null there is no filter, and the sorted full
     * list is returned. Arrays of unequal length return an empty list. Example: fields
     * {"name","age"}, params {"a",3} and relations {Where.EQUALS, Where.EQUALS} give two
     * conditions.
     */
    public <T> List<T> listByFieldsAndSort(Class<T> clazz,
            String[] fields, Object[] params, int[] relations,
            String orderByField, boolean ascend) throws DAOException {
        manager.assertIsInMapping(clazz);
        SortInfo orderInfo = new SortInfo();
        // A null orderByField leaves SortInfo without entries, and ascend is then ignored.
        if (orderByField != null) {
            orderInfo.addSortInfo(orderByField, ascend);
        }
        if (isNullGroup(fields, params, relations)) {
            return list(clazz, orderInfo);
        } else if (!isValidGroup(fields, params, relations)) {
            return new ArrayList<T>();
        }
        ObjectTableMapper tableMapping = manager.getObjectMapper(clazz);
        Select select = DaoMapperUtils.createAllSelect(tableMapping, orderInfo);
        Where where = new Where();
        for (int i = 0; i < fields.length; i++) {
            // Field names are resolved to their mappings here; the Where is given the column name
            // and SQL type, not the field name.
            FieldColumnMapper fcMapping = tableMapping.findFCMapperByFieldName(fields[i]);
            where.addColumn(fcMapping.getColumnName(), fcMapping.getType(),
                    relations[i], params[i]);
        }
        select.setWhere(where);
        return __list_by_sql__(clazz, select);
    }

    /**
     * @param fields    查询的域
     * @param params    匹配的参数
     * @param relations 参数和域的关系
     */
    private boolean isNullGroup(String[] fields, Object[] params,
            int[] relations) {
        return fields == null || params == null || relations == null;

    }

    /**
     * Called only after isNullGroup returns false, so all three arrays are non-null. It is true
     * when their lengths match, as the loop indexes all three with the same i.
     */
    private boolean isValidGroup(String[] fields, Object[] params,
            int[] relations) {
        return fields.length == params.length
                && fields.length == relations.length;

    }


    /**
     * Returns the value of one column for every row of the class's table, with no WHERE. The
     * column name is matched case-insensitively against the mapped column names; a null or unknown
     * name gives an empty list. Each value passes through the mapper's value2Field and then, if
     * not null, through the dialect's parseValue for the column's SQL type.
     */
    public List<Object> listFieldValue(Class clazz, final String columnName)
            throws Exception {
        manager.assertIsInMapping(clazz);
        if (columnName == null) {
            return new ArrayList<Object>();
        }
        ObjectTableMapper tableMapping = manager.getObjectMapper(clazz);
        FieldColumnMapper[] fcMappers = tableMapping.getFieldColumnMappers();
        // Stays -1 when no mapping matches, which the check below turns into an empty result.
        int i = -1;
        for (int j = 0; j < fcMappers.length; j++) {
            if (columnName.equalsIgnoreCase(fcMappers[j].getColumnName())) {
                i = j;
                break;
            }
        }
        if (i < 0) {
            return new ArrayList<Object>();
        }
        // Copied into final locals so the anonymous extractor can read them.
        final FieldColumnMapper[] fieldColumnMappers = fcMappers;
        final int index = i;
        StringBuffer sb = new StringBuffer();
        // columnName has already matched a mapped column, ignoring case, before it is placed into
        // the SQL text; the table name comes from the dialect.
        sb.append("SELECT ").append(columnName).append(" FROM ")
                .append(getDialect().table2SQL(tableMapping.getTable()));
        String sqlString = sb.toString();
        return getJDBCTemplate().query(sqlString,
                new ResultSetExtractor<List<Object>>() {

                    public List<Object> extractData(ResultSet rs)
                            throws Exception {
                        List<Object> list = new ArrayList<Object>();
                        Object value;
                        while (rs.next()) {
                            // VARCHAR columns are read with getString and all others with
                            // getObject, so the driver's own Java type reaches value2Field.
                            if (fieldColumnMappers[index].getType() == Types.VARCHAR) {
                                value = rs.getString(fieldColumnMappers[index].getColumnName());
                            } else {
                                value = rs.getObject(fieldColumnMappers[index].getColumnName());
                            }
                            value = fieldColumnMappers[index].value2Field(value, manager.startSession());
                            if (value != null) {
                                value = convertDBValueToFieldValue(value, fieldColumnMappers[index].getType());
                            }
                            list.add(value);
                        }
                        return list;
                    }

                });
    }

    /**
     * Equality form of the method below, using Where.EQUALS as the relation.
     */
    public <T> List<T> listByFieldValue(Class<T> clazz, String fieldName, Object fieldValue) throws DAOException {
        return listByFieldValue(clazz, fieldName, fieldValue, Where.EQUALS);
    }

    /**
     * Builds a Select on one field, compared with fieldValue by the relation code, and maps the
     * rows to clazz. Errors while building are wrapped here; errors while running are wrapped by
     * __list_by_sql__.
     */
    public <T> List<T> listByFieldValue(Class<T> clazz, String fieldName, Object fieldValue, int relation) throws DAOException {
        manager.assertIsInMapping(clazz);
        ObjectTableMapper tableMapping = manager.getObjectMapper(clazz);
        Select select;
        try {
            select = DaoMapperUtils.createSelectByField(fieldName, fieldValue, relation, tableMapping, this, false);
        } catch (Exception e) {
            throw new DAOException(e);
        }
        return __list_by_sql__(clazz, select);
    }

    /**
     * The conditions come from filterInfoMap through createSelectAllByMoreInfo, and the matching
     * rows become instances of clazz.
     */
    public <T> List<T> listByFieldValues(Class<T> clazz, Map<String, Object> filterInfoMap) throws DAOException {
        manager.assertIsInMapping(clazz);
        ObjectTableMapper tableMapping = manager.getObjectMapper(clazz);
        Select select;
        try {
            select = DaoMapperUtils.createSelectAllByMoreInfo(tableMapping, filterInfoMap, this);
        } catch (Exception e) {
            throw new DAOException(e);
        }
        return __list_by_sql__(clazz, select);
    }

    /**
     * Builds raw SQL from fieldMap. When the builder returns null there is nothing to query, so an
     * empty list comes back without touching the database. makeValueMaps uses the same builder
     * with an array of ids as the field value.
     */
    public List<Object> listByFieldValues4MVFilter(final Class clazz, Map<String, Object> fieldMap) throws DAOException {
        manager.assertIsInMapping(clazz);
        final ObjectTableMapper tableMapping = manager.getObjectMapper(clazz);
        try {
            String sql = DaoMapperUtils.createSelectSQLByListFiledValue(fieldMap, tableMapping, getDialect(), this);
            if (sql == null) {
                return new ArrayList<Object>(2);
            }
            return getJDBCTemplate().query(sql, new ResultSetExtractor<List<Object>>() {

                public List<Object> extractData(ResultSet rs) throws Exception {
                    List<Object> result = new ArrayList<Object>();
                    while (rs.next()) {
                        result.add(DaoMapperUtils.extractResultSet(rs, clazz, tableMapping, JDBCDAOSession.this));
                    }
                    return result;
                }

            });
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * Every row of the table, with a null SortInfo for no ordering.
     */
    public <T> List<T> list(Class<T> clazz) throws DAOException {
        manager.assertIsInMapping(clazz);
        return __list_by_sql__(clazz, DaoMapperUtils.createAllSelect(manager.getObjectMapper(clazz), null));
    }

    /**
     * Every row of the table, ordered by orderInfo.
     */
    public <T> List<T> list(Class<T> clazz, SortInfo orderInfo) throws DAOException {
        manager.assertIsInMapping(clazz);
        return __list_by_sql__(clazz, DaoMapperUtils.createAllSelect(manager.getObjectMapper(clazz), orderInfo));
    }

    /**
     * Reads the objects related to info. A direct relation is resolved through the foreign-key
     * column of the related table, an indirect one through its link table. isToObj matters only
     * for indirect relations. Null arguments are rejected before any mapping lookup.
     */
    public Set<Object> listSetByRelationField(Class clazz, final Object info, RelationFCMapper fcMap, boolean isToObj) throws DAOException {
        if ((clazz == null) || (info == null) || (fcMap == null)) {
            throw new DAOException("Arguments is null!");
        }
        if (fcMap.isDirectRelated()) {
            return listSetByDirectRelationField(clazz, info, (DirectRelationFCMapper) fcMap);
        } else {
            return listSetByIndirectRelationField(clazz, info, fcMap, isToObj);
        }
    }

    /**
     * Returns the related objects whose relation column equals info. A class mapped without a
     * primary key gives an empty set instead of an error. Rows go into a HashSet, so objects that
     * are equal by equals are merged.
     */
    private Set<Object> listSetByDirectRelationField(Class clazz, Object info, DirectRelationFCMapper fcMap) throws DAOException {
        manager.assertIsInMapping(clazz);
        ObjectTableMapper thisTableMapping = manager.getObjectMapper(clazz);
        final Class relClazz = fcMap.getRelatedClass();
        manager.assertIsInMapping(relClazz);
        final ObjectTableMapper relTableMapping = manager.getObjectMapper(relClazz);
        Set<Object> result = new HashSet<Object>();
        if (thisTableMapping.getPrimaryKey() == null) {
            return result;
        }
        try {
            Select select = DaoMapperUtils.createSelectByColumn(fcMap
                    .getRelatedColumnName(), info, Where.EQUALS,
                    relTableMapping, this, false);
            return getJDBCTemplate().executeQuery(select,
                    new ResultSetExtractor<Set<Object>>() {

                        public Set<Object> extractData(ResultSet rs) throws Exception {
                            Set<Object> rowSet = new HashSet<Object>();
                            while (rs.next()) {
                                rowSet.add(DaoMapperUtils.extractResultSet(rs, relClazz, relTableMapping, JDBCDAOSession.this));
                            }
                            return rowSet;
                        }

                    });
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * Reads the link-table rows whose column, named after clazz followed by "id", equals info.
     * With isToObj the related objects are fully loaded; otherwise each is a new bean carrying
     * only its id. A class mapped without a primary key yields an empty set.
     */
    private Set<Object> listSetByIndirectRelationField(Class clazz, Object info,
            RelationFCMapper fcMap, boolean isToObj) throws DAOException {
        manager.assertIsInMapping(clazz);
        ObjectTableMapper thisTableMapping = manager.getObjectMapper(clazz);
        ClassArrayKey classArrayKey = ClassArrayKey.getInstance(clazz, fcMap.getIndirectRelatedClass());
        manager.assertIsInMapping(classArrayKey);
        ObjectTableMapper relTableMapping = manager.getObjectMapper(classArrayKey);
        // The link mapping is taken to hold the link row's own key, one column for clazz and one
        // per related class. Example: 5 mappers mean 3 related classes.
        final int relClazzCount = relTableMapping.getFieldColumnMapperCount() - 2;
        Set<Object> result = new HashSet<Object>();
        if (thisTableMapping.getPrimaryKey() == null) {
            return result;
        }
        try {
            Select select = DaoMapperUtils.createSelectByColumn(
                    DAOUtils.getClassNameWithOutPath(clazz) + "id", info, Where.EQUALS,
                    relTableMapping, this, true);
            // Each Long[] is the link id followed by one related id per class, in the select's
            // column order.
            List<Long[]> relationResult = makeIdResult(select, relClazzCount);
            if (isToObj) {
                listSetByIndirectRelationFieldToObj(clazz, relationResult, result, relClazzCount,
                        relTableMapping, fcMap);
            } else {
                FieldColumnMapper[] fcMappers = relTableMapping.getFieldColumnMappers();
                List<Class> relClasses = new ArrayList<Class>(relClazzCount);
                for (int i = 0; i < fcMappers.length; i++) {
                    // Related classes are collected from the non-key mappings whose field name
                    // does not start with clazz's name, in mapping order. That order has to line
                    // up with the id columns of each row.
                    if (!fcMappers[i].isPrimaryKey() && !fcMappers[i].getFieldName().startsWith(DAOUtils.getClassNameWithOutPath(clazz))) {
                        relClasses.add(((ForeignKeyFCMapper) fcMappers[i]).getRelatedClass());
                    }
                }
                ClassArrayKey relatedClazz = ClassArrayKey.getInstance(fcMap.getIndirectRelatedClass());
                Long[] line;
                DAOBean[] infoArray;
                for (int i = 0, size = relationResult.size(); i < size; i++) {
                    line = relationResult.get(i);
                    infoArray = new DAOBean[relClazzCount];
                    for (int j = 0; j < relClazzCount; j++) {
                        // newInstance needs an accessible no-argument constructor; the result must
                        // be a DAOBean so setId can hold the related id.
                        infoArray[j] = (DAOBean) relClasses.get(j).newInstance();
                        infoArray[j].setId(line[j + 1].longValue());
                    }
                    result.add(RelationObject.getInstance(line[0].longValue(), relatedClazz,
                            infoArray, isToObj));
                }
            }
        } catch (Exception e) {
            throw new DAOException(e);
        }
        return result;
    }

    /**
     * Runs the select and copies the first relClazzCount + 1 columns of each row as longs.
     * Example: with 2 related classes a row gives a 3-element array. getLong returns 0 for SQL
     * NULL.
     */
    private List<Long[]> makeIdResult(Select select, final int relClazzCount)
            throws Exception {
        return getJDBCTemplate().executeQuery(select,
                new ResultSetExtractor<List<Long[]>>() {

                    public List<Long[]> extractData(ResultSet rs) throws Exception {
                        List<Long[]> list = new ArrayList<Long[]>();
                        Long[] id;
                        while (rs.next()) {
                            id = new Long[relClazzCount + 1];
                            for (int i = 0; i < relClazzCount + 1; i++) {
                                id[i] = rs.getLong(i + 1);
                            }
                            list.add(id);
                        }
                        return list;
                    }

                });
    }

    /**
     * Loads full related objects for the link rows. It gathers distinct ids per class, runs one
     * query per class, then assembles the results. A link row is kept only if every one of its
     * related ids was found, so a row pointing at a missing object is dropped.
     */
    private void listSetByIndirectRelationFieldToObj(Class clazz, List<Long[]> relationResult, Set<Object> result,
            int relClazzCount, ObjectTableMapper relTableMapping,
            RelationFCMapper fcMap) throws Exception {
        // 第一步,将需要的关系映射对象的ID结合放入Set中,避免重复
        Set<Long>[] sets = new Set[relClazzCount];
        for (int i = 0; i < relClazzCount; i++) {
            sets[i] = new HashSet<Long>();
        }
        for (Iterator<Long[]> ite = relationResult.iterator(); ite.hasNext(); ) {
            Long[] ids = ite.next();
            // Column 0, the link row's own id, is skipped; sets[j] gathers the ids from column j +
            // 1.
            for (int j = 0; j < relClazzCount; j++) {
                sets[j].add(ids[j + 1]);
            }
        }
        // 第二步:将关系映射对象取出形成Map
        FieldColumnMapper[] fcMappers = relTableMapping.getFieldColumnMappers();
        List<Class> relClasses = new ArrayList<Class>(relClazzCount);
        for (int i = 0; i < fcMappers.length; i++) {
            if (!fcMappers[i].isPrimaryKey() && !fcMappers[i].getFieldName().startsWith(DAOUtils.getClassNameWithOutPath(clazz))) {
                relClasses.add(((ForeignKeyFCMapper) fcMappers[i]).getRelatedClass());
            }
        }
        // map[i] goes from id to the loaded object of relClasses.get(i); makeValueMaps fills one
        // entry per class.
        Map<Long, DAOBean>[] map = new HashMap[relClazzCount];
        makeValueMaps(map, relClazzCount, sets, relClasses);

        // 第三步，根据relationResult, map形成结果集
        Long[] link;
        DAOBean[] infos;
        ClassArrayKey relatedClazz = ClassArrayKey.getInstance(fcMap.getIndirectRelatedClass());
        for (int i = 0, size = relationResult.size(); i < size; i++) {
            link = relationResult.get(i);
            infos = new DAOBean[relClazzCount];
            boolean flag = true;
            for (int j = 0; j < relClazzCount; j++) {
                infos[j] = map[j].get(link[j + 1]);
                if (infos[j] == null) {
                    // 如果这个属性为null,抛弃这个条目.
                    flag = false;
                    break;
                }
            }
            if (flag) {
                // The true flag marks this RelationObject as holding loaded objects rather than
                // ids alone.
                result.add(RelationObject.getInstance(link[0].longValue(), relatedClazz, infos, true));
            }
        }
    }

    /**
     * For each related class i, loads every object whose primary key is in sets[i] with one SQL
     * built from the id array, and stores the objects keyed by column 1 of each row. When the
     * builder returns null, map[i] is set empty, so every link row that uses that class is dropped
     * later.
     */
    private void makeValueMaps(Map<Long, DAOBean>[] map, int count, Set<Long>[] sets, List<Class> relClasses) throws Exception {
        for (int i = 0; i < count; i++) {
            Long[] ids = sets[i].toArray(new Long[sets[i].size()]);
            final Class relClazz = relClasses.get(i);
            manager.assertIsInMapping(relClazz);
            final ObjectTableMapper relTableMapping = manager.getObjectMapper(relClazz);

            Map<String, Object> fieldMap = new HashMap<String, Object>(2);
            fieldMap.put(relTableMapping.getPrimaryKey().getFieldName(), ids);
            String sql = DaoMapperUtils.createSelectSQLByListFiledValue(fieldMap, relTableMapping, getDialect(), this);
            if (sql != null) {
                map[i] = (HashMap<Long, DAOBean>) getJDBCTemplate().query(sql, new ResultSetExtractor() {

                    public Object extractData(ResultSet rs) throws Exception {
                        Map<Long, Object> result = new HashMap<Long, Object>();
                        while (rs.next()) {
                            // The key is column 1 read as a long. Lookups in
                            // listSetByIndirectRelationFieldToObj use the link-row ids, so they
                            // only hit when column 1 holds the primary key.
                            result.put(new Long(rs.getLong(1)), DaoMapperUtils.extractResultSet(rs, relClazz, relTableMapping, JDBCDAOSession.this));
                        }
                        return result;
                    }

                });
            } else {
                map[i] = new HashMap<Long, DAOBean>(2);
            }
        }
    }

    /**
     * Links obj1 to obj2 through fcMap; addOrRemoveRelation handles both the direct and the
     * indirect case.
     */
    public void addRelation(Object obj1, Class clazz2, Object obj2, RelationFCMapper fcMap) throws DAOException {
        addOrRemoveRelation(obj1, clazz2, obj2, fcMap, true);
    }

    /**
     * Lists the link-table rows that match fieldMap as RelationObjects. Each one has the link
     * row's primary key as its id and, in mapping order, one new DAOBean per non-key column that
     * carries only the stored id.
     */
    public List<RelationObject> getRelationByMap(Class clazz, RelationFCMapper fcMap, Map fieldMap) throws DAOException {
        ClassArrayKey classArrayKey = ClassArrayKey.getInstance(clazz, fcMap.getIndirectRelatedClass());
        manager.assertIsInMapping(classArrayKey);
        final ObjectTableMapper tableMapping = manager.getObjectMapper(classArrayKey);
        FieldColumnMapper primaryKeyMapping = tableMapping.getPrimaryKey();
        if (primaryKeyMapping == null) {
            throw new DAOException("No Primary Key in " + classArrayKey.toString() + "'s Mapping info.");
        }
        try {
            Select select = DaoMapperUtils.createSelectAllByMoreInfo(tableMapping, fieldMap, this);
            return getJDBCTemplate().executeQuery(select, new ResultSetExtractor<List<RelationObject>>() {

                public List<RelationObject> extractData(ResultSet rs) throws Exception {
                    List<RelationObject> list = new ArrayList<RelationObject>();
                    FieldColumnMapper[] fcMappers;
                    FieldColumnMapper fieldColumnMapper;
                    long relId;
                    DAOBean[] relatedInfo;
                    DAOBean subRelatedInfo;
                    while (rs.next()) {
                        fcMappers = tableMapping.getFieldColumnMappers();
                        relId = -1;
                        // The array is sized mapper count minus 1, leaving out the single key
                        // mapping; k advances only for non-key columns, so the array stays packed.
                        relatedInfo = new DAOBean[fcMappers.length - 1];
                        for (int j = 0, k = 0; j < fcMappers.length; j++) {
                            fieldColumnMapper = fcMappers[j];
                            if (fieldColumnMapper.isPrimaryKey()) {
                                relId = rs.getLong(fieldColumnMapper.getColumnName());
                            } else {
                                subRelatedInfo = (DAOBean) ((ForeignKeyFCMapper) fieldColumnMapper).getRelatedClass().newInstance();
                                subRelatedInfo.setId(rs.getLong(fieldColumnMapper.getColumnName()));
                                relatedInfo[k++] = subRelatedInfo;
                            }
                        }
                        RelationObject relatedObj = RelationObject.getInstance(relatedInfo);
                        relatedObj.setId(relId);
                        list.add(relatedObj);
                    }
                    return list;
                }

            });
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * Loads one link-table row by its primary key and builds the same id-only RelationObject as
     * getRelationByMap. It returns null when no row matches.
     */
    public RelationObject getRelation(Class clazz, RelationFCMapper fcMap, long id) throws DAOException {
        ClassArrayKey classArrayKey = ClassArrayKey.getInstance(clazz, fcMap.getIndirectRelatedClass());
        manager.assertIsInMapping(classArrayKey);
        final ObjectTableMapper tableMapping = manager.getObjectMapper(classArrayKey);
        FieldColumnMapper primaryKeyMapping = tableMapping.getPrimaryKey();
        if (primaryKeyMapping == null) {
            throw new DAOException("No Primary Key in " + classArrayKey.toString() + "'s Mapping info.");
        }
        try {
            Select select = DaoMapperUtils.createLoadSelect(primaryKeyMapping, new Long(id), tableMapping, this);
            return (RelationObject) getJDBCTemplate().executeQuery(select,
                    new ResultSetExtractor() {

                        public Object extractData(ResultSet rs) throws Exception {
                            if (rs.next()) {
                                FieldColumnMapper[] fcMappers = tableMapping.getFieldColumnMappers();
                                long relId = -1;
                                DAOBean[] relatedInfo = new DAOBean[fcMappers.length - 1];
                                for (int i = 0, j = 0; i < fcMappers.length; i++) {
                                    FieldColumnMapper fieldColumnMapper = fcMappers[i];
                                    if (fieldColumnMapper.isPrimaryKey()) {
                                        relId = rs.getLong(fieldColumnMapper.getColumnName());
                                    } else {
                                        DAOBean subRelatedInfo = (DAOBean) ((ForeignKeyFCMapper) fieldColumnMapper).getRelatedClass().newInstance();
                                        subRelatedInfo.setId(rs.getLong(fieldColumnMapper.getColumnName()));
                                        relatedInfo[j++] = subRelatedInfo;
                                    }
                                }
                                RelationObject relatedObj = RelationObject.getInstance(relatedInfo);
                                relatedObj.setId(relId);
                                return relatedObj;
                            } else {
                                return null;
                            }
                        }

                    });
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * Deletes one link-table row by its primary key; the result is true when a row was removed.
     */
    public boolean removeRelation(Class clazz, RelationFCMapper fcMap, long id)
            throws DAOException {
        ClassArrayKey classArrayKey = ClassArrayKey.getInstance(clazz, fcMap.getIndirectRelatedClass());
        manager.assertIsInMapping(classArrayKey);
        ObjectTableMapper tableMapping = manager.getObjectMapper(classArrayKey);
        try {
            Delete delete = DaoMapperUtils.createDeleteByPrimaryKey(id, tableMapping);
            return getJDBCTemplate().executeDelete(delete) > 0;
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * Removes the link between obj1 and obj2 through fcMap; addOrRemoveRelation handles both
     * cases.
     */
    public void removeRelation(Object obj1, Class clazz2, Object obj2,
            RelationFCMapper fcMap) throws DAOException {
        addOrRemoveRelation(obj1, clazz2, obj2, fcMap, false);
    }

    /**
     * A flag of true adds the relation and false removes it. Null clazz2, obj2 or fcMap is
     * rejected.
     */
    private void addOrRemoveRelation(Object obj1, Class clazz2, Object obj2,
            RelationFCMapper fcMap, boolean flag) throws DAOException {
        if ((clazz2 == null) || (obj2 == null) || (fcMap == null)) {
            throw new DAOException("Arguments is null!");
        }
        if (fcMap.isDirectRelated()) {
            addOrRemoveDirectRelation(obj1, clazz2, obj2, (DirectRelationFCMapper) fcMap, flag);
        } else {
            addOrRemoveIndirectRelation(obj1, clazz2, obj2, fcMap, flag);
        }
    }

    /**
     * For a direct relation the link is a foreign-key field on obj1. Adding sets that field to
     * obj2 and saves obj1. Removing deletes obj1 when the foreign key cascades deletes with
     * cascade type 0; otherwise it sets the field to -1 and saves obj1. The column named by fcMap
     * must be mapped as a foreign key in the related class.
     */
    private void addOrRemoveDirectRelation(Object obj1, Class clazz2, Object obj2,
            DirectRelationFCMapper fcMap, boolean flag) throws DAOException {
        manager.assertIsInMapping(clazz2);
        ObjectTableMapper thisTableMapping = manager.getObjectMapper(clazz2);
        Class relClazz = fcMap.getRelatedClass();
        manager.assertIsInMapping(relClazz);
        ObjectTableMapper relTableMapping = manager.getObjectMapper(relClazz);
        if (thisTableMapping.getPrimaryKey() == null) {
            throw new DAOException("No Primary Key in " + clazz2.getName() + "'s Mapping info.");
        }
        try {
            FieldColumnMapper relFCMapper = relTableMapping.
                    findFCMapperByColumnName(fcMap.getRelatedColumnName());
            if ((relFCMapper == null) || !relFCMapper.isForeignKey()) {
                throw new DAOException("No foreign Key(" + fcMap.getRelatedColumnName() +
                        ")in " + relClazz.getName() + "'s Mapping info.");
            }
            if (flag) {
                StableUtils.setPrivateFieldValue(obj1, relFCMapper.getFieldName(), obj2);
                // call by reference.
                saveOrUpdate(obj1);
            } else {
                ForeignKeyFCMapper foreignFCMapper = (ForeignKeyFCMapper) relFCMapper;
                if (foreignFCMapper.isDelCascade()
                        && (foreignFCMapper.getCascadeType() == 0)) {
                    delete(obj1);
                } else {
                    StableUtils.setPrivateFieldValue(obj1, relFCMapper.getFieldName(), new Long(-1));
                    // call by reference.
                    saveOrUpdate(obj1);
                }
            }
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * Builds the link-row field map: clazz2's name maps to obj2, and each related class's name
     * maps to a value taken from obj1. With one related class, obj1 is that object and its
     * primary-key field is read. With several, obj1 must be a RelationObject, and each value comes
     * from getValue, reduced to its id when the RelationObject holds loaded objects. Example: obj2
     * = 5 and a related key of 9 give two entries, 5 and 9.
     */
    private void addOrRemoveIndirectRelation(Object obj1, Class clazz2, Object obj2,
            RelationFCMapper fcMap, boolean flag) throws DAOException {
        manager.assertIsInMapping(clazz2);
        ObjectTableMapper thisTableMapping = manager.getObjectMapper(clazz2);
        ClassArrayKey classArrayKey = ClassArrayKey.getInstance(clazz2,
                fcMap.getIndirectRelatedClass());
        manager.assertIsInMapping(classArrayKey);
        ObjectTableMapper relTableMapping = manager.getObjectMapper(classArrayKey);
        if (thisTableMapping.getPrimaryKey() == null) {
            throw new DAOException("No Primary Key in " + clazz2.getName() + "'s Mapping info.");
        }

        Map<String, Object> fieldMap = new HashMap<String, Object>();
        fieldMap.put(DAOUtils.getClassNameWithOutPath(clazz2), obj2);
        Class[] relClasses = fcMap.getIndirectRelatedClass();
        Object tmp;
        // An empty related-class list means the mapping is unusable and throws below.
        if (!ArrayUtils.isEmpty(relClasses)) {
            for (int i = 0; i < relClasses.length; i++) {
                manager.assertIsInMapping(relClasses[i]);
                if (relClasses.length <= 1) {
                    manager.assertIsInMapping(relClasses[i]);
                    FieldColumnMapper primaryKeyMapping = manager.getObjectMapper(relClasses[i]).getPrimaryKey();
                    if (primaryKeyMapping == null) {
                        throw new DAOException("No Primary Key in " + relClasses[i].getName() + "'s Mapping info.");
                    }
                    try {
                        tmp = StableUtils.getPrivateFieldValue(obj1, primaryKeyMapping.getFieldName());
                    } catch (Exception e) {
                        throw new DAOException(e);
                    }
                } else {
                    tmp = ((RelationObject) obj1).getValue(relClasses[i]);
                    if (((RelationObject) obj1).isToObj()) {
                        tmp = new Long(((DAOBean) tmp).getId());
                    }
                }
                fieldMap.put(DAOUtils.getClassNameWithOutPath(relClasses[i]), tmp);
            }
            doAddOrRemoveIndirectRelation(flag, relTableMapping, fieldMap, obj1);
        } else {
            throw new DAOException("Error Mapping info : Null Related Classes for " + clazz2.getName());
        }
    }

    /**
     * Adding inserts a link row from fieldMap and, when obj is a RelationObject, writes the
     * generated key into its primary-key field. Unlike save, a detected unique violation is not
     * swallowed; it is raised as UniqueViolationException, so a duplicate link reaches the caller.
     * Removing deletes the link rows that match fieldMap.
     */
    private void doAddOrRemoveIndirectRelation(boolean flag, ObjectTableMapper tableMapping, Map<String, Object> fieldMap,
            Object obj) throws DAOException {

        boolean isOracleDBConn = manager.isOracleDatabaseConnection();
        if (flag) {
            try {
                Insert insert = DaoMapperUtils.createInsert(tableMapping, new MapFVG(fieldMap), isOracleDBConn, this);
                Serializable id = (Serializable) getJDBCTemplate().execute(insert, true);
                if (id == null) {
                    throw new DAOException("Unknown Error, can not get the identifier!");
                }
                long result = ((Number) id).longValue();
                if (obj instanceof RelationObject) {
                    StableUtils.setPrivateFieldValue(obj, tableMapping.getPrimaryKey().getFieldName(),
                            new Long(result));
                }
            } catch (SQLException e) {
                Dialect dialect = getDialect();
                if (dialect.supportsUniqueViolationExceptionCheck()) {
                    if (dialect.isUniqueViolationException(e)) {
                        throw new UniqueViolationException(e);
                    } else {
                        throw new DAOException(e);
                    }
                } else {
                    throw new DAOException(e);
                }
            } catch (Exception e) {
                throw new DAOException(e);
            }
        } else {
            try {
                Delete delete = DaoMapperUtils.createDeleteByInfo(tableMapping, fieldMap, this);
                getJDBCTemplate().execute(delete);
            } catch (Exception e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * The result is true when at least one row was deleted, so an id with no row returns false.
     */
    public boolean deleteByPrimaryKey(Class clazz, long id) throws DAOException {
        manager.assertIsInMapping(clazz);
        ObjectTableMapper tableMapping = manager.getObjectMapper(clazz);
        try {
            Delete delete = DaoMapperUtils.createDeleteByPrimaryKey(id, tableMapping);
            return getJDBCTemplate().executeDelete(delete) > 0;
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * Deletes the rows matching fieldMap; the result is true when any row was removed.
     */
    public boolean deleteByFields(Class clazz, Map<String, Object> fieldMap) throws DAOException {
        manager.assertIsInMapping(clazz);
        ObjectTableMapper tableMapping = manager.getObjectMapper(clazz);
        try {
            Delete delete = DaoMapperUtils.createDeleteByInfo(tableMapping, fieldMap, this);
            return getJDBCTemplate().executeDelete(delete) > 0;
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * Removes every row of the class's table and reports no count.
     */
    public void delete(Class clazz) throws DAOException {
        manager.assertIsInMapping(clazz);
        ObjectTableMapper tableMapping = manager.getObjectMapper(clazz);
        try {
            Delete delete = DaoMapperUtils.createAllDelete(tableMapping);
            getJDBCTemplate().execute(delete);
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * Deletes a persisted bean. The bean needs a primary-key mapping and a key of 0 or more. Each
     * CompatiableIDFCMapper field's value is first passed to that mapper's delete with this
     * session, and then the bean's own row is removed by key. If a related delete throws, the
     * bean's row stays.
     */
    public void delete(Object bean) throws DAOException {
        Class clazz = bean.getClass();
        manager.assertIsInMapping(clazz);
        ObjectTableMapper tableMapping = manager.getObjectMapper(clazz);
        FieldColumnMapper primaryKeyMapping = tableMapping.getPrimaryKey();
        long id = -1;
        if (primaryKeyMapping != null) {
            try {
                id = ((Number) StableUtils.getPrivateFieldValue(bean, primaryKeyMapping.getFieldName())).longValue();
            } catch (Exception e) {
                throw new DAOException(e);
            }
        } else {
            throw new DAOException("No Primary Key in " + clazz.getName() + "'s Mapping info.");
        }
        if (id < 0) {
            throw new DAOException("The object is not a persistent Object. Can not find a right id.");
        }
        try {
            FieldColumnMapper[] fieldColumnMappers = tableMapping.getFieldColumnMappers();
            for (int i = 0; i < fieldColumnMappers.length; i++) {
                if (fieldColumnMappers[i] instanceof CompatiableIDFCMapper) {
                    Object relateObj = StableUtils.getPrivateFieldValue(bean, fieldColumnMappers[i].getFieldName());
                    ((CompatiableIDFCMapper) fieldColumnMappers[i]).delete(relateObj, this);
                }
            }
        } catch (Exception e) {
            throw new DAOException(e);
        }
        // The boolean result is discarded, so a bean whose row is already gone is not reported.
        deleteByPrimaryKey(clazz, id);
    }

    /**
     * Removes every relation of info. For a direct relation these are rows of the related table
     * whose relation column equals info. For an indirect one they are link rows whose column named
     * after clazz equals info. Null arguments are rejected.
     */
    public void deleteAllRelation(Class clazz, Object info, RelationFCMapper fcMap) throws DAOException {
        if ((clazz == null) || (info == null) || (fcMap == null)) {
            throw new DAOException("Arguments is null!");
        }
        if (fcMap.isDirectRelated()) {
            deleteAllDirectRelation(clazz, info, (DirectRelationFCMapper) fcMap);
        } else {
            deleteAllIndirectRelation(clazz, info, fcMap);
        }
    }

    private void deleteAllDirectRelation(Class clazz, Object info, DirectRelationFCMapper fcMap) throws DAOException {
        manager.assertIsInMapping(clazz);
        ObjectTableMapper thisTableMapping = manager.getObjectMapper(clazz);
        Class relClazz = fcMap.getRelatedClass();
        manager.assertIsInMapping(relClazz);
        ObjectTableMapper relTableMapping = manager.getObjectMapper(relClazz);
        if (thisTableMapping.getPrimaryKey() == null) {
            throw new DAOException("No PrimaryKey in " + clazz.getName() + "'s mapping table.");
        } else {
            try {
                // Matches on the relation column of the related table, so those related rows
                // themselves are deleted, not just unlinked.
                Delete delete = DaoMapperUtils.createDeleteByColumn(fcMap.getRelatedColumnName(), info, relTableMapping, this);
                getJDBCTemplate().execute(delete);
            } catch (Exception e) {
                throw new DAOException(e);
            }
        }
    }

    private void deleteAllIndirectRelation(Class clazz, Object info, RelationFCMapper fcMap) throws DAOException {
        manager.assertIsInMapping(clazz);
        ObjectTableMapper thisTableMapping = manager.getObjectMapper(clazz);
        ClassArrayKey classArrayKey = ClassArrayKey.getInstance(clazz,
                fcMap.getIndirectRelatedClass());
        manager.assertIsInMapping(classArrayKey);
        ObjectTableMapper relTableMapping = manager.getObjectMapper(classArrayKey);
        if (thisTableMapping.getPrimaryKey() == null) {
            throw new DAOException("No PrimaryKey in " + clazz.getName() + "'s mapping table.");
        } else {
            try {
                // Link rows are matched on the field named after clazz, the same naming
                // addOrRemoveIndirectRelation uses when it inserts them.
                Delete delete = DaoMapperUtils.createDeleteByField(
                        DAOUtils.getClassNameWithOutPath(clazz), info, relTableMapping, this);
                getJDBCTemplate().execute(delete);
            } catch (Exception e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Reads the bean's primary-key field. The cast requires the field to hold a Long or null, so a
     * key of another Number type fails and is wrapped in DAOException. A class with no key mapping
     * returns null.
     */
    public Long getPrimaryKeyValue(Object bean) throws DAOException {
        Class clazz = bean.getClass();
        manager.assertIsInMapping(clazz);
        ObjectTableMapper tableMapping = manager.getObjectMapper(clazz);
        FieldColumnMapper primaryKeyMapping = tableMapping.getPrimaryKey();
        if (primaryKeyMapping != null) {
            try {
                return (Long) StableUtils.getPrivateFieldValue(bean, primaryKeyMapping.getFieldName());
            } catch (Exception e) {
                throw new DAOException(e);
            }
        }
        return null;
    }

    /**
     * Hands the value to the dialect's parseValue for the given SQL type; listFieldValue applies
     * it to every non-null value.
     */
    public Object convertDBValueToFieldValue(Object value, int type) {
        return getDialect().parseValue(value, type);
    }

    /**
     * Returns the operator this session was constructed with.
     */
    public JDBCDataAccessObjectOperator getManager() {
        return this.manager;
    }

}
