/*
 * Declares the log writer's operations, one per kind of record, each throwing Exception on
 * failure. Access, export and print records take a DeclareRecordType whose short code fills the
 * type column. Error and schedule records take a raw short type instead, and execute and export
 * records also carry an elapsed time.
 */
package com.fr.general;

/**
 * 日志记录器：把报表访问、导出、打印、错误、定时调度和文件系统操作写入日志库。
 */
public interface RecordManager {

    /**
     * @return 初始化失败后为false
     */
    boolean isOK();

    void recordErrorInfo(String tname, short type, String sinfo, String msg, String trace, String sql) throws Exception;

    void recordScheduleInfo(String tname, short type, String sinfo, String msg, String trace, String sql, String param) throws Exception;

    void recordFSInfo(String ip, String username, String userrole) throws Exception;

    void recordExecuteInfo(String tname, DeclareRecordType type, String param, long time, String sql) throws Exception;

    void recordAccessNoExecuteInfo(String tname, DeclareRecordType type, String param, String sql) throws Exception;

    void recordExportInfo(String tname, String param, DeclareRecordType type, long time, String sql) throws Exception;

    void recordPrintInfo(String tname, String param, DeclareRecordType type, String sql) throws Exception;
}
