/*
 * Looks up tree-layer values in a map keyed either "LAYERn" or "n". Either form of the name is
 * accepted, in any case.
 */
package com.fr.script;

import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;

import java.util.Map;

/**
 * 树控件各层已选的值: $LAYERn (或$n) 为第n层的值, 表里的键为"LAYERn"或"n".
 */
public class TreeLayerNameSpace extends AbstractNameSpace {
    private Map layerMap;

    public TreeLayerNameSpace(Map layerMap) {
        this.layerMap = layerMap;
    }

    public Object getVariable(Object name, CalculatorProvider cal) {
        String key = String.valueOf(name).toUpperCase();
        if (layerMap.containsKey(key)) {
            return layerMap.get(key);
        }
        // The key is upper-cased and tried as given, then in its other form: "layer2" tries
        // "LAYER2" and then "2"; "2" tries "2" and then "LAYER2".
        return key.startsWith("LAYER") ? layerMap.get(key.substring(5)) : layerMap.get("LAYER" + key);
    }
}
