package com.fr.record;

/**
 * 说明: PrintRecord。
 */
public class PrintRecord extends NTRecord {
	/**
     * 表名
     */
	public static final String TABLE_NAME = "fr_ptrecord";

	/**
	 * Singleton insert builder for fr_ptrecord. It extends NTRecord directly, so print rows carry
	 * no time column.
	 */
	private static PrintRecord SC = new PrintRecord();

	private PrintRecord() {
	}

	/**
	 * Returns the instance.
	 * 
	 * @return the single instance of this class(Singleton).
	 */
	public static PrintRecord getInstance() {
		return SC;
	}

	/**
	 * Return table name
	 */
	public String getTableName() {
		return PrintRecord.TABLE_NAME;
	}
}
