/*
 * Formula variable lookup backed by a caller-supplied map, which is kept by reference and read on
 * every lookup.
 */
package com.fr.base;

import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;

import java.util.Iterator;
import java.util.Map;

/**
 * 以参数表(名字 -> 值)为变量的名字空间, 名字先精确后忽略大小写匹配.
 */
public class ParameterMapNameSpace extends AbstractNameSpace {
    private Map map;

    private ParameterMapNameSpace(Map map) {
        this.map = map;
    }

    public static ParameterMapNameSpace create(Map map) {
        return new ParameterMapNameSpace(map);
    }

    public Object getVariable(Object name, CalculatorProvider cal) {
        // The name is turned into a string first, so a null name looks up "null".
        String key = String.valueOf(name);
        if (map.containsKey(key)) {
            return map.get(key);
        }
        // The fallback scan returns the first key in the map's iteration order that matches
        // ignoring case, so "AREA" finds "Area". With no match the result is null, the same as for
        // an exact key mapped to null.
        for (Iterator it = map.keySet().iterator(); it.hasNext(); ) {
            Object k = it.next();
            if (key.equalsIgnoreCase(String.valueOf(k))) {
                return map.get(k);
            }
        }
        return null;
    }
}
