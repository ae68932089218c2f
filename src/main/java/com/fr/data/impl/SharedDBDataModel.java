/*
 * Gives one user its own handle on a shared database data model and forwards all reads to it.
 * Construction registers the handle with the shared model. release unregisters it and asks the
 * shared model to destroy itself if it can.
 */
package com.fr.data.impl;

import com.fr.data.AbstractDataModel;
import com.fr.general.data.TableDataException;

/**
 * 共享一个数据库数据模型的数据模型: 注册到被共享的模型上, 最后一个共享者释放时才释放被共享的模型
 */
public class SharedDBDataModel extends AbstractDataModel {
    private AbstractDBDataModel model;

    public SharedDBDataModel(AbstractDBDataModel model) {
        this.model = model;
        model.register(this);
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
        model.unRegister(this);
        // Unregistering comes first so that tryDestroy sees this handle already gone.
        model.tryDestroy();
    }
}
