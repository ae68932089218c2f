/*
 * Contract for a model-to-view dictionary that is stored as XML and evaluated against a
 * Calculator; DataCoreXmlUtils reads and writes it by class. Entries come back as MV pairs, and
 * reset drops cached data so later reads see changed parameters.
 */
package com.fr.data;

import com.fr.general.ComparatorUtils;
import com.fr.general.data.Condition;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLable;

import java.util.Iterator;

/**
 * 数据字典: 实际值(model)与显示值(view)的对应.
 */
public interface Dictionary extends XMLable {

    /**
     * 返回实际值key对应的显示值, 没有时为null
     */
    Object get(Object key, Calculator cal);

    /**
     * 所有的 {@link MV} 项
     */
    Iterator entrys(Calculator cal);

    /**
     * 依赖的参数名(不带$)
     */
    String[] dependence(CalculatorProvider cp);

    void analyzeCorrelative(CalculatorProvider cp, ExTool tool, ColumnRow columnRow);

    /**
     * 清除缓存的数据, 下次取数时按当前参数重新计算
     */
    void reset();

    /**
     * 过滤条件, 没有时为null
     */
    Condition getCondition();

    /**
     * Redeclared so clone is public and can be called through the interface.
     */
    Object clone() throws CloneNotSupportedException;

    /**
     * 实际值与显示值, 按值相等
     */
    public static class MV {
        private Object model;
        private Object view;

        public MV(Object model, Object view) {
            this.model = model;
            this.view = view;
        }

        public Object getModel() {
            return model;
        }

        public Object getView() {
            return view;
        }

        public boolean equals(Object obj) {
            return obj instanceof MV && ComparatorUtils.equals(model, ((MV) obj).model) && ComparatorUtils.equals(view, ((MV) obj).view);
        }

        public int hashCode() {
            // Nulls hash as 0, and XOR gives MV(a, b) and MV(b, a) the same hash while they stay
            // unequal.
            return (model == null ? 0 : model.hashCode()) ^ (view == null ? 0 : view.hashCode());
        }

        public String toString() {
            // Model 1 with view "North" prints as "1:North".
            return model + ":" + view;
        }
    }
}
