/*
 * Provides SQL Server 2000 behaviour on top of MSSQLDialect: JDBC type codes become column DDL,
 * count queries drop a trailing ORDER BY, and BIT values read as strings become booleans. Table
 * and column comments come from the sysobjects, sysproperties, syscolumns and systypes tables. The
 * parent's getTableCommentName and getTableFieldsInfor run the two protected expression builders
 * here and read their table_comment, column_name and column_comment columns.
 */
package com.fr.data.core.db.dialect;

import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.Types;

public class MSSQL2000Dialect extends MSSQLDialect {
    public MSSQL2000Dialect() {
        super();
    }

    /**
     * Doubles each single quote so a name can sit inside a quoted SQL literal, e.g. O'Brien
     * becomes O''Brien; null stays null.
     */
    private static String escapeQuote(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns SQL Server 2000 type text for a java.sql.Types code, pasting columnSize in
     * unchecked, e.g. VARCHAR with "50" gives "varchar(50)". DATE, TIME and TIMESTAMP all collapse
     * to datetime, and REAL and DOUBLE to float. Unlisted codes fall back to
     * TypeUtils.getTypeName.
     */
    public String columnType2SQL(int columnType, String columnSize) {
        String sql;

        switch (columnType) {
            case Types.VARCHAR:
                sql = "varchar(" + columnSize + ")";
                break;
            // BIT is stored as a one-character string; parseOtherValue turns such strings back
            // into booleans when read.
            case Types.BIT:
                sql = "varchar(1)";
                break;
            case Types.SMALLINT:
                sql = "smallint";
                break;
            // BIGINT is given a sized numeric rather than a native integer type.
            case Types.BIGINT:
                sql = "numeric(" + columnSize + ")";
                break;
            case Types.LONGVARCHAR:
                sql = "ntext";
                break;
            case Types.INTEGER:
                sql = "int";
                break;
            case Types.REAL:
                sql = "float";
                break;

            case Types.DOUBLE:
                sql = "float";
                break;
            case Types.NUMERIC:
                sql = "numeric(" + columnSize + ")";
                break;
            case Types.DECIMAL:
                sql = "decimal(" + columnSize + ")";
                break;

            case Types.VARBINARY:
                sql = "varchar(" + columnSize + ")";
                break;
            case Types.LONGVARBINARY:
                sql = "image";
                break;
            case Types.DATE:
                sql = "datetime";
                break;
            case Types.TIME:
                sql = "datetime";
                break;
            case Types.TIMESTAMP:
                sql = "datetime";
                break;
            case Types.BINARY:
                sql = "binary(" + columnSize + ")";
                break;
            case Types.CHAR:
                sql = "char(" + columnSize + ")";
                break;
            case Types.CLOB:
                sql = "text";
                break;
            case Types.BLOB:
                sql = "image";
                break;
            default:
                sql = TypeUtils.getTypeName(columnType);
                break;
        }
        return sql;
    }

    /**
     * 获取统计条数的SQL语句
     *
     * @param originalSQL 原始SQL
     * @return 取得行数SQL
     */
    public String getCountSql(String originalSQL) {
        // Blank or null input yields null rather than a wrapped query.
        if(StringUtils.isBlank(originalSQL)) {
            return null;
        }

        // Keywords are searched in an upper-cased copy, and the found positions are then used to
        // cut the original text.
        String sql = originalSQL.toUpperCase();
        int orderByIndex = sql.lastIndexOf("ORDER"), byIndex = sql.lastIndexOf("BY");
        // The trailing clause is stripped only when the last BY follows the last ORDER, ORDER is
        // not at position 0, only whitespace separates them (orderByIndex + 5 is just past
        // "ORDER"), and no ")" follows BY, so an ORDER BY inside brackets is kept. For "select a
        // from t order by a", ORDER is at 16 and BY at 22. The gap " " is blank, so the result is
        // "SELECT COUNT(*) FROM (select a from t ) t".
        if(byIndex > orderByIndex && orderByIndex > 0) {
            if(StringUtils.isBlank(sql.substring(orderByIndex + 5, byIndex)) && sql.substring(byIndex).indexOf(")") < 0) {
                return "SELECT COUNT(*) FROM (" + originalSQL.substring(0, orderByIndex) + ") t";
            }
        }

        // SQL Server rejects ORDER BY inside a derived table unless TOP is present; queries not
        // matched above are wrapped whole.
        return "SELECT COUNT(*) FROM (" + originalSQL + ") t";
    }

    /**
     * Only String values of BIT columns change: "0" gives false and any other integer, e.g. "1",
     * gives true. A non-numeric string such as "true" makes Integer.parseInt throw
     * NumberFormatException.
     */
    @Override
    protected Object parseOtherValue(Object value, int sqlType) {
        if (value instanceof String) {
            //BIT 类型以字符串形式取得时, 转换为布尔值
            if (sqlType == Types.BIT) {
                String string = (String) value;
                Integer integer = Integer.parseInt(string);
                value = integer != 0;
            }
        }
        return value;
    }

    /*
         sysproperties、sysobjects及syscolumns均为系统表
         sysobjects.id = syscolumns.id,sysobjects存储表信息
         sysproperties存储描述信息
         sysproperties.smallid = syscolumns.colid,sysobjects.xtype=u声明用户表
         systypes.xtype=syscolumns.xtype
         根据表名查询出表的所有字段相关信息
    */
    protected String getTableCommentExpression(Connection connection, String tableName, String databaseName) {
        // Joins sysobjects to sysproperties on id inside the given database. The parent's
        // getTableCommentName reads only the first row's table_comment.
        String sqlTableComment = "SELECT CAST(b.value AS nvarchar) as table_comment from " + databaseName + "." + "sysobjects a,"
                + databaseName + ".sysproperties b where a.name = '" + escapeQuote(tableName) + "' and a.id = b.id";
        return sqlTableComment;
    }

    /**
     * The RIGHT OUTER JOIN keeps columns that have no description, so their column_comment is
     * null. Only user tables (xtype 'u') match, and rows whose type is sysname are excluded.
     */
    protected String getFieldsInforExpression(String catalogName, String tableName, String databaseName) {
        return "SELECT b.name AS table_name, c.name AS column_name, d.name AS column_type, c.length AS column_size, CAST(a.[value] AS nvarchar) AS column_comment FROM "
                + databaseName + ".sysproperties a RIGHT OUTER JOIN " + databaseName + ".sysobjects b INNER JOIN "
                + databaseName + ".syscolumns c ON b.id = c.id INNER JOIN "
                + databaseName + ".systypes d ON c.xtype = d.xtype ON a.id = c.id AND a.smallid = c.colid WHERE b.xtype = 'u' and d.name  <> 'sysname' AND b.name = '" + escapeQuote(tableName)
                + "'";
    }


}
