/*
 * Turns an ObjectTableMapper plus values into dialect-free Insert, Update, Select and Delete
 * objects, and turns a result-set row back into a bean. Every value going to the database passes
 * through its column mapper's field2Value, and every value read back passes through value2Field,
 * so a foreign key is written as an id and read back as a loaded object. Field names are resolved
 * by field() and column names by column(); both throw DAOException for unknown names. Select
 * column lists put the primary-key column first.
 */
package com.fr.data.dao;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Update;
import com.fr.data.core.db.dml.Where;
import com.fr.stable.StableUtils;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 由映射生成语句, 由结果集生成对象.
 * 语句不带方言, 执行时(JDBCDataAccessObjectTemplate)用会话的方言生成SQL
 */
public class DaoMapperUtils {
    /**
     * 插入除主键外的所有字段, 主键由数据库生成(Oracle由序列的触发器生成, 同样不插入)
     */
    public static Insert createInsert(ObjectTableMapper mapper, FieldValueGetter fvg, boolean isOracle, JDBCDAOSession session) throws Exception {
        Insert insert = new Insert(mapper.getTable());
        // On Oracle the key column is named on the insert, but its value is still not inserted.
        if (isOracle) {
            insert.setKeyColumn(mapper.getPrimaryKey().getColumnName());
        }
        // Each non-key value comes from fvg (a bean or a name-to-value map) and goes through
        // field2Value, so a foreign-key field holding an object is written as that object's
        // primary key.
        for (FieldColumnMapper fc : mapper.getFieldColumnMappers()) {
            if (!fc.isPrimaryKey()) {
                insert.addColumn(fc.getColumnName(), fc.getType(), fc.field2Value(fvg.getValue(fc), session));
            }
        }
        return insert;
    }

    /**
     * 按主键更新对象的其它字段
     */
    public static Update createUpdate(Object bean, ObjectTableMapper mapper, JDBCDAOSession session) throws Exception {
        FieldColumnMapper pk = mapper.getPrimaryKey();
        // The WHERE uses the bean's own primary-key field; every other mapped field is then set
        // from the bean.
        Update update = new Update(mapper.getTable(), where(pk, StableUtils.getPrivateFieldValue(bean, pk.getFieldName()), Where.EQUALS, session), null);
        for (FieldColumnMapper fc : mapper.getFieldColumnMappers()) {
            if (!fc.isPrimaryKey()) {
                update.addColumn(fc.getColumnName(), fc.getType(), fc.field2Value(StableUtils.getPrivateFieldValue(bean, fc.getFieldName()), session));
            }
        }
        return update;
    }

    /**
     * 按主键更新map中的域(域名->值)
     */
    public static Update createUpdate(ObjectTableMapper mapper, Map<String, Object> map, FieldColumnMapper pk, Long id, JDBCDAOSession session) throws Exception {
        // Only fields named in the map are set, and an unknown name throws DAOException while the
        // statement is being built. The pk mapper is supplied by the caller, not looked up.
        Update update = new Update(mapper.getTable(), where(pk, id, Where.EQUALS, session), null);
        for (Entry<String, Object> entry : map.entrySet()) {
            FieldColumnMapper fc = field(mapper, entry.getKey());
            update.addColumn(fc.getColumnName(), fc.getType(), fc.field2Value(entry.getValue(), session));
        }
        return update;
    }

    public static Select createLoadSelect(FieldColumnMapper pk, long id, ObjectTableMapper mapper, JDBCDAOSession session) throws Exception {
        Select select = select(mapper, null);
        // The id is boxed so it goes through pk.field2Value like any other filter value.
        select.setWhere(where(pk, new Long(id), Where.EQUALS, session));
        return select;
    }

    /**
     * @param sortInfo 排序, 可为null
     */
    public static Select createAllSelect(ObjectTableMapper mapper, SortInfo sortInfo) throws DAOException {
        Select select = select(mapper, null);
        if (sortInfo != null) {
            // Order-by terms follow SortInfo's insertion order, with the flag passed through as
            // given. Example: addSortInfo("name", true) then addSortInfo("id", false) gives ORDER
            // BY name, then id.
            for (Entry<String, Boolean> entry : sortInfo.getSortMap().entrySet()) {
                select.addOrderBy(field(mapper, entry.getKey()).getColumnName(), entry.getValue().booleanValue());
            }
        }
        return select;
    }

    /**
     * @param withoutFilterColumn 查询的字段中不含条件所在的字段
     */
    public static Select createSelectByField(String fieldName, Object value, int relation, ObjectTableMapper mapper,
                                             JDBCDAOSession session, boolean withoutFilterColumn) throws Exception {
        // Resolves by exact Java field name; createSelectByColumn resolves by column name,
        // ignoring case.
        return createSelect(field(mapper, fieldName), value, relation, mapper, session, withoutFilterColumn);
    }

    /**
     * @param withoutFilterColumn 查询的字段中不含条件所在的字段
     */
    public static Select createSelectByColumn(String columnName, Object value, int relation, ObjectTableMapper mapper,
                                              JDBCDAOSession session, boolean withoutFilterColumn) throws Exception {
        return createSelect(column(mapper, columnName), value, relation, mapper, session, withoutFilterColumn);
    }

    private static Select createSelect(FieldColumnMapper fc, Object value, int relation, ObjectTableMapper mapper,
                                       JDBCDAOSession session, boolean withoutFilterColumn) throws Exception {
        // With withoutFilterColumn set, the filter column is left out of the selected columns but
        // is still used in the WHERE.
        Select select = select(mapper, withoutFilterColumn ? fc : null);
        // relation is a Where constant such as Where.EQUALS, applied to the value after
        // field2Value.
        select.setWhere(where(fc, value, relation, session));
        return select;
    }

    /**
     * 所有字段, 条件为map中各域(域名->值)相等的与
     */
    public static Select createSelectAllByMoreInfo(ObjectTableMapper mapper, Map<String, Object> map, JDBCDAOSession session) throws Exception {
        Select select = select(mapper, null);
        // Each map entry adds an equality test on its field; since values pass field2Value, an
        // object may be given for a foreign key.
        select.setWhere(where(mapper, map, session));
        return select;
    }

    /**
     * 由 域名->值 生成查询所有字段(主键在第一列)的SQL, 值为数组时用IN. 有空数组时返回null
     */
    public static String createSelectSQLByListFiledValue(Map<String, Object> map, ObjectTableMapper mapper, Dialect dialect,
                                                         JDBCDAOSession session) throws Exception {
        // Values are inlined as text through literal() rather than bound as parameters, and the
        // column list is rendered by the dialect.
        StringBuffer sb = new StringBuffer("SELECT ");
        List<FieldColumnMapper> columns = columns(mapper, null);
        for (int i = 0; i < columns.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(dialect.column2SQL(columns.get(i).getColumnName()));
        }
        sb.append(" FROM ").append(dialect.table2SQL(mapper.getTable()));
        String sep = " WHERE ";
        for (Entry<String, Object> entry : map.entrySet()) {
            FieldColumnMapper fc = field(mapper, entry.getKey());
            // A single value becomes a one-element array. Example: {name: "a", type: [1, 2]}
            // yields WHERE name IN ('a') AND type IN (1, 2), in the map's iteration order.
            Object[] values = entry.getValue() instanceof Object[] ? (Object[]) entry.getValue() : new Object[]{entry.getValue()};
            // An empty array means no row can match, and IN () is not valid SQL, so null is
            // returned instead of SQL text.
            if (values.length == 0) {
                return null;
            }
            sb.append(sep).append(dialect.column2SQL(fc.getColumnName())).append(" IN (");
            for (int i = 0; i < values.length; i++) {
                // Each element goes through field2Value first, so foreign-key objects become their
                // ids before being quoted.
                sb.append(i > 0 ? ", " : "").append(literal(fc.field2Value(values[i], session), fc.getType()));
            }
            sb.append(')');
            sep = " AND ";
        }
        return sb.toString();
    }

    public static Delete createDeleteByPrimaryKey(long id, ObjectTableMapper mapper) throws Exception {
        // A null session is passed; PrimaryKeyFCMapper keeps the base field2Value, which does not
        // use it.
        return new Delete(mapper.getTable(), where(mapper.getPrimaryKey(), new Long(id), Where.EQUALS, null), null);
    }

    public static Delete createDeleteByInfo(ObjectTableMapper mapper, Map<String, Object> map, JDBCDAOSession session) throws Exception {
        return new Delete(mapper.getTable(), where(mapper, map, session), null);
    }

    public static Delete createAllDelete(ObjectTableMapper mapper) {
        // No WHERE is given, so every row of the table is deleted.
        return new Delete(mapper.getTable(), null);
    }

    public static Delete createDeleteByColumn(String columnName, Object value, ObjectTableMapper mapper, JDBCDAOSession session) throws Exception {
        // The column lookup ignores case; the value still goes through that mapper's field2Value.
        return new Delete(mapper.getTable(), where(column(mapper, columnName), value, Where.EQUALS, session), null);
    }

    public static Delete createDeleteByField(String fieldName, Object value, ObjectTableMapper mapper, JDBCDAOSession session) throws Exception {
        // The field name must match exactly, or DAOException is thrown.
        return new Delete(mapper.getTable(), where(field(mapper, fieldName), value, Where.EQUALS, session), null);
    }

    /**
     * 由结果集的当前行生成对象(无参构造), 值为null的域不设置
     */
    public static Object extractResultSet(ResultSet rs, Class clazz, ObjectTableMapper mapper, JDBCDAOSession session) throws Exception {
        // clazz needs a no-argument constructor; fields are then set by name through StableUtils.
        Object bean = clazz.newInstance();
        for (FieldColumnMapper fc : mapper.getFieldColumnMappers()) {
            // VARCHAR columns are read with getString, others with getObject; a non-null value is
            // then normalised by the session and converted with value2Field.
            Object value = fc.getType() == Types.VARCHAR ? rs.getString(fc.getColumnName()) : rs.getObject(fc.getColumnName());
            if (value != null) {
                // For a foreign key, value2Field loads the related object through the session, so
                // a nested query can run while rs is still open.
                value = fc.value2Field(session.convertDBValueToFieldValue(value, fc.getType()), session);
            }
            // value2Field can itself return null, for example a foreign key whose related object
            // does not exist, and the field then keeps its constructor default.
            if (value != null) {
                StableUtils.setPrivateFieldValue(bean, fc.getFieldName(), value);
            }
        }
        return bean;
    }

    /**
     * Exact, case-sensitive match on the Java field name; the error message names the mapping key.
     */
    private static FieldColumnMapper field(ObjectTableMapper mapper, String fieldName) throws DAOException {
        FieldColumnMapper fc = mapper.findFCMapperByFieldName(fieldName);
        if (fc == null) {
            throw new DAOException("No field " + fieldName + " in the mapping of " + mapper.getKey());
        }
        return fc;
    }

    private static FieldColumnMapper column(ObjectTableMapper mapper, String columnName) throws DAOException {
        FieldColumnMapper fc = mapper.findFCMapperByColumnName(columnName);
        if (fc == null) {
            throw new DAOException("No column " + columnName + " in the mapping of " + mapper.getKey());
        }
        return fc;
    }

    /**
     * 主键在前的字段, 不含except
     */
    private static List<FieldColumnMapper> columns(ObjectTableMapper mapper, FieldColumnMapper except) {
        List<FieldColumnMapper> list = new ArrayList<FieldColumnMapper>();
        for (FieldColumnMapper fc : mapper.getFieldColumnMappers()) {
            if (fc != except) {
                // Primary keys are inserted at index 0 and others appended. Example: fields [name,
                // id(pk), type] give [id, name, type]. except is compared by identity.
                list.add(fc.isPrimaryKey() ? 0 : list.size(), fc);
            }
        }
        return list;
    }

    private static Select select(ObjectTableMapper mapper, FieldColumnMapper except) {
        Select select = new Select(mapper.getTable(), null);
        for (FieldColumnMapper fc : columns(mapper, except)) {
            select.addColumnName(fc.getColumnName());
        }
        return select;
    }

    /**
     * The value goes through field2Value, so a foreign-key filter may be given either an object or
     * an id.
     */
    private static Where where(FieldColumnMapper fc, Object value, int relation, JDBCDAOSession session) throws Exception {
        Where where = new Where();
        where.addColumn(fc.getColumnName(), fc.getType(), relation, fc.field2Value(value, session));
        return where;
    }

    private static Where where(ObjectTableMapper mapper, Map<String, Object> map, JDBCDAOSession session) throws Exception {
        Where where = new Where();
        for (Entry<String, Object> entry : map.entrySet()) {
            FieldColumnMapper fc = field(mapper, entry.getKey());
            where.addColumn(fc.getColumnName(), fc.getType(), Where.EQUALS, fc.field2Value(entry.getValue(), session));
        }
        return where;
    }

    private static String literal(Object value, int type) {
        // null, numbers and booleans are written bare, and toUpperCase turns them into NULL, TRUE
        // or FALSE.
        if (value == null || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value).toUpperCase();
        }
        // Only for DATE or TIMESTAMP columns; a Date on any other column type falls through to a
        // quoted string.
        if (value instanceof Date && (type == Types.DATE || type == Types.TIMESTAMP)) {
            // JDBC的日期转义, 驱动按数据库的写法转成日期或时间戳
            long time = ((Date) value).getTime();
            return type == Types.DATE ? "{d '" + new java.sql.Date(time) + "'}" : "{ts '" + new Timestamp(time) + "'}";
        }
        // Everything else is quoted with single quotes doubled: it's becomes 'it''s'.
        return "'" + value.toString().replace("'", "''") + "'";
    }
}
