/*
 * An abstract DML that fixes, at construction, whether it acts as an update or an insert. It
 * exposes that choice through isUpdate and leaves the SQL and the binding to subclasses.
 */
package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

/**
 * 按构造时确定的方式执行 UPDATE 或 INSERT 的语句. 只有IntelliDMLConfig里没有调用的addColumn2InsertOrUpdate用到它(isUpdate, addColumn).
 */
public abstract class InsertOrUpdate extends DML {
    private boolean update;

    protected InsertOrUpdate(Table table, Dialect dialect, boolean update) {
        super(table, dialect);
        this.update = update;
    }

    public boolean isUpdate() {
        return update;
    }
}
