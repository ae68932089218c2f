/*
 * Base SQL Server dialect: square-bracket identifier quoting, identity columns, TOP-based row
 * limits, ROW_NUMBER row selection, stored procedure parameter discovery and table and column
 * comment lookup. getTableCommentName and getTableFieldsInfor run SQL from the protected
 * getTableCommentExpression and getFieldsInforExpression, which the version subclasses override.
 * Both catch SQLException and log a warning, so a failed lookup gives an empty comment or
 * unchanged fields. Each querying method opens its own Statement and closes it with its ResultSet
 * in a finally block.
 */
package com.fr.data.core.db.dialect;

import com.fr.base.StoreProcedureParameter;
import com.fr.data.core.db.DBUtils;
import com.fr.general.FRLogger;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class MSSQLDialect extends AbstractDialect {
    /**
     * Extra initial capacity for the buffer in getLimitString to hold the inserted " top N"; the
     * buffer still grows if more is needed.
     */
    private static int QUERY_STRING_LENGTH = 16;
    private String defaultAutoIncrease = "identity(1,1)";

    public MSSQLDialect() {
        // Identifiers are quoted as [name].
        this.left_quote = "[";
        this.right_quote = "]";
    }

    /**
     * No separate sequence object is built; the identity clause rides on the column definition,
     * e.g. type "int" gives "int identity(1,1)".
     */
    public String createSequence(Connection conn, String tableName, String columnName, String columnType) {
        StringBuffer buf = new StringBuffer();
        buf.append(columnType).append(' ').append(defaultAutoIncrease);
        return buf.toString();
    }

    protected String getIdentitySelectString() throws Exception {
        return "select @@identity";
    }

    /**
     * 是否支持offset
     *
     * @return True if offsets are supported.
     */
    public boolean supportsLimitOffset() {
        // False because getLimitString can only cap the row count with TOP, not skip rows.
        return false;
    }

    /**
     * Sql Server中
     *
     * @param sql    sql
     * @param offset 偏移量，大于0时不支持
     * @param limit  每页多少条数据
     * @return 处理过的sql
     */
    public String getLimitString(String sql, int offset, int limit) {
        // Any positive offset throws; zero or negative offsets are accepted and ignored.
        if (offset > 0) {
            throw new UnsupportedOperationException("query result offset is not supported");
        }
        // Inserts " top N" right after SELECT (or SELECT DISTINCT). For "select a from t" with
        // limit 10, the point is 6, giving "select top 10 a from t".
        return new StringBuffer(sql.length() + QUERY_STRING_LENGTH)
                .append(sql)
                .insert(getAfterSelectInsertPoint(sql), " top " + limit)
                .toString();
    }

    /**
     * Finds the first "select" without regard to case. When the first "select distinct" starts at
     * the same index, the point moves past DISTINCT, because TOP must follow it. For "SELECT
     * DISTINCT x" the point is 0 + 15 = 15. DISTINCT is recognised only when a single space
     * separates the two words.
     */
    static int getAfterSelectInsertPoint(String sql) {
        String selectStr = "select";
        String selectDistinctStr = "select distinct";
        int selectIndex = sql.toLowerCase().indexOf(selectStr);
        final int selectDistinctIndex = sql.toLowerCase().indexOf(selectDistinctStr);
        return selectIndex + (selectDistinctIndex == selectIndex ? selectDistinctStr.length() : selectStr.length());
    }

    private static String escapeQuote(String value) {
        return value == null ? null : value.replace("'", "''");
    }


    public String defaultValidationQuery(Connection conn) {
        return "select 1";
    }

    /**
     * Unlike the 2000 subclass, this wraps the query unchanged and names the count column
     * totalRowCount; only null, not blank, input returns null.
     */
    public String getCountSql(String sql){
        return sql == null ? null : "SELECT COUNT(*) AS totalRowCount FROM (" + sql + ") t"; 
     }

    /**
     * Builds one parameter per row of getProcedureParametersSql, in declared order. A SQLException
     * is logged, and the parameters gathered so far are returned, possibly none.
     */
    public StoreProcedureParameter[] getStoreProcedureDeclarationParameters(Connection conn, String procedureName,
                                                                            String sqlLength) {
        List parameters = new ArrayList();
        StoreProcedureParameter params[];

        String sql = getProcedureParametersSql(procedureName);
        Statement stat = null;
        ResultSet rs = null;
        try {
            stat = conn.createStatement();
            rs = stat.executeQuery(sql);
            int index = 1;
            while (rs.next()) {
                String name = rs.getString("parameter");
                String type = rs.getString("type");
                boolean isOutParam = rs.getBoolean("inOut");
                // A null type becomes "" so the upper-case checks below cannot fail.
                type = type == null ? "" : type;
                int sqlType;
                // Any type containing CURSOR gets the fixed code -10 instead of a mapped type.
                if (type.toUpperCase().indexOf("CURSOR") > -1) {
                    sqlType = -10;
                } else {
                    sqlType = sql2ColumnTypeForProcedure(type);
                }

                // Output parameters get 2147483644 and all others 2147483646; the value is passed
                // to StoreProcedureParameter as its in/out setting.
                int inOutParameterOrder = 2147483646;
                if (isOutParam) {
                    inOutParameterOrder = 2147483644;
                }
                // Types containing VARCHAR (NVARCHAR included) carry sqlLength when it is
                // non-empty; other types use the constructor without a length.
                if (type.toUpperCase().indexOf("VARCHAR") != -1 && StringUtils.isNotEmpty(sqlLength)) {
                    // Drops the first character, the "@" of a SQL Server parameter name, e.g.
                    // "@id" becomes "id". A null or one-character name becomes "storeParameter"
                    // plus the 1-based row index, e.g. "storeParameter3".
                    StoreProcedureParameter storeprocedureparam = new StoreProcedureParameter(
                            name == null ? "storeParameter" + index : name.length() > 1 ? name.substring(1)
                                    : "storeParameter" + index, sqlLength, inOutParameterOrder, sqlType);
                    parameters.add(storeprocedureparam);
                } else {
                    StoreProcedureParameter storeprocedureparam = new StoreProcedureParameter(
                            name == null ? "storeParameter" + index : name.length() > 1 ? name.substring(1)
                                    : "storeParameter" + index, inOutParameterOrder, sqlType);
                    parameters.add(storeprocedureparam);
                }
                index++;
            }

        } catch (SQLException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(stat);
        }
        params = new StoreProcedureParameter[parameters.size()];
        params = (StoreProcedureParameter[]) parameters.toArray(params);

        return params;
    }

    public String getProcedureParametersSql(String procedureName) {
        // Procedure parameters are held in syscolumns under the procedure's sysobjects row (xtype
        // 'p'). They are joined to systypes on xusertype for the type name and ordered by
        // colorder.
        return "select a.name AS parameter, c.name AS type ,a.isoutparam AS inOut  from   syscolumns  a,sysobjects  b,systypes  c "
                + " where  a.id=b.id  and  LOWER(b.xtype)= 'p' and b.name='"
                + escapeQuote(procedureName)
                + "' and  "
                + "a.xusertype=c.xusertype ORDER BY  a.colorder";
    }

    protected String getProcedureSql(String procedureName) {
        // sp_helptext returns the procedure text as rows in a column named Text, the name
        // getValueName supplies.
        return "sp_helptext '" + escapeQuote(procedureName) + "'";
    }

    protected String getValueName() {
        return "Text";
    }

    /**
     * Returns the first row's table_comment, which can be null when the join finds no description.
     * It returns "" when no row matches or the query throws.
     */
    public String getTableCommentName(Connection con, String tableName, String databaseName, String schemaName) {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.createStatement();
            rs = stmt.executeQuery(getTableCommentExpression(con, tableName, databaseName));
            String comment = "";
            if (rs.next()) {
                comment = rs.getString("table_comment");
            } else {
                comment = "";
            }//如果获取不到注释信息，直接赋值为空不报错；
            return comment;
        } catch (SQLException e) {
            FRLogger.getLogger().log(Level.WARNING, e.getMessage());
            return "";
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(stmt);
        }
    }

    /**
     * 该方法返回一个字段信息的列表
     *
     * @param con           连接
     * @param tableName     要查询的表名
     * @param databaseName  数据库名
     * @param schemaName    模式名
     * @return 字段信息列表
     */
    public List getTableFieldsInfor(Connection con, String tableName, String databaseName, String schemaName) {
        // Starts from the parent's field maps, keyed by "column_name", and only overlays
        // "column_comment" onto them.
        List fieldsList = super.getTableFieldsInfor(con, tableName, databaseName, schemaName);
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.createStatement();
            rs = stmt.executeQuery(getFieldsInforExpression(con.getCatalog(), tableName, databaseName));
            // If a column name appears twice in the result, the later row's comment wins.
            Map commentMap = new HashMap();
            while (rs.next()) {
                commentMap.put(rs.getString("COLUMN_NAME"), rs.getString("COLUMN_COMMENT"));
            }
            Iterator iter = fieldsList.iterator();
            while (iter.hasNext()) {
                Map curCommentMap = (Map) iter.next();
                String curColumnName = (String) curCommentMap.get("column_name");
                // Fields missing from the comment query keep whatever comment the parent set.
                if (commentMap.containsKey(curColumnName)) {
                    curCommentMap.put("column_comment", commentMap.get(curColumnName));
                }
            }
            //如果获取不到注释信息，直接赋值为空不报错；
        } catch (SQLException e) {
            // On failure the field list is returned with the parent's comments in place of the
            // overlay.
            FRLogger.getLogger().log(Level.WARNING, e.getMessage());
            return fieldsList;
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(stmt);
        }
        return fieldsList;
    }

    /**
     * Same lookup as the 2005 dialect: user table by name, LEFT JOIN so a table with no
     * description still gives a null row, minor_id 0 for the table-level property.
     */
    protected String getTableCommentExpression(Connection con, String tableName, String databaseName) {
        String sqlTableComment = "select CAST(f.value AS nvarchar) table_comment from (select name,id from "
                + databaseName + ".sysobjects s where s.xtype='U' and s.name='" + escapeQuote(tableName)
                + "') O Left join sys.extended_properties F on O.id=F.major_id and F.minor_id= 0";
        return sqlTableComment;
    }

    /**
     * Each column's comment comes from a correlated subquery on sys.extended_properties, matching
     * minor_id to the column_id.
     */
    protected String getFieldsInforExpression(String catalogName, String tableName, String databaseName) {
        //根据 sys.columns.object_id = object_id('tabName ') 取得表的列
        //根据 sys.extended_properties.major_id = sys.columns.object_id 获得分别列的信息
        String sqlAllField = "select sys.columns.name as column_name, CAST((select value from sys.extended_properties "
                + "where sys.extended_properties.major_id = sys.columns.object_id and "
                + "sys.extended_properties.minor_id = sys.columns.column_id) AS nvarchar) as column_comment "
                + "from sys.columns where sys.columns.object_id = object_id('" + escapeQuote(tableName)
                + " ')";
        return sqlAllField;
    }

    
    @Override
    public String getSpecificRowSql(String rawSql, int index) {
        // ROW_NUMBER over a constant numbers rows without a real sort key, so index 3 picks the
        // third row in whatever order the server returns. The result also carries the extra rk
        // column.
        return "select * from (select t.*, row_number() over (order by (select 0)) rk from("+ rawSql + ") t) t2 " +
                "where rk = " + index;
    }

    @Override
    public String getRowRangeSql(String rawSql, int startRow, int endRow, String[] colNames) {
        String sql;
        // A null or empty column list selects every column, including the added raak.
        if(colNames == null || colNames.length == 0) {
            sql = "select " + "*";
        } else {
            sql = "select " + StableUtils.join(colNames, ",");
        }
        // Both bounds are exclusive of startRow and inclusive of endRow: startRow 10 and endRow 20
        // return rows 11 to 20. Column names are joined with commas as given, without bracket
        // quoting.
        sql += " from (select t.*, row_number() over (order by (select 0)) raak from(" + rawSql + ") t) t2 where raak > " + startRow + " and raak < " + (endRow+1);
        return sql;
    }

}
