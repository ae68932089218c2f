/*
 * Declares the callbacks through which report work records its measurements for one workbook: data
 * model sizes, SQL, transfer and build times per data source, per-cell calculation, filter,
 * display, highlight, hyperlink and dynamic parameter times, report memory, export and submit
 * details, parameters, image rendering and cache use. Some times come in two overloads, with and
 * without a data source name, and data source recording has separate begin and end calls.
 */
package com.fr.performance.recorder;

import com.fr.performance.info.IExportInfo;
import com.fr.performance.info.ISubmitInfo;

import java.util.Map;

public interface PerformanceRecorder {

    void setWorkBookName(String cptPath);

    void recordDataModelRowCount(String dsName, int count);

    void recordDataModelColCount(String dsName, int count);

    void recordSqlExecuteTime(String dsName, long time);

    void recordTransferTime(String dsName, long time);

    void recordBuildDataTime(String dsName, long time);

    /**
     * The cell calculate methods take a cell name, while recordCalculateTime takes only a time.
     */
    void recordCellCalculateTime(String cellName, long time);

    void recordCalculateTime(long time);

    void addCellFilterTime(String cellName, long time);

    void addCellCustomDisplayTime(String cellName, long time);

    void addCellPresentTime(String cellName, long time);

    void addCellHighlightTime(String cellName, long time);

    void addCellHyperlinkTime(String cellName, long time);

    void recordReportMemory(String assumeMemory, long time);

    void recordExportInfo(IExportInfo exportInfo);

    void recordSubmitInfo(ISubmitInfo submitInfo);

    void completeRecorder();

    void recordParameterMap(Map parameterMap);

    void recordSQLFun(String sql, long runTime);

    void recordToImageFun(String identity, long time, boolean hasPool);

    void recordReportFromCache();

    /**
     * beginDataSourceRecord and endDataSourceRecord both take just the data source name, which is
     * the only value linking a begin call to its end.
     */
    void beginDataSourceRecord(String dataSourceName);

    void endDataSourceRecord(String dataSourceName);

    /**
     * These single-argument overloads are separate from the named ones, so an implementer must
     * handle both.
     */
    void recordBuildDataTime(long buildTime);

    void recordSqlExecuteTime(long executeTime);

    void recordTransferTime(long transferTime);

    void addCellDynamicParameter(String dsName, long time);
}
