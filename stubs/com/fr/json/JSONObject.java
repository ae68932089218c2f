// Stub: com.fr.json is the product's bundled copy of the JSON.org library; this thin layer hands on to org.json:json.
package com.fr.json;

import com.fr.general.FArray;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON 对象。put 的值原样保存(get 取回同一个对象), 输出文本时 FArray、数组、Collection 写成 JSON 数组, Map 写成 JSON 对象。
 */
public class JSONObject {
    final org.json.JSONObject json;

    public JSONObject() {
        this(new org.json.JSONObject());
    }

    JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    public JSONObject(String source) throws JSONException {
        try {
            json = new org.json.JSONObject(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONObject put(String key, Object value) throws JSONException {
        try {
            json.put(key, unwrap(value));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
        return this;
    }

    public JSONObject put(String key, boolean value) throws JSONException {
        return put(key, Boolean.valueOf(value));
    }

    public JSONObject put(String key, int value) throws JSONException {
        return put(key, Integer.valueOf(value));
    }

    public JSONObject put(String key, long value) throws JSONException {
        return put(key, Long.valueOf(value));
    }

    public JSONObject put(String key, double value) throws JSONException {
        return put(key, Double.valueOf(value));
    }

    /**
     * @throws JSONException 没有这个键时
     */
    public Object get(String key) throws JSONException {
        if (!json.has(key)) {
            throw new JSONException("JSONObject[\"" + key + "\"] not found.");
        }
        return wrap(json.opt(key));
    }

    public Object opt(String key) {
        return wrap(json.opt(key));
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public Iterator keys() {
        return json.keys();
    }

    public int length() {
        return json.length();
    }

    public Object remove(String key) {
        return wrap(json.remove(key));
    }

    public String toString() {
        return toOutput(json).toString();
    }

    public static String numberToString(Number number) throws JSONException {
        try {
            return org.json.JSONObject.numberToString(number);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    /**
     * 日期的文本, 格式 yyyy-MM-dd HH:mm:ss。
     */
    public static String date2String(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return ((JSONObject) value).json;
        }
        return value instanceof JSONArray ? ((JSONArray) value).json : value;
    }

    /**
     * A stored object or array comes back as a new wrapper around the same org.json data on every
     * get, opt or remove. It is therefore not the instance that was put, unlike the JSON.org
     * library, whose get returns the stored object itself. Changes made through either wrapper
     * still reach the same data.
     */
    static Object wrap(Object value) {
        if (value instanceof org.json.JSONObject) {
            return new JSONObject((org.json.JSONObject) value);
        }
        return value instanceof org.json.JSONArray ? new JSONArray((org.json.JSONArray) value) : value;
    }

    /**
     * 转成只含 org.json 能输出的值的副本。
     */
    static Object toOutput(Object value) {
        if (value instanceof FArray) {
            value = ((FArray) value).asObjects();
        }
        if (value instanceof org.json.JSONArray || value instanceof Collection || value instanceof Object[]) {
            org.json.JSONArray out = new org.json.JSONArray();
            Iterable items = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Iterable) value;
            for (Object item : items) {
                out.put(toOutput(unwrap(item)));
            }
            return out;
        }
        if (value instanceof org.json.JSONObject || value instanceof Map) {
            org.json.JSONObject out = new org.json.JSONObject();
            Map<?, ?> map = value instanceof Map ? (Map) value : ((org.json.JSONObject) value).toMap();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                out.put(String.valueOf(e.getKey()), toOutput(unwrap(e.getValue())));
            }
            return out;
        }
        return value == null ? org.json.JSONObject.NULL : value;
    }
}
