package com.fr.stable.write;

/**
 * 填报单元格：当前值、原值、是否新插入、是否删除。
 */
public interface WriteCellAble {

    /**
     * @return 是否是新插入行的单元格
     */
    boolean isNewInsert();

    /**
     * @return 填报前的原值，未初始化时为 Constants.INIT_NULL
     */
    Object getOriValue();

    Object getValue();

    /**
     * @return 所在行是否已删除
     */
    boolean isDel();
}
