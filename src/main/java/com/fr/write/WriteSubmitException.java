package com.fr.write;

/**
 * Exception, 写数据库提交异常.
 */
public class WriteSubmitException extends WriteException {

    /*
     * 是否终止后面提交
     */
    private boolean builtinFail = true;

    /**
     * Constructor.
     *
     * @param msg  Message.
     * @param th   Throwable.
     */
    public WriteSubmitException(String msg, Throwable th) {
        super(msg, th);
    }

    /**
     * Constructor.
     *
     * @param msg  Message.
     */
    public WriteSubmitException(String msg) {
        super(msg);
    }

    /**
     * 终止后面提交
     *
     * @return 是则返回真.
     */
    public boolean isBuiltinFail() {
        return builtinFail;
    }

    /**
     * 设置提交失败标志
     *
     * @param builtinFail　builtinFail
     * @return 此对象
     */
    public WriteSubmitException setBuiltinFail(boolean builtinFail) {
        // Every instance starts as true and stops later submits until set to false; returns this,
        // e.g. new WriteSubmitException(msg).setBuiltinFail(false).
        this.builtinFail = builtinFail;
        return this;
    }
}
