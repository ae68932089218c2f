/*
 * Describes how report values are written to one database table and runs that write. submit
 * evaluates each column's value through the Calculator, spreads array values over rows, and hands
 * each row to the subclass's dmlSubmit or dmlSubmitBatch. A pushed name space lets formulas see
 * the current row's cells. After the rows, closeStatement runs, then each submit job's doJob and
 * afterwards each doFinish. Column JDBC types are read once per connection for the key Where
 * clause. readXML and writeXML use the same child tags.
 */
package com.fr.write.config;

import com.fr.data.DBFeedback;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Where;
import com.fr.general.FArray;
import com.fr.general.FRLogger;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.ColumnRowGroup;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ParameterProvider;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.write.WriteCellAble;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.write.NameSubmitJob;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 写数据库的配置：表、各列的值(常量、公式、参数、单元格)和提交后执行的任务。
 * 列值用Calculator算出后逐行交给子类的dmlSubmit(单行)或dmlSubmitBatch(单元格扩展或公式返回数组时的多行)提交。
 */
public abstract class DMLConfig implements XMLable {
    protected Table table;
    protected List columnConfigList = new ArrayList();
    // NameSubmitJob
    protected List submitJobList = new ArrayList();
    // 勾选"只更新修改过的行"
    private boolean updateSelected = false;
    // 列类型缓存，对应typeConnection
    private transient Map typeMap;
    private transient Connection typeConnection;

    public Table getTable() {
        return table;
    }

    /**
     * @param c 计算器
     * @return 提交时用的表
     */
    public Table getTable(Calculator c) {
        return getTable();
    }

    public void setTable(Table table) {
        this.table = table;
    }

    public Dialect getDialect(Connection conn) {
        return DialectFactory.generateDialect(conn);
    }

    public int getColumnConfigCount() {
        return columnConfigList.size();
    }

    public ColumnConfig getColumnConfig(int index) {
        return (ColumnConfig) columnConfigList.get(index);
    }

    public String getColumnName(int index) {
        return getColumnConfig(index).getColumnName();
    }

    public void addColumnConfig(ColumnConfig columnConfig) {
        columnConfigList.add(columnConfig);
    }

    public boolean isUpdateSelected() {
        return updateSelected;
    }

    public void setUpdateSelected(boolean updateSelected) {
        this.updateSelected = updateSelected;
    }

    /**
     * 列的JDBC类型，从表的结果集元数据读取并按连接缓存；没有表或表中没有此列时为VARCHAR
     */
    public int getColumnType(String columnName, Connection conn) {
        // Without a table every column is VARCHAR and no query runs.
        if (table == null) {
            return Types.VARCHAR;
        }
        // The cache is rebuilt when a different connection object is passed (compared by
        // identity). The WHERE 1=0 query returns no rows, only metadata.
        if (typeMap == null || typeConnection != conn) {
            typeMap = new HashMap();
            typeConnection = conn;
            Statement st = null;
            ResultSet rs = null;
            try {
                st = conn.createStatement();
                rs = st.executeQuery("SELECT * FROM " + table.toStatementSQLString(getDialect(conn)) + " WHERE 1=0");
                ResultSetMetaData meta = rs.getMetaData();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    // Names are stored and looked up upper-cased, so matching ignores case.
                    typeMap.put(meta.getColumnName(i).toUpperCase(), new Integer(meta.getColumnType(i)));
                }
            } catch (SQLException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            } finally {
                DBUtils.closeResultSet(rs);
                DBUtils.closeStatement(st);
            }
        }
        Integer type = columnName == null ? null : (Integer) typeMap.get(columnName.toUpperCase());
        return type == null ? Types.VARCHAR : type.intValue();
    }

    /**
     * 主键列等于对应值的条件
     *
     * @return 没有主键列时为null
     */
    public Where generateWhere(Connection conn, Object[] data) {
        // data has one value per column config, in the same order. Each key column adds an EQUALS
        // test on its value: with keys A and C, data {1,2,3} gives A=1 and C=3.
        Where where = null;
        for (int i = 0; i < getColumnConfigCount(); i++) {
            if (getColumnConfig(i).isKey()) {
                if (where == null) {
                    where = new Where();
                }
                where.addColumn(getColumnName(i), getColumnType(getColumnName(i), conn), Where.EQUALS, data[i]);
            }
        }
        return where;
    }

    /**
     * 提交
     */
    public void execute(Connection conn, Calculator c) throws Exception {
        submit(conn, c, null);
    }

    /**
     * 提交并返回反馈
     */
    public DBFeedback executeAndFeedback(Connection conn, Calculator c) throws Exception {
        DBFeedback feedback = new DBFeedback();
        submit(conn, c, feedback);
        return feedback;
    }

    private void submit(Connection conn, Calculator c, DBFeedback feedback) throws Exception {
        // When true, nothing is evaluated, submitted or run, and the feedback stays empty.
        if (isIgnoreUpdate(c)) {
            return;
        }
        int count = getColumnConfigCount();
        Object[] values = new Object[count];
        // 各列单元格先取到的元素；多行时提交第current[0]行，计算器取到其中第current[0]个
        final Map cells = new HashMap();
        final int[] current = new int[1];
        // 不是数组时为-1，只提交一行
        int rowCount = -1;
        // rowCount becomes the longest array length among the column values. With lengths 3 and 5
        // there are 5 rows; the shorter array yields null after its end, and a scalar repeats on
        // every row.
        for (int i = 0; i < count; i++) {
            values[i] = evalColumnValue(getColumnConfig(i).getColumnValue(), c, cells);
            if (values[i] instanceof Object[]) {
                rowCount = Math.max(rowCount, ((Object[]) values[i]).length);
            }
        }
        // With no array value, one row goes through dmlSubmit. Otherwise each row goes through
        // dmlSubmitBatch, and an empty array gives zero rows and no submit.
        int rows = rowCount < 0 ? 1 : rowCount;
        boolean submitted = false;
        // While rows are submitted, a formula asking for a cell recorded in cells gets that cell's
        // element for the current row. current is a one-element array so this anonymous class can
        // read the changing row index.
        AbstractNameSpace rowCells = new AbstractNameSpace() {
            public Object getVariable(Object name, CalculatorProvider cal) {
                return null;
            }

            public Object getCellElement(ColumnRow columnRow, CalculatorProvider cal) {
                Object cell = cells.get(columnRow);
                return cell instanceof Object[] ? valueAt((Object[]) cell, current[0]) : cell;
            }
        };
        c.pushNameSpace(rowCells);
        try {
            for (int row = 0; row < rows; row++) {
                current[0] = row;
                Object[] data = new Object[count];
                for (int i = 0; i < count; i++) {
                    data[i] = values[i] instanceof Object[] ? valueAt((Object[]) values[i], row) : values[i];
                }
                // A fresh record per row is filled by the subclass and stored in the feedback with
                // that row's result.
                Map record = feedback == null ? null : new HashMap();
                int result = rowCount < 0 ? dmlSubmit(conn, c, data, record) : dmlSubmitBatch(row, rowCount, conn, c, data, record);
                if (feedback != null) {
                    feedback.addResult(result, record);
                }
            }
            submitted = true;
        } finally {
            c.removeNameSpace(rowCells);
            try {
                closeStatement(conn);
            } catch (SQLException e) {
                // 逐行提交已失败时不掩盖原异常
                if (submitted) {
                    throw e;
                }
            }
        }
        // Jobs run only after a successful submit. Every doJob finishes before any doFinish, and
        // entries without a submit job are skipped.
        for (int i = 0; i < submitJobList.size(); i++) {
            NameSubmitJob job = (NameSubmitJob) submitJobList.get(i);
            if (job.getSubmitJob() != null) {
                job.getSubmitJob().doJob(c);
            }
        }
        for (int i = 0; i < submitJobList.size(); i++) {
            NameSubmitJob job = (NameSubmitJob) submitJobList.get(i);
            if (job.getSubmitJob() != null) {
                job.getSubmitJob().doFinish(c);
            }
        }
    }

    private static Object valueAt(Object[] array, int index) {
        return index < array.length ? array[index] : null;
    }

    /**
     * 列值：公式算出结果，参数取计算器中的同名变量(没有时取参数的默认值)，单元格取报表中单元格的值(扩展的单元格、单元格组为数组, 取到的单元格记入cells)，其余为常量
     */
    private static Object evalColumnValue(Object value, Calculator c, Map cells) throws Exception {
        Object result = value;
        if (value instanceof FormulaProvider) {
            result = c.evalValue(value);
        } else if (value instanceof ParameterProvider) {
            result = c.resolveVariable(((ParameterProvider) value).getName());
            if (result == null) {
                result = c.evalValue(value);
            }
        } else if (value instanceof ColumnRow) {
            Object cell = c.resolveRelateCellElements((ColumnRow) value);
            cells.put(value, cell);
            result = cellValue(cell);
        } else if (value instanceof ColumnRowGroup) {
            List list = new ArrayList();
            ColumnRow[] columnRows = ((ColumnRowGroup) value).getRelatedColumnRows();
            for (int i = 0; i < columnRows.length; i++) {
                Object v = cellValue(c.resolveRelateCellElements(columnRows[i]));
                if (v instanceof Object[]) {
                    for (int j = 0; j < ((Object[]) v).length; j++) {
                        list.add(((Object[]) v)[j]);
                    }
                } else {
                    list.add(v);
                }
            }
            result = list.toArray();
        }
        return result instanceof FArray ? ((FArray) result).asObjects() : result;
    }

    /**
     * Arrays are converted element by element and keep their nesting. A WriteCellAble gives its
     * value, and anything else is returned unchanged.
     */
    private static Object cellValue(Object cell) {
        if (cell instanceof Object[]) {
            Object[] cells = (Object[]) cell;
            Object[] values = new Object[cells.length];
            for (int i = 0; i < cells.length; i++) {
                values[i] = cellValue(cells[i]);
            }
            return values;
        }
        return cell instanceof WriteCellAble ? ((WriteCellAble) cell).getValue() : cell;
    }

    /**
     * 提交一行
     *
     * @param recordMap 回填的记录，不需要反馈时为null
     * @return 改动的行数，-1表示未提交
     */
    protected abstract int dmlSubmit(Connection conn, Calculator c, Object[] data, Map recordMap) throws SQLException;

    /**
     * 多行中提交第row行(共count行)
     */
    protected abstract int dmlSubmitBatch(int row, int count, Connection conn, Calculator c, Object[] data, Map recordMap) throws SQLException;

    /**
     * @return 是否不需要提交(如只更新修改过的行而没有修改)
     */
    protected abstract boolean isIgnoreUpdate(Calculator c);

    /**
     * 提交完后执行并关闭缓存的语句
     */
    protected void closeStatement(Connection conn) throws SQLException {
    }

    public void readXML(XMLableReader reader) {
        // Only the child-element calls of readXMLObject are used; the attribute and text calls and
        // unknown tags are ignored.
        if (!reader.isChildNode()) {
            return;
        }
        String tag = reader.getTagName();
        if ("Attributes".equals(tag)) {
            updateSelected = reader.getAttrAsBoolean("updateSelected", false);
        } else if ("Table".equals(tag)) {
            // A later Table or Attributes tag overwrites an earlier one, while column and job tags
            // append.
            table = new Table(reader.getAttrAsString("schema", null), reader.getAttrAsString("name", null));
        } else if (ColumnConfig.XML_TAG.equals(tag)) {
            addColumnConfig((ColumnConfig) reader.readXMLObject(new ColumnConfig()));
        } else if (NameSubmitJob.XML_TAG.equals(tag)) {
            submitJobList.add(reader.readXMLObject(new NameSubmitJob()));
        }
    }

    /**
     * Tags are written in the form readXML reads them back. Table is left out when null, and attr
     * drops a null schema or name.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Attributes").attr("updateSelected", updateSelected).end();
        if (table != null) {
            writer.startTAG("Table").attr("schema", table.getSchema()).attr("name", table.getName()).end();
        }
        for (int i = 0; i < getColumnConfigCount(); i++) {
            getColumnConfig(i).writeXML(writer);
        }
        for (int i = 0; i < submitJobList.size(); i++) {
            ((NameSubmitJob) submitJobList.get(i)).writeXML(writer);
        }
    }

    public String toString() {
        return columnConfigList.toString();
    }

    /**
     * The copy gets its own lists of cloned column configs and jobs but shares the same Table
     * object. Its type cache is cleared so it queries again.
     */
    public Object clone() throws CloneNotSupportedException {
        DMLConfig cloned = (DMLConfig) super.clone();
        cloned.columnConfigList = new ArrayList();
        for (int i = 0; i < getColumnConfigCount(); i++) {
            cloned.columnConfigList.add(getColumnConfig(i).clone());
        }
        cloned.submitJobList = new ArrayList();
        for (int i = 0; i < submitJobList.size(); i++) {
            cloned.submitJobList.add(((NameSubmitJob) submitJobList.get(i)).clone());
        }
        cloned.typeMap = null;
        cloned.typeConnection = null;
        return cloned;
    }
}
