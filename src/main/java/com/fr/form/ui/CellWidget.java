package com.fr.form.ui;

/**
 * Stand-in for the report engine's cell widget: only the type is used here.
 *
 * 放在单元格上的控件(7.0以前的参数界面), 属于报表引擎, 本库只用到这个类型.
 */
public class CellWidget {
}
