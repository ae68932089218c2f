package com.fr.base.platform.msg;

import java.util.Map;

/**
 * 根据传入的userId返回一个查询的map
 *
 */
public interface MessageConverter {
    /**
     * 转化为查询条件map
     * @return 查询条件map
     */
    public Map<String,Object> convert(long userId);
}
