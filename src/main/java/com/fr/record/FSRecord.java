package com.fr.record;

import com.fr.base.FRContext;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Table;
import com.fr.general.Record;

import java.sql.Types;
import java.util.Date;

/**
 * 文件系统操作日志
 * 
 * <br>
 * IP VARCHAR - IP
 * 
 * <br>
 * USERNAME VARCHAR - 用户
 * 
 * <br>
 * USERROLE VARCHAR - 权限
 * 
 * <br>
 * logtime TIMESTAMP - 该操作日志的日志记录时间
 */
public class FSRecord implements Record {
	/**
     * 文件系统实体名称
     */
	public static final String TABLE_NAME = "fr_fsrecord";
	/**
     * IP 列名
     */
	public static final String IP_COLUMNNAME = "ip";
	/**
     * IP 列类型
     */
	public static final int IP_COLUMNTYPE = Types.VARCHAR;
	/**
     * 用户名 列名
     */
	public static final String USERNAME_COLUMNNAME = "username";
	/**
     * 用户名 列类型
     */
	public static final int USERNAME_COLUMNTYPE = Types.VARCHAR;
	/**
     * 用户角色 列名
     */
	public static final String USERROLE_COLUMNNAME = "userrole";
	/**
     * 用户角色 列类型
     */
	public static final int USERROLE_COLUMNTYPE = Types.VARCHAR;
	/**
     * 日志时间 列名
     */
	public static final String LOGTIME_COLUMNNAME = "logtime";
	/**
     * 日志时间 列类型
     */
	public static final int LOGTIME_COLUMNTYPE = Types.TIMESTAMP;

	private static FSRecord SC = new FSRecord();

	private FSRecord() {
	}

	/**
	 * Returns the instance.
	 * 
	 * @return the single instance of this class(Singleton).
	 */
	public static FSRecord getInstance() {
		return SC;
	}

	/**
	 * 生成日志记录的insert语句
	 * 
	 * @param ip ip地址
	 * @param username 用户名
	 * @param userrole 用户角色
	 * @return 插入语句
	 */
	public Insert createInsert(String ip, String username, String userrole) {
		// 获取系统日期
		String logtime = FRContext.getDefaultValues().getDateTimeFormat().format(new Date());

		// logtime is bound as text in the default date-time format, not as a Date, although the
		// column type is TIMESTAMP. The string must be in a form the database accepts for that
		// column.
		Insert ins = new Insert(new Table(FSRecord.TABLE_NAME));

		// Unlike ErrorRecord, a null ip, username or userrole is still added as a column, and no
		// null check rejects the row.
		ins.addColumn(FSRecord.IP_COLUMNNAME, FSRecord.IP_COLUMNTYPE, ip);
		ins.addColumn(FSRecord.USERNAME_COLUMNNAME, FSRecord.USERNAME_COLUMNTYPE, username);
		ins.addColumn(FSRecord.USERROLE_COLUMNNAME, FSRecord.USERROLE_COLUMNTYPE, userrole);
		ins.addColumn(FSRecord.LOGTIME_COLUMNNAME, FSRecord.LOGTIME_COLUMNTYPE, logtime);

		return ins;
	}

	/**
	 * Return table name
	 * 
	 * @return table name
	 */
	public String getTableName() {
		return FSRecord.TABLE_NAME;
	}
}
