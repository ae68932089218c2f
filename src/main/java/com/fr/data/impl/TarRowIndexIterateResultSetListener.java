package com.fr.data.impl;

/**
 * 读到目标行为止的遍历回调
 */
public abstract class TarRowIndexIterateResultSetListener extends IterateResultSetListener {
    private int tarRowIndex = 0;

    public int getTarRowIndex() {
        return tarRowIndex;
    }

    public void setTarRowIndex(int tarRowIndex) {
        this.tarRowIndex = tarRowIndex;
    }
}
