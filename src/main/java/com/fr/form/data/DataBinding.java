package com.fr.form.data;

import com.fr.base.TableData;
import com.fr.data.core.DataCoreUtils;
import com.fr.general.FArray;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 控件值绑定的数据集列, 文本形式为 "数据集名.列名".
 */
public class DataBinding implements Serializable {
    private String dataSourceName;
    private String dataBindingKey;

    public DataBinding(String dataSourceName, String dataBindingKey) {
        this.dataSourceName = dataSourceName;
        this.dataBindingKey = dataBindingKey;
    }

    /**
     * 从 "数据集名.列名" 生成, 列名取最后一个点之后的部分
     */
    public static DataBinding String2DataBinding(String text) {
        int index = text == null ? -1 : text.lastIndexOf('.');
        return index < 0 ? null : new DataBinding(text.substring(0, index), text.substring(index + 1));
    }

    /**
     * 取绑定列的值: 多值时为该列所有值的FArray(去重时相同的只留一个), 否则为第一行的值; 没有数据集或列时为null
     */
    public Object getValue(Calculator cal, boolean multi, boolean removeRepeat) throws Exception {
        TableData td = DataCoreUtils.getTableData(cal, dataSourceName);
        if (td == null) {
            return null;
        }
        DataModel model = td.createDataModel(cal);
        try {
            int col = -1;
            for (int i = 0; i < model.getColumnCount() && col < 0; i++) {
                col = model.getColumnName(i).equalsIgnoreCase(dataBindingKey) ? i : -1;
            }
            if (col < 0 || model.getRowCount() == 0) {
                return null;
            }
            if (!multi) {
                return model.getValueAt(0, col);
            }
            List values = new ArrayList();
            for (int r = 0, len = model.getRowCount(); r < len; r++) {
                Object value = model.getValueAt(r, col);
                if (!removeRepeat || !values.contains(value)) {
                    values.add(value);
                }
            }
            return new FArray(values);
        } finally {
            model.release();
        }
    }

    public String toString() {
        return dataSourceName + "." + dataBindingKey;
    }
}
