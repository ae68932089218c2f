/*
 * Adapts the SQL Server 2000 dialect to 2005. The long text and binary types map to the (max)
 * types, table and column comments are read from sys.extended_properties, and schema names come
 * from sys.schemas. Count SQL and BIT parsing are inherited from MSSQL2000Dialect. MSSQLDialect's
 * getTableCommentName and getTableFieldsInfor run the expressions built here.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.DBUtils;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class MSSQL2005Dialect extends MSSQL2000Dialect {
    public MSSQL2005Dialect(){
        super();
    }

    /**
     * Kept as its own copy because the parent's escapeQuote is private; doubles single quotes,
     * null stays null.
     */
    private static String escapeQuote(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Same mapping as the 2000 dialect except LONGVARCHAR to nvarchar(max), LONGVARBINARY to
     * varbinary(max) and CLOB to varchar(max). BIGINT has no case here, so it falls to
     * TypeUtils.getTypeName.
     */
    public String columnType2SQL(int columnType, String columnSize) {
        String sql;

        switch (columnType) {
            case Types.VARCHAR:
                sql = "varchar(" + columnSize + ")";
                break;
            case Types.BIT:
                sql = "varchar(1)";
            	break;
            case Types.SMALLINT:
                sql = "smallint";
                break;
            case Types.LONGVARCHAR:
                sql = "nvarchar(max)";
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
                sql = "varbinary(max)";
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
                sql = "varchar(max)";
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
     * The inner select keeps only user tables (xtype 'U') with the given name. The LEFT JOIN still
     * yields a row with a null comment when the table has no description. minor_id = 0 picks the
     * table-level property rather than a column's.
     */
    protected String getTableCommentExpression(Connection connection, String tableName, String databaseName) {
        String sqlTableComment = "select CAST(f.value AS nvarchar) table_comment from (select name,id from "
			+ databaseName + ".sysobjects s where s.xtype='U' and s.name='" + escapeQuote(tableName)
			+ "') O Left join sys.extended_properties F on O.id=F.major_id and F.minor_id= 0";
        return sqlTableComment;
    }

    /**
     * Each column's comment comes from a correlated subquery matching major_id to the table's
     * object_id and minor_id to the column_id. If this query fails,
     * MSSQLDialect.getTableFieldsInfor logs a warning and returns its field list without these
     * comments.
     */
    protected String getFieldsInforExpression(String catalogName, String tableName, String databaseName) {
        /*
             SQL Server 2005.  
             sys.columns、 sys.extended_properties 为系统表
             sys.extended_properties.major_id = sys.columns.object_id
             且sys.extended_properties.minor_id = sys.columns.column_id 获取字段属性描述信息
             sys.extended_properties.value存储描述信息
        */
        String sqlAllField = "select sys.columns.name as column_name, CAST((select value from sys.extended_properties "
                + "where sys.extended_properties.major_id = sys.columns.object_id and "
                + "sys.extended_properties.minor_id = sys.columns.column_id) AS nvarchar) as column_comment " +
                "from sys.columns where sys.columns.object_id = object_id('" + escapeQuote(tableName)
                + " ')";
        return sqlAllField;
    }

    /**
     * 取得模式列表
     *
     * @param connection 连接
     * @return 模式列表
     * @throws Exception 异常
     */
    public String[] getSchemas(Connection connection) throws Exception {
        // Queries sys.schemas only when the driver reports a non-blank schema term; otherwise an
        // empty array is returned.
        DatabaseMetaData metaData = connection.getMetaData();
        List schemaList = new ArrayList();
        if (!StringUtils.isBlank(metaData.getSchemaTerm())) {
            Statement statement = connection.createStatement();
            ResultSet rs = null;
            try {
                rs = statement.executeQuery("select name from sys.schemas;");
                while (rs.next()) {
                    String schemaName = rs.getString(1);
                    // Names are trimmed before being collected.
                    schemaList.add(schemaName.trim());
                }
            } finally {
                // The result set and statement are closed whether the query succeeds or throws.
                DBUtils.closeResultSet(rs);
                DBUtils.closeStatement(statement);
            }
        }
        return (String[]) schemaList.toArray(new String[schemaList.size()]);
    }
}
