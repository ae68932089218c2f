package com.fr.form.ui;

import com.fr.stable.ColumnRow;

/**
 * 放在单元格上的控件(7.0以前的参数界面).
 */
public class CellWidget {
    private ColumnRow columnRow;
    private Widget widget;

    public CellWidget(ColumnRow columnRow, Widget widget) {
        this.columnRow = columnRow;
        this.widget = widget;
    }

    public ColumnRow getColumnRow() {
        return columnRow;
    }

    public Widget getWidget() {
        return widget;
    }
}
