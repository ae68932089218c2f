package com.fr.performance.memory;

/**
 * Holds fixed per-object memory sizes for report cells, Excel cells, data values, group nodes and
 * expression objects. They are compile-time int constants, so callers get them inlined and must be
 * recompiled to see a change.
 */
public class MemoryConstant {

    public final static int MEMORY_PER_REPORT_CELL = 200;//每个单元格内存大小
    public final static int MEMORY_PER_EXCEL2007_CELL = 800; //每个Excel2007的单元格的内存大小
    public final static int MEMORY_PER_EXCEL2003_CELL = 180; //每个Excel2003的单元格的内存大小
    public final static int MEMORY_PER_DATA_VALUE = 65; //这是从DataModel里取出一个Data的内存大小
    public final static int MEMORY_PER_GROUP_OBJECT = 50; //一个group节点的内存
    public final static int MEMORY_PER_BOXCE_OBJECT = 120; //一个boxce的内存
    public final static int MEMORY_PER_BE_OBJECT = 84; //一个BaseExpression的内存
}
