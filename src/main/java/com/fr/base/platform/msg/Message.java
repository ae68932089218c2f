/*
 * Message addressed to one user, with text, time, an optional link and a toasted flag, turned into
 * JSON by createJSONObject.
 */
package com.fr.base.platform.msg;

import com.fr.json.JSONObject;

import java.util.Date;

/**
 * 发给一个用户的消息, 由GeneralMessageDataAccessObject按域名映射到表
 */
public class Message {
    /**
     * Starts at -1; no constructor or method of this class changes it.
     */
    private long id = -1;
    private long userId;
    private String message;
    private boolean toasted = false;
    private Date datetime;
    private String url;

    public Message() {
    }

    public Message(long userId, String message, Date datetime, String url) {
        this.userId = userId;
        this.message = message;
        this.datetime = datetime;
        this.url = url;
    }

    public long getId() {
        return id;
    }

    public boolean isToasted() {
        return toasted;
    }

    /**
     * {"id", "userId", "message", "toasted", "datetime"(yyyy-MM-dd HH:mm:ss), "url"}
     */
    public JSONObject createJSONObject() {
        JSONObject jo = new JSONObject();
        jo.put("id", id).put("userId", userId).put("message", message).put("toasted", toasted);
        // A null datetime is passed on as null; any other value is formatted by
        // JSONObject.date2String.
        jo.put("datetime", datetime == null ? null : JSONObject.date2String(datetime)).put("url", url);
        return jo;
    }
}
