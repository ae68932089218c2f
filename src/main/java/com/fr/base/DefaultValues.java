package com.fr.base;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 默认设置
 */
public class DefaultValues {

    /**
     * 日期时间格式 yyyy-MM-dd HH:mm:ss (每次新建, 线程安全)
     */
    public DateFormat getDateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
}
