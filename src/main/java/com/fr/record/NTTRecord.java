package com.fr.record;

import com.fr.data.core.db.dml.Insert;

import java.sql.Types;
import java.util.Date;

/**
 * Adds the time column to the NTRecord columns. Used by execute and export records.
 */
public abstract class NTTRecord extends NTRecord {
    /**
     * 时间列名
     */
    public static final String TIME_COLUMNNAME = "time";
    /**
     * 时间列类型
     */
    public static final int TIME_COLUMNTYPE = Types.INTEGER;

    /**
     * 构造并返回相应插入语句
     *
     * @param tname   表名
     * @param type    状态
     * @param param   参数
     * @param time    事件长度
     * @param logTime 日志时间
     * @param sql     sql
     * @return 插入语句
     */
    public Insert createInsert(String tname, short type, String param, long time,
                               Date logTime, String sql) {

        Insert ins = super.createInsert(tname, type, param, logTime, sql);

        // time is added only when the base built a row, so a rejected row stays null.
        if (ins != null) {
            ins.addColumn(NTTRecord.TIME_COLUMNNAME, NTTRecord.TIME_COLUMNTYPE, new Long(time));
        }
        return ins;
    }
}
