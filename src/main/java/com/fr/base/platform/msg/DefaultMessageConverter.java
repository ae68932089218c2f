/*
 * Supplies the default user filter for message queries: one map entry that names the userId field
 * with the given ID.
 */
package com.fr.base.platform.msg;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认的转换器, 将userId转换为查询条件map
 *
 */
public class DefaultMessageConverter implements MessageConverter {
    @Override
    public Map<String, Object> convert(long userId) {
        Map<String, Object> conditionMap = new HashMap<String, Object>();
        conditionMap.put("userId", userId);
        return conditionMap;
    }
}
