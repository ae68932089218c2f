/*
 * Builds an Insert for an operation log row in the table named by the subclass's getTableName. The
 * row gets the name, type, SQL, optional parameter and log time, plus ip, username, userrole and
 * browser values from the current log session when they are present. createInsert collects the
 * session map once, and insertFromMapSource copies one entry at a time into the insert.
 */
package com.fr.record;

import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Table;
import com.fr.general.FRLogManager;
import com.fr.general.LogDuration;
import com.fr.general.Record;
import com.fr.stable.StringUtils;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * 说明: TNAME(tname)/TYPE(type)/PARAM(param)/LOGTIME(logtime)/ip/username/userrole.
 */
public abstract class NTRecord implements Record {
	/**
     * 指定实体名称
     */
	public static final String TNAME_COLUMNNAME = "tname";
	/**
     * 指定实体列类型
     */
	public static final int TNAME_COLUMNTYPE = Types.VARCHAR;

	/**
     * 指定类型列名
     */
	public static final String TYPE_COLUMNNAME = "type";
	/**
     * 指定类型列类型
     */
	public static final int TYPE_COLUMNTYPE = Types.TINYINT;
	/**
     * 参数列名
     */
	public static final String PARAM_COLUMNNAME = "param";
	/**
     * 参数列类型
     */
	public static final int PARAM_COLUMNTYPE = Types.VARCHAR;
	/**
     * 日志时间列名
     */
	public static final String LOGTIME_COLUMNNAME = "logtime";
	/**
     * 日志时间列类型
     */
	public static final int LOGTIME_COLUMNTYPE = Types.TIMESTAMP;
	/**
     * IP列名
     */
	public static final String IP_COLUMNNAME = "ip";
	/**
     * IP列类型
     */
	public static final int IP_COLUMNTYPE = Types.VARCHAR;
	/**
     * 用户名列名
     */
	public static final String USERNAME_COLUMNNAME = "username";
	/**
     * 用户名列类型
     */
	public static final int USERNAME_COLUMNTYPE = Types.VARCHAR;
	/**
     * 用户权限列名
     */
	public static final String USERROLE_COLUMNNAME = "userrole";
	/**
     * 用户权限列类型
     */
	public static final int USERROLE_COLUMNTYPE = Types.VARCHAR;

	/**
	 * NTRecord只负责构造分别有IP,USERNAME,USERROLE 和 BROWSER的记录信息
	 * 
	 * @param tname 操作日志对应的报表名或则定时任务名
	 * @param type 操作日志的类型
	 * @param param 操作日志的参数
	 * @param logTime 操作日志的记录时间
	 * @param sql sql
	 * @return the insert
	 */
	public Insert createInsert(String tname, short type, String param,
			java.util.Date logTime, String sql) {
		// A blank name or a missing time gives null instead of an insert;
		// DBRecordManager.executeInsert skips null inserts.
		if (StringUtils.isBlank(tname) || logTime == null) {
			return null;
		}

		// With no session, the empty map leaves the ip, username, userrole and browser columns out
		// of the insert.
		LogDuration d = FRLogManager.getSession();

		Map userDuration = new HashMap();

		if (d != null) {
			userDuration = d.durationParameters();
		}

		Insert ins = new Insert(new Table(getTableName()));

		ins.addColumn(NTRecord.TNAME_COLUMNNAME, NTRecord.TNAME_COLUMNTYPE,
				tname);
		ins.addColumn(NTRecord.TYPE_COLUMNNAME, NTRecord.TYPE_COLUMNTYPE,
				new Short(type));
		// The sql column is added even when sql is null, unlike param, which is omitted when null.
		ins.addColumn("sql", Types.VARCHAR, sql);

		if (param != null) {
			ins.addColumn(NTRecord.PARAM_COLUMNNAME, NTRecord.PARAM_COLUMNTYPE,
					param);
		}

		insertFromMapSource(userDuration, NTRecord.IP_COLUMNNAME,
				NTRecord.IP_COLUMNTYPE, ins);

		insertFromMapSource(userDuration, NTRecord.USERNAME_COLUMNNAME,
				NTRecord.USERNAME_COLUMNTYPE, ins);

		insertFromMapSource(userDuration, NTRecord.USERROLE_COLUMNNAME,
				NTRecord.USERROLE_COLUMNTYPE, ins);
		
		// The browser column has no named constant, but it follows the same rule as the other
		// session columns.
		insertFromMapSource(userDuration, "browser",
				Types.VARCHAR, ins);

		ins.addColumn(NTRecord.LOGTIME_COLUMNNAME,
				NTRecord.LOGTIME_COLUMNTYPE, logTime);

		return ins;
	}

	private void insertFromMapSource(Map userDuration, String columnName,
			int columnType, Insert ins) {
		// Uses containsKey, so a key that maps to null still adds the column with a null value,
		// while an absent key leaves the column out.
		if (userDuration.containsKey(columnName)) {
			ins.addColumn(columnName, columnType, userDuration.get(columnName));
		}

	}
}
