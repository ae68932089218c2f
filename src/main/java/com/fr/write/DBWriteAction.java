package com.fr.write;

import com.fr.script.Calculator;

/**
 * Used to define actions inserting, updating or deleting.
 */
public interface DBWriteAction {
	/**
	 * Do the operation.
	 * @param currentRow Current row to operate.
	 * @param calculator Calculator
	 * @param mark Type of the operation.
	 * @throws Exception 
	 */
	void run(int currentRow, Calculator calculator, int mark) throws Exception;

	/**
	 * Lets callers tell dynamic actions apart from fixed ones before calling run.
	 */
	boolean isDynamic();
}
