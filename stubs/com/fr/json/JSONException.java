// Stub: com.fr.json is the product's bundled copy of the JSON.org library; this thin layer hands on to org.json:json.
package com.fr.json;

/**
 * JSON 的读写错误(包括下层 org.json 的错误)。
 */
public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
