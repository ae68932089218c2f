/*
 * Immutable zero-based cell position. It converts to and from A1-style names, where letters give
 * the column in base 26 without a zero digit.
 */
package com.fr.stable;

import java.io.Serializable;

/**
 * 单元格位置, 列与行都从0开始, 文本形式如A1.
 */
public class ColumnRow implements ColumnRowRelated, Serializable {
    private final int column;
    private final int row;

    private ColumnRow(int column, int row) {
        this.column = column;
        this.row = row;
    }

    public static ColumnRow valueOf(int column, int row) {
        return new ColumnRow(column, row);
    }

    /**
     * @param name 单元格名, 如"B12"
     */
    public static ColumnRow valueOf(String name) {
        int i = 0, column = 0;
        for (; i < name.length() && Character.isLetter(name.charAt(i)); i++) {
            // "AA1": A gives 1, then 1*26+1 = 27, stored as column 26. "B12" gives column 1, row
            // 11.
            column = column * 26 + Character.toUpperCase(name.charAt(i)) - 'A' + 1;
        }
        // A name with no digits after the letters throws NumberFormatException.
        return new ColumnRow(column - 1, Integer.parseInt(name.substring(i)) - 1);
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public ColumnRow[] getRelatedColumnRows() {
        return new ColumnRow[]{this};
    }

    public boolean equals(Object obj) {
        return obj instanceof ColumnRow && ((ColumnRow) obj).column == column && ((ColumnRow) obj).row == row;
    }

    public int hashCode() {
        return column * 31 + row;
    }

    public String toString() {
        String letters = "";
        // Column 26 gives c = 27: (27-1)%26 = 0 gives 'A', then c = 26/26 = 1 gives another 'A',
        // so "AA".
        for (int c = column + 1; c > 0; c = (c - 1) / 26) {
            letters = (char) ('A' + (c - 1) % 26) + letters;
        }
        return letters + (row + 1);
    }
}
