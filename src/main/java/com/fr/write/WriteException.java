package com.fr.write;

/**
 * Used when exception occurs in db commiting process.
 */
public class WriteException extends Exception {
	public WriteException(String msg) {
		super(msg);
	}

	/**
	 * Keeps the cause so the underlying SQL or formula error stays in the stack trace.
	 */
	public WriteException(String msg, Throwable th) {
		super(msg, th);
	}
}
