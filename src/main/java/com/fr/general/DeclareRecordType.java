/*
 * Holds one short code that a log record stores as its type; the value is fixed at construction
 * and only read back.
 */
package com.fr.general;

/**
 * 日志记录的类型（访问、导出、打印的方式），写入日志表的type列。
 */
public class DeclareRecordType {
    private short typeMark;

    public DeclareRecordType(short typeMark) {
        this.typeMark = typeMark;
    }

    /**
     * @return 写入type列的类型值
     */
    public short getTypeMark() {
        return typeMark;
    }
}
