/*
 * Wraps one ColumnRow as a cell name. It prints in A1 form: column 1, row 0 gives "B1".
 */
package com.fr.stable.script;

import com.fr.stable.ColumnRow;

/**
 * 公式里的单元格名, 如A1.
 */
public class ColumnRowRange {
    private ColumnRow columnRow;

    public ColumnRowRange(ColumnRow columnRow) {
        this.columnRow = columnRow;
    }

    public String toString() {
        return columnRow.toString();
    }
}
