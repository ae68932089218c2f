package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 按构造时确定的方式执行 UPDATE ... WHERE ... 或 INSERT
 */
public class InsertOrUpdate extends DML {
    private Where where;
    private boolean update;

    public InsertOrUpdate(Table table, Where where, Dialect dialect, boolean update) {
        super(table, dialect);
        this.where = where;
        this.update = update;
    }

    public boolean isUpdate() {
        return update;
    }

    private DML target() {
        DML dml = update ? (DML) new Update(table, where, dialect) : new Insert(table);
        dml.columns = columns;
        return dml;
    }

    public String toStatementSQLString(Dialect dialect) {
        return target().toStatementSQLString(dialect);
    }

    protected void applyValues(Dialect dialect, Connection conn, PreparedStatement ps) throws SQLException {
        target().applyValues(dialect, conn, ps);
    }
}
