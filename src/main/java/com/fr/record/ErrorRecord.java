package com.fr.record;

import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Table;
import com.fr.general.Record;

import java.sql.Types;
import java.util.Date;

/**
 * 说明: 系统操作日志，这里主要记录系统因操作而引发的错误信息。
 * <br>
 * tname VARCHAR - 该操作日志对应的报表名或则定时任务名
 * <br>
 * type TINYINT - 该操作日志的类型
 * <br>
 * sinfo VARCHAR - 该操作日志的详细信息
 * <br>
 * msg VARCHAR - 该操作日志的错误信息
 * <br>
 * trace long varchar - 该操作日志的Trace信息
 * <br>
 * logtime TIMESTAMP - 该操作日志的日志记录时间
 */
public class ErrorRecord implements Record {
	/**
	 * 错误日志实体名称
	 */
	public static final String TABLE_NAME = "fr_errrecord";
	/**
     * 表名列名
     */
	public static final String TNAME_COLUMNNAME = "tname";
	/**
     * 表名列的类型
     */
	public static final int TNAME_COLUMNTYPE = Types.VARCHAR;
	/**
     * 类型列名
     */
	public static final String TYPE_COLUMNNAME = "type";
	/**
     * 错误类型列的类型
     */
	public static final int TYPE_COLUMNTYPE = Types.TINYINT;
	/**
     * "首息描述"列名
     */
	public static final String SINFO_COLUMNNAME = "sinfo";
	/**
     * "首息描述"列类型
     */
	public static final int SINFO_COLUMNTYPE = Types.VARCHAR;
	/**
     * 错误信息列名
     */
	public static final String MSG_COLUMNNAME = "msg";
	/**
     * 错误信息列类型
     */
	public static final int MSG_COLUMNTYPE = Types.VARCHAR;
	/**
     * 错误堆栈列名
     */
	public static final String TRACE_COLUMNNAME = "trace";
	/**
     * 错误堆栈列类型
     */
	public static final int TRACE_COLUMNTYPE = Types.LONGVARCHAR;
	/**
     * 日志时间列名
     */
	public static final String LOGTIME_COLUMNNAME = "logtime";
	/**
     * 日志时间类型
     */
	public static final int LOGTIME_COLUMNTYPE = Types.TIMESTAMP;

	/**
	 * One shared instance. The class holds no per-row state, so all callers share it.
	 */
	private static ErrorRecord SC = new ErrorRecord();

	private ErrorRecord() {
	}

	/**
	 * Returns the instance.
	 * 
	 * @return the single instance of this class(Singleton).
	 */
	public static ErrorRecord getInstance() {
		return SC;
	}

	/**
	 * created a insert.
	 * 
	 * @param tname tname
	 * @param type type
	 * @param sinfo sinfo
	 * @param msg msg
	 * @param trace trace
	 * @param logtime logtime
	 * @param sql sql
	 * 
	 * @return the insert, or null if logtime is null
	 */
	public Insert createInsert(String tname, short type, String sinfo,
			String msg, String trace, Date logtime, String sql) {
		// Without a log time no row is built, and DBRecordManager skips the null insert.
		if (logtime == null)
			return null;

		// Rows go to fr_errrecord, the table whose trace column the weekly timer clears.
		Insert ins = new Insert(new Table(ErrorRecord.TABLE_NAME));

		ins.addColumn(ErrorRecord.TNAME_COLUMNNAME,
				ErrorRecord.TNAME_COLUMNTYPE, tname);
		ins.addColumn(ErrorRecord.TYPE_COLUMNNAME, ErrorRecord.TYPE_COLUMNTYPE,
				new Short(type));
		// The sql column is always added, even when sql is null. sinfo, msg and trace are left out
		// of the insert when they are null.
		ins.addColumn("sql", Types.VARCHAR, sql);
		if (sinfo != null) {
			ins.addColumn(ErrorRecord.SINFO_COLUMNNAME,
					ErrorRecord.SINFO_COLUMNTYPE, sinfo);
		}

		if (msg != null) {
			ins.addColumn(ErrorRecord.MSG_COLUMNNAME,
					ErrorRecord.MSG_COLUMNTYPE, msg);
		}

		if (trace != null) {
			ins.addColumn(ErrorRecord.TRACE_COLUMNNAME,
					ErrorRecord.TRACE_COLUMNTYPE, trace);
		}

		ins.addColumn(ErrorRecord.LOGTIME_COLUMNNAME,
				ErrorRecord.LOGTIME_COLUMNTYPE, logtime);

		return ins;
	}

	/**
	 * Return table name
	 * 
	 * @return table name
	 */
	public String getTableName() {
		return ErrorRecord.TABLE_NAME;
	}
}
