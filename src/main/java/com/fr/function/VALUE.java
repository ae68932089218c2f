/*
 * Looks up a data set by name and reads one of its columns, then returns that whole column, a
 * single row of it, or the entries whose row matches a value in another column. The model comes
 * first from a shared live data model and, when none exists, from the named table data's
 * createDataModel. Columns may be given as a 1-based number or as a name resolved by columnToInt,
 * and rows and the pick index are 1-based too. Out-of-range positions, unknown names, empty
 * matches and TableDataException all end in Primitive.NULL.
 */
package com.fr.function;

import com.fr.base.FRContext;
import com.fr.base.SynchronizedLiveDataModelUtils;
import com.fr.base.TableData;
import com.fr.base.Utils;
import com.fr.data.core.DataCoreUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.AbstractFunction;
import com.fr.script.Calculator;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

/**
 * VALUE函数。
 * 返回数据集中某个点的值，数据集返回的是table Data的列。
 * 先从轻量级数据集中查找，然后再从重量级数据集中查找。
 */
public class VALUE extends AbstractFunction {
    @Override
    public Object run(Object[] v) {
        if (v.length < 2) {
            return Primitive.ERROR_NAME;
        }
        String tableDataName = v[0].toString();
        Object arg1 = v[1];
        int column = -1;
        FArray currTable = new FArray();

        Calculator calculator = getCalculator();
        DataModel dm = SynchronizedLiveDataModelUtils.getSELiveDataModel4Share(calculator, tableDataName);
        if (dm == null) {
            TableData tableData = DataCoreUtils.getTableData(calculator, tableDataName);
            dm = tableData == null ? null : tableData.createDataModel(calculator);
        }

        // Column arguments other than String or Integer leave column at -1, which the range check
        // below turns into NULL.
        if (arg1 instanceof String) {
            column = columnToInt(dm, arg1.toString());
        } else if (arg1 instanceof Integer) {
            column = Integer.parseInt(arg1.toString());
        }
        try {
            if (dm == null || column > dm.getColumnCount() || column < 1) {
                return Primitive.NULL;
            }

            // The column is copied in row order, so index i of currTable is row i of the model,
            // which the filter loop relies on when it reads the other column at the same i.
            for (int i = 0; i < dm.getRowCount(); i++) {
                currTable.add(dm.getValueAt(i, column - 1));
            }

            if (v.length <= 2) {
                return currTable;
            }

            // Four or more arguments select the filter form; exactly three select the single-row
            // form in the else branch.
            if (v.length > 3) {
                Object c1 = v[2];
                int currCol = -1;
                if (c1 instanceof String) {
                    currCol = columnToInt(dm, c1.toString());
                } else if (c1 instanceof Integer) {
                    currCol = Integer.parseInt(c1.toString());
                }

                if (currCol > dm.getColumnCount() || currCol < 1) {
                    return Primitive.NULL;
                }

                Object obj = v[3];
                FArray array = new FArray();
                // Example: for the co table with targetCol 2, orgCol 1 and element "中国", rows
                // whose first column equals "中国" contribute their second column, giving three
                // provinces.
                for (int i = 0; i < currTable.length(); i++) {
                    if (ComparatorUtils.equals(obj, dm.getValueAt(i, currCol - 1))) {
                        array.add(currTable.elementAt(i));
                    }
                }
                if (array.length() == 0) {
                    return Primitive.NULL;
                } else if (v.length == 4) {
                    return array;
                } else {
                    int idx = 0;
                    // An unparsable fifth argument is swallowed and leaves idx at 0, so the first
                    // match is returned.
                    try {
                        idx = Integer.parseInt(v[4].toString()) - 1;
                    } catch (Exception ex) {
                    }
                    // The 1-based index is clamped into the array: with three matches, 5 becomes 4
                    // and is cut to 2 (the last), and 0 becomes -1 and is raised to 0 (the first).
                    if (idx < 0) {
                        idx = 0;
                    } else if (idx > array.length() - 1) {
                        idx = array.length() - 1;
                    }
                    return array.elementAt(idx);
                }
            } else {
                // The third argument is a 1-based row; row 3 returns currTable element 2, and rows
                // outside 1 to the row count give NULL.
                int row = Utils.objectToNumber(v[2], false).intValue();
                if (row > dm.getRowCount() || row < 1) {
                    return Primitive.NULL;
                }
                return currTable.elementAt(row - 1);
            }
        } catch (TableDataException e) {
            return Primitive.NULL;
        }
    }

    /**
     * Returns the 1-based position of the first column whose name matches under
     * tableDataColumnNameEquals, or -1 when the model is null, no name matches, or reading names
     * throws, in which case the error is logged.
     */
    private int columnToInt(DataModel dm, String columnName) {
        int result = -1;
        if (dm != null) {
            try {
                for (int i = 0; i < dm.getColumnCount(); i++) {
                    String tmpColName = dm.getColumnName(i);
                    if (ComparatorUtils.tableDataColumnNameEquals(tmpColName,columnName)) {
                        result = i + 1;
                        break;
                    }
                }
            } catch (TableDataException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
        return result;
    }

    @Override
    public Type getType() {
        return Function.REPORT;
    }

    @Override
    public String getCN() {
        return "VALUE(tableData,col,row)返回tableData中列号为col的值, 行号为row。\n" +
                "tableData:tableData的名字，字符串形式的。\n" +
                "row:行号。\n" +
                "col:列号。\n" +
                "备注:\n" +
                "    先从报表数据集中查找，然后再从服务器数据集中查找，返回的是tableData的行数。\n" +
                "示例:\n" +
                "VALUE(\"country\",5,3)等于South America。\n" +
                "VALUE(\"Simple\",8,3)等于jonnason。\n"+
                "示例：VALUE(\"country\",5,\"大陆\")等于South America。\n" +
                "\n" +
                "VALUE(tableData,col)返回tableData中列号为col的一列值。\n" +
                "VALUE(tableData,targetCol, orgCol, element)返回tableData中第targetCol列中的元素，这些元素对应的第orgCol列的值为element。\n" +
                "示例：\n" +
                "tableData : co\n" +
                "国家 省份\n" +
                "\n" +
                "中国 江苏\n" +
                "中国 浙江\n" +
                "中国 北京\n" +
                "美国 纽约\n" +
                "美国 新泽西\n" +
                "VALUE(\"co\",2, 1, \"中国\")等于[\"江苏\", \"浙江\", \"北京\"]。\n" +
                "特别说明：列号也可以写为列名。\n" +
                "VALUE(tableData,targetCol, orgCol, element, idx)返回VALUE(tableData,targetCol, orgCol, element)数组的第idx个值。\n" +
                "特别说明：idx的值小于0时，会取数组的第一个值，idx的值大于数组长度时，会取数组的最后一个值。\n";
    }

    @Override
    public String getEN() {
        return "";
    }
}
