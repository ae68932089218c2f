/*
 * Implements every recorder callback as a method that does nothing, except setWorkBookName, which
 * stores the path it is given. Subclasses override only the callbacks they care about and inherit
 * no-ops for the rest, as EmptyPerformanceRecorder does with all of them.
 */
package com.fr.performance.recorder;

import com.fr.performance.info.IExportInfo;
import com.fr.performance.info.ISubmitInfo;

import java.util.Map;

/**
 * The class is not declared abstract, so it can also be instantiated directly as a recorder that
 * discards everything except the workbook path.
 */
public class AbstractPerformanceRecorder implements PerformanceRecorder {

    /**
     * Null until setWorkBookName is first called; each later call replaces the stored path.
     */
    private String cptPath;

    @Override
    public void setWorkBookName(String cptPath) {
        this.cptPath = cptPath;
    }

    /**
     * Like every callback from here down, this discards its arguments, so a caller sees no error
     * and no effect whatever name or value it passes.
     */
    @Override
    public void recordDataModelRowCount(String dsName, int count) {

    }

    @Override
    public void recordDataModelColCount(String dsName, int count) {

    }

    @Override
    public void recordSqlExecuteTime(String dsName, long time) {

    }

    @Override
    public void recordTransferTime(String dsName, long time) {

    }

    @Override
    public void recordBuildDataTime(String dsName, long time) {

    }

    @Override
    public void recordCellCalculateTime(String cellName, long time) {

    }

    @Override
    public void recordCalculateTime(long time) {

    }

    @Override
    public void addCellFilterTime(String cellName, long time) {

    }

    @Override
    public void addCellCustomDisplayTime(String cellName, long time) {

    }

    @Override
    public void addCellPresentTime(String cellName, long time) {

    }

    @Override
    public void addCellHighlightTime(String cellName, long time) {

    }

    @Override
    public void addCellHyperlinkTime(String cellName, long time) {

    }

    /**
     * The parameter names here differ from the interface's, but Java binds arguments by position,
     * so overriding still matches.
     */
    @Override
    public void recordReportMemory(String cellName, long memory) {

    }

    @Override
    public void recordExportInfo(IExportInfo info) {

    }

    @Override
    public void recordSubmitInfo(ISubmitInfo info) {

    }

    /**
     * With nothing gathered, there is nothing to finish or flush here.
     */
    @Override
    public void completeRecorder() {

    }

    @Override
    public void recordParameterMap(Map parameterMap) {

    }

    @Override
    public void recordSQLFun(String dsName, long ms) {

    }

    @Override
    public void recordToImageFun(String identity, long time, boolean hasPool) {

    }

    @Override
    public void recordReportFromCache() {

    }

    @Override
    public void beginDataSourceRecord(String dsName) {

    }

    @Override
    public void endDataSourceRecord(String dsName) {

    }

    /**
     * The overloads without a data source name are separate methods, so a subclass that wants both
     * forms must override each one.
     */
    @Override
    public void recordBuildDataTime(long time) {

    }

    @Override
    public void recordSqlExecuteTime(long time) {

    }

    @Override
    public void recordTransferTime(long time) {

    }

    @Override
    public void addCellDynamicParameter(String cellName, long time) {

    }
}
