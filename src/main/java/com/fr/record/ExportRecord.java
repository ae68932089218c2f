package com.fr.record;

/**
 * Singleton insert builder for fr_exprecord. Rows get the base NTRecord columns plus the time
 * column from NTTRecord.
 */
public class ExportRecord extends NTTRecord {
    public static final String TABLE_NAME = "fr_exprecord";

    private static ExportRecord SC = new ExportRecord();

    private ExportRecord() {
    }

    /**
     * Returns the instance.
     *
     * @return the single instance of this class(Singleton).
     */
    public static ExportRecord getInstance() {
        return SC;
    }

    /**
     * Return table name
     *
     * @return table name
     */
    @Override
    public String getTableName() {
        return ExportRecord.TABLE_NAME;
    }
}
