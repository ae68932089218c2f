/*
 * Adapts SQL generation to Oracle and builds auto-increment columns in two steps that share
 * instance state. While the table is being defined, createSequence records the table and column
 * and returns a plain NOT NULL definition. After the table exists, createTrigger reads those
 * fields, creates a sequence and a BEFORE INSERT trigger, and clears the pending table. The two
 * calls must run in that order on the same dialect instance, with no second table's createSequence
 * in between.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.DBUtils;
import com.fr.general.FRLogger;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Types;

/**
 * Oracle. 自增长字段用序列加触发器实现: 建表时createSequence记下表和字段, 建表后createTrigger创建它们
 */
public class OracleDialect extends AbstractDialect {
    /**
     * These fields hold the pending auto-increment table and column set by createSequence.
     * sequenceTable is reset to null when createTrigger finishes, so a second createTrigger call
     * with no new createSequence returns false.
     */
    private String sequenceTable;
    private String sequenceColumn;

    public OracleDialect() {
    }

    public String columnType2SQL(int columnType, String columnSize) {
        switch (columnType) {
            case Types.VARCHAR:
                return "VARCHAR2(" + columnSize + ")";
            case Types.BIT:
            case Types.BOOLEAN:
                // BIT and BOOLEAN are stored as a one-digit number.
                return "NUMBER(1)";
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.DOUBLE:
            case Types.REAL:
            case Types.FLOAT:
                // Every integer and floating kind maps to unscaled NUMBER, so the column gets no
                // precision or scale.
                return "NUMBER";
            case Types.LONGVARCHAR:
                return "CLOB";
            case Types.LONGVARBINARY:
                return "BLOB";
            default:
                return super.columnType2SQL(columnType, columnSize);
        }
    }

    public String createSequence(Connection conn, String tableName, String columnName, String columnType) {
        this.sequenceTable = tableName;
        this.sequenceColumn = columnName;
        // The column has no default value here; the trigger created later fills it on each insert.
        return columnType + " NOT NULL";
    }

    /**
     * 为createSequence记下的自增长字段创建序列<表名>_SEQ 和插入触发器<表名>_TRG
     *
     * @return 创建了返回true
     */
    public boolean createTrigger(Connection conn) {
        // If createSequence has not been called since the last createTrigger, there is nothing to
        // create.
        if (sequenceTable == null) {
            return false;
        }
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            // A failure to create the sequence is only logged, so the trigger is still created and
            // the method can still return true.
            try {
                stmt.execute("CREATE SEQUENCE " + sequenceTable + "_SEQ START WITH 1");
            } catch (Exception e) {
                // 重建表后序列可能已存在
                FRLogger.getLogger().info(e.getMessage());
            }
            // For table T_LOG and column ID, this creates trigger T_LOG_TRG, which selects
            // T_LOG_SEQ.NEXTVAL into :new.ID before each row is inserted. CREATE OR REPLACE lets a
            // rerun overwrite an existing trigger.
            stmt.execute("CREATE OR REPLACE TRIGGER " + sequenceTable + "_TRG BEFORE INSERT ON " + sequenceTable
                    + " FOR EACH ROW BEGIN SELECT " + sequenceTable + "_SEQ.NEXTVAL INTO :new." + sequenceColumn + " FROM dual; END;");
            return true;
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return false;
        } finally {
            DBUtils.closeStatement(stmt);
            // The pending table is cleared on success and on failure alike.
            sequenceTable = null;
        }
    }
}
