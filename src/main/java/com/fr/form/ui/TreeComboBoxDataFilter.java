package com.fr.form.ui;

import com.fr.json.JSONArray;
import com.fr.general.FArray;

import java.util.ArrayList;

/**
 * 树控件按输入文字和默认值查找节点.
 * 过滤文字可有多项(以;分隔), 每项可是以,分隔的路径, 只比较最后一段; 默认值的各项同样处理.
 */
public class TreeComboBoxDataFilter {

    private TreeComboBoxDataFilter() {
    }

    /**
     * 把过滤文字拆成各项的路径段(String[]) 放入 list; 空文字得到一个空段, 匹配所有节点
     */
    public static void createFilterArrayList(String name, ArrayList list) {
        String[] items = (name == null ? "" : name).split(";");
        for (int i = 0; i < items.length; i++) {
            list.add(items[i].split(","));
        }
    }

    /**
     * 第level层(从0开始)的节点是否匹配过滤项: 单段的过滤项匹配任一层, 路径只匹配其最后一段所在的层; 实际值或显示值包含该段(不分大小写)即匹配
     */
    public static boolean fixFilterValueOrText(String[] filter, String model, String text, int level) {
        if (filter.length > 1 && level != filter.length - 1) {
            return false;
        }
        String key = filter[filter.length - 1];
        return (model != null && indexOfIgnoreCase(model, key)) || (text != null && indexOfIgnoreCase(text, key));
    }

    /**
     * 拆默认值: 每项的最后一段放入 list (选中的值), 各段放入 valList (要展开的值)
     *
     * @param defaultValue 默认值: 数组, FArray, JSONArray 或以;分隔的文字
     * @param list         选中的值
     * @param name         过滤文字(默认值之外另行匹配, 见 checkItem)
     * @param valList      路径上的值
     */
    public static void createArrayList(Object defaultValue, ArrayList list, String name, ArrayList valList) {
        Object[] items;
        if (defaultValue == null) {
            return;
        } else if (defaultValue instanceof Object[]) {
            items = (Object[]) defaultValue;
        } else if (defaultValue instanceof FArray) {
            items = ((FArray) defaultValue).asObjects();
        } else if (defaultValue instanceof JSONArray) {
            items = new Object[((JSONArray) defaultValue).length()];
            for (int i = 0; i < items.length; i++) {
                items[i] = ((JSONArray) defaultValue).get(i);
            }
        } else {
            items = defaultValue.toString().split(";");
        }
        for (int i = 0; i < items.length; i++) {
            JSONArray array = items[i] instanceof JSONArray ? (JSONArray) items[i] : null;
            String[] path = array == null ? String.valueOf(items[i]).split(",") : new String[array.length()];
            for (int j = 0; array != null && j < path.length; j++) {
                path[j] = String.valueOf(array.get(j));
            }
            list.add(path[path.length - 1]);
            for (int j = 0; j < path.length; j++) {
                valList.add(path[j]);
            }
        }
    }

    /**
     * 检查节点: attr[0] 节点在默认值的路径上或包含过滤文字(要展开); attr[1] 节点是选中的值或包含过滤文字(其祖先都要展开)
     *
     * @param id    节点编号
     * @param value 显示值
     * @param key   实际值
     * @param name  过滤文字, 空时不参与
     */
    public static void checkItem(String id, String value, String key, String name, ArrayList valList,
                                 Object defaultValue, ArrayList list, boolean[] attr) {
        boolean found = name != null && name.length() > 0 && (indexOfIgnoreCase(key, name) || indexOfIgnoreCase(value, name));
        attr[0] = found || valList.contains(key) || valList.contains(value);
        attr[1] = found || list.contains(key) || list.contains(value);
    }

    /**
     * text 是否包含 part, 不分大小写
     */
    public static boolean indexOfIgnoreCase(String text, String part) {
        return text.toUpperCase().indexOf(part.toUpperCase()) > -1;
    }
}
