/*
 * Wraps a data model unchanged and adds tree information derived from an id column and a parent-id
 * column. init runs once, lazily, on the first hasChildren or getValuePath call. It builds a map
 * from id text to row, a hasChildren flag for each row and each row's path of ids from its root,
 * then caches them and never rebuilds them. Row and column access passes straight to the wrapped
 * model.
 */
package com.fr.data.impl;

import com.fr.data.AbstractDataModel;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 按标记字段(id)和父标记字段(父id)组成树的数据模型, 行列与原数据模型相同.
 */
public class RecursionDataModel extends AbstractDataModel {
    private DataModel model;
    private int markField;
    private int parentMarkField;
    // 每行从根到本行的标记值, 不足最大层数的以null补齐
    private Object[][] valuePath;
    private boolean[] hasChildren;

    /**
     * @param model           原数据模型
     * @param markField       标记字段列(从0开始)
     * @param parentMarkField 父标记字段列(从0开始)
     */
    public RecursionDataModel(DataModel model, int markField, int parentMarkField) {
        this.model = model;
        this.markField = markField;
        this.parentMarkField = parentMarkField;
    }

    public int getMarkField() {
        return markField;
    }

    public int getColumnCount() throws TableDataException {
        return model.getColumnCount();
    }

    public String getColumnName(int columnIndex) throws TableDataException {
        return model.getColumnName(columnIndex);
    }

    public boolean hasRow(int rowIndex) throws TableDataException {
        return model.hasRow(rowIndex);
    }

    public int getRowCount() throws TableDataException {
        return model.getRowCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        return model.getValueAt(rowIndex, columnIndex);
    }

    public void release() throws Exception {
        model.release();
    }

    /**
     * 第row行的标记值(文本), 为空时null
     */
    public String getId(int row) throws TableDataException {
        return toId(model.getValueAt(row, markField));
    }

    /**
     * 第row行的父标记值(文本), 为空时null
     */
    public String getParentId(int row) throws TableDataException {
        return toId(model.getValueAt(row, parentMarkField));
    }

    /**
     * Ids are compared as text, so the number 1 and the string "1" match, and empty text counts as
     * no id.
     */
    private static String toId(Object value) {
        return value == null || value.toString().length() == 0 ? null : value.toString();
    }

    public boolean hasChildren(int row) throws TableDataException {
        init();
        // hasChildren is indexed by row, so row must lie within the row count read when init ran.
        return hasChildren[row];
    }

    /**
     * 每行从根到本行的标记值, 如根下第一层的行为 {根id, 本行id, null...}
     */
    public Object[][] getValuePath() throws TableDataException {
        init();
        return valuePath;
    }

    private void init() throws TableDataException {
        if (valuePath != null) {
            return;
        }
        int rowCount = model.getRowCount();
        Map rowOfId = new HashMap();
        for (int r = 0; r < rowCount; r++) {
            if (getId(r) != null) {
                // With duplicate ids the last row wins, so children link to that row.
                rowOfId.put(getId(r), new Integer(r));
            }
        }
        hasChildren = new boolean[rowCount];
        List paths = new ArrayList();
        int depth = 0;
        for (int r = 0; r < rowCount; r++) {
            // A parent id that is null or matches no row leaves the row a root; the map has no
            // null key, so the lookup just returns null.
            Integer parent = (Integer) rowOfId.get(getParentId(r));
            // A row that names itself as parent does not count as its own child.
            if (parent != null && parent.intValue() != r) {
                hasChildren[parent.intValue()] = true;
            }
            // 向上找到根, 层数不超过行数(防止循环引用)
            LinkedList path = new LinkedList();
            // The loop walks parent links upward, adding each row's raw id at the front, and
            // capping the path at rowCount ends the walk on a cycle. For example, A with no
            // parent, B under A and C under B give C the path {A, B, C}.
            for (Integer cur = new Integer(r); cur != null && path.size() < rowCount; cur = (Integer) rowOfId.get(getParentId(cur.intValue()))) {
                path.addFirst(model.getValueAt(cur.intValue(), markField));
                if (cur.equals(rowOfId.get(getParentId(cur.intValue())))) {
                    break; // 父标记等于自身标记的行是根
                }
            }
            paths.add(path.toArray());
            // depth is the longest path, and it sets the width of every row of valuePath.
            depth = Math.max(depth, path.size());
        }
        // Rows with shorter paths keep null in the trailing slots. With no rows, valuePath is an
        // empty but non-null array, so init does not run again.
        valuePath = new Object[rowCount][depth];
        for (int r = 0; r < rowCount; r++) {
            Object[] path = (Object[]) paths.get(r);
            System.arraycopy(path, 0, valuePath[r], 0, path.length);
        }
    }

    /**
     * 数组中非null的个数
     */
    public static int getNotNullLength(Object[] values) {
        // A null array counts as 0; for example, the path {A, B, null} gives 2.
        int count = 0;
        for (int i = 0; values != null && i < values.length; i++) {
            if (values[i] != null) {
                count++;
            }
        }
        return count;
    }
}
