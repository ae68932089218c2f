/*
 * Builds insert statements for the fr_schedulerecord table that RecordTables declares. A single
 * instance is created when the class loads and is returned by getInstance; the private constructor
 * prevents any other. createInsert maps its arguments onto named columns, drops optional text
 * fields that are null, and builds nothing without a timestamp.
 */
package com.fr.record;

import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Table;
import com.fr.general.Record;

import java.sql.Types;
import java.util.Date;

public class ScheduleRecord implements Record {


    /**
     * These names and JDBC types must match the FR_SCHEDULERECORD declaration in RecordTables. The
     * browser column there is never written by this class.
     */
    public static final String TABLE_NAME = "fr_schedulerecord";
    public static final String TNAME_COLUMNNAME = "tname";
    public static final int TNAME_COLUMNTYPE = Types.VARCHAR;
    public static final String TYPE_COLUMNNAME = "type";
    public static final int TYPE_COLUMNTYPE = Types.TINYINT;
    public static final String SINFO_COLUMNNAME = "sinfo";
    public static final int SINFO_COLUMNTYPE = Types.VARCHAR;
    public static final String MSG_COLUMNNAME = "msg";
    public static final int MSG_COLUMNTYPE = Types.VARCHAR;
    public static final String TRACE_COLUMNNAME = "trace";
    public static final int TRACE_COLUMNTYPE = Types.LONGVARCHAR;
    public static final String LOGTIME_COLUMNNAME = "logtime";
    public static final int LOGTIME_COLUMNTYPE = Types.TIMESTAMP;
    public static final String DETAILMSG_COLUMNNAME = "detailmsg";
    public static final int DETAILMSG_COLIMNTYPE = Types.VARCHAR;
    /**
     * The instance holds no fields, so every caller shares it.
     */
    private static ScheduleRecord SC = new ScheduleRecord();

    private ScheduleRecord() {

    }

    public static ScheduleRecord getInstance() {
        return SC;
    }


    /**
     * 向数据表中插入数据新
     *
     * @param tname     任务名称
     * @param type      纪录类型
     * @param sinfo     任务内容
     * @param msg       消息内容
     * @param trace     记录错误堆栈的内容
     * @param logtime   记录的时间
     * @param detailmsg 详细内容
     * @return 插入语句，logtime 为空时返回 null
     */
    public Insert createInsert(String tname, short type, String sinfo,
                               String msg, String trace, Date logtime, String detailmsg) {
        if (logtime == null) {
            return null;
        }
        Insert IM = new Insert(new Table(TABLE_NAME));
        IM.addColumn(TNAME_COLUMNNAME, TNAME_COLUMNTYPE, tname);
        // type is boxed as Short to match the TINYINT column. tname is added even when null,
        // unlike the four optional text fields below.
        IM.addColumn(TYPE_COLUMNNAME, TYPE_COLUMNTYPE, new Short(type));
        // A null field is left out of the column list entirely, so the row takes that column's
        // default rather than an explicit value.
        if(sinfo != null){
            IM.addColumn(SINFO_COLUMNNAME, SINFO_COLUMNTYPE, sinfo);
        }
        if(msg != null){
            IM.addColumn(MSG_COLUMNNAME, MSG_COLUMNTYPE, msg);
        }
        if(trace != null){
            IM.addColumn(TRACE_COLUMNNAME, TRACE_COLUMNTYPE, trace);
        }
        if(detailmsg != null){
            IM.addColumn(DETAILMSG_COLUMNNAME, DETAILMSG_COLIMNTYPE, detailmsg);
        }
        // logtime is always added, since a null logtime already returned early.
        IM.addColumn(LOGTIME_COLUMNNAME, LOGTIME_COLUMNTYPE, logtime);
        return IM;
    }


    public String getTableName() {
        return TABLE_NAME;
    }


}
