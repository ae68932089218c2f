// Stub: com.fr.json is the product's bundled copy of the JSON.org library; this thin layer hands on to org.json:json.
package com.fr.json;

/**
 * JSON 数组, 值的保存和输出同 {@link JSONObject}。
 */
public class JSONArray {
    final org.json.JSONArray json;

    public JSONArray() {
        this(new org.json.JSONArray());
    }

    JSONArray(org.json.JSONArray json) {
        this.json = json;
    }

    public JSONArray(String source) throws JSONException {
        try {
            json = new org.json.JSONArray(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONArray put(Object value) {
        json.put(JSONObject.unwrap(value));
        return this;
    }

    /**
     * @throws JSONException 下标越界时
     */
    public Object get(int index) throws JSONException {
        if (index < 0 || index >= json.length()) {
            throw new JSONException("JSONArray[" + index + "] not found.");
        }
        return JSONObject.wrap(json.opt(index));
    }

    public int length() {
        return json.length();
    }

    public String toString() {
        return JSONObject.toOutput(json).toString();
    }
}
