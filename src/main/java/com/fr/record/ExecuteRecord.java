package com.fr.record;

/**
 * Singleton insert builder for fr_exerecord. Execute records and access-without-execute records
 * both go here, the latter without a time column.
 */
public class ExecuteRecord extends NTTRecord {

    public static final String TABLE_NAME = "fr_exerecord";
    private static ExecuteRecord SC = new ExecuteRecord();

    private ExecuteRecord() {
    }

    /**
     * Returns the instance.
     *
     * @return the single instance of this class(Singleton).
     */
    public static ExecuteRecord getInstance() {
        return SC;
    }

    /**
     * Return table name
     *
     * @return table name
     */
    @Override
    public String getTableName() {
        return ExecuteRecord.TABLE_NAME;
    }
}
