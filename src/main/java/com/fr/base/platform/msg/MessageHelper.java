/*
 * Keeps a static registry of message stores keyed by a type string and sends calls either to one
 * store or to all of them. The single-message methods look a store up by type and call it
 * directly, so that type must already be registered. The per-user methods and deleteAll walk every
 * registered type and merge or apply the results. getMessageJSONObject combines two of these
 * all-store queries into toasted and fresh arrays for one user.
 */
package com.fr.base.platform.msg;

import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 静态执行类，提供基本功能。
 *
 *
 */
public class MessageHelper {
    /**
     * A ConcurrentHashMap, so registration and lookups can run from several threads, and iterating
     * its keys never throws ConcurrentModificationException.
     */
    private static Map<String, MessageDataAccessObject> map = new ConcurrentHashMap<String, MessageDataAccessObject>();

    public static int getMessageDataAccessObjectCount() {
        return map.size();
    }

    public static void registerMessageDataAccessObject(String type, MessageDataAccessObject messageDataAccessObject) {
        // Registering a type that already exists replaces its store.
        map.put(type, messageDataAccessObject);
    }

    public static MessageDataAccessObject getMessageDataAccessObject(String type) {
        return map.get(type);
    }

    public static long save(String type, Message r) throws Exception {
        return getMessageDataAccessObject(type).save(r);
    }
    public static void updateToasted(String type, long id) throws Exception {
        getMessageDataAccessObject(type).updateToasted(id);
    }
    public static Message findByID(String type, long id) throws Exception {
        return getMessageDataAccessObject(type).findByID(id);
    }
    public static boolean deleteByID(String type, long id) throws Exception {
        return getMessageDataAccessObject(type).deleteByID(id);
    }

    /**
     * Calls deleteByID with the same ID on every registered store and ignores each boolean result.
     */
    public static void deleteAll(long id) throws Exception {
        Iterator<String> iterator = map.keySet().iterator();
        MessageDataAccessObject messageDataAccessObject = null;
        while (iterator.hasNext()) {
            messageDataAccessObject = getMessageDataAccessObject(iterator.next());
            if(messageDataAccessObject != null){
                messageDataAccessObject.deleteByID(id);
            }
        }
    }

    /**
     * Results are appended in key iteration order, which ConcurrentHashMap does not tie to
     * registration order.
     */
    public static List<Message> getMessages(long userId) throws Exception {
        List<Message> res = new ArrayList<Message>();
        Iterator<String> iterator = map.keySet().iterator();
        MessageDataAccessObject messageDataAccessObject = null;
        while (iterator.hasNext()) {
            messageDataAccessObject = getMessageDataAccessObject(iterator.next());
            if(messageDataAccessObject != null){
                res.addAll(messageDataAccessObject.getMessages(userId));
            }
        }
        return res;
    }

    public static List<Message> getFreshMessages(long userId) throws Exception {
        List<Message> res = new ArrayList<Message>();
        Iterator<String> iterator = map.keySet().iterator();
        MessageDataAccessObject messageDataAccessObject = null;
        while (iterator.hasNext()) {
            messageDataAccessObject = getMessageDataAccessObject(iterator.next());
            if(messageDataAccessObject != null){
                res.addAll(messageDataAccessObject.getFreshMessages(userId));
            }
        }
        return res;
    }

    /**
     * 最终转成这个样子
     * {
     * “toasted” : [{}, {}, {}]
     * "fresh" : [{}, {}, {}]
     * }
     *
     * @param userId 用户ID
     * @return 消息的JSON对象
     */
    public static JSONObject getMessageJSONObject(long userId) throws Exception {
        // Two separate all-store queries run: all messages, filtered below to the toasted ones,
        // and the unopened ones. Example: a user with three messages, one of them toasted, gets
        // one entry under toasted and two under fresh.
        List<Message> messages = getMessages(userId);
        List<Message> freshMessages = getFreshMessages(userId);

        JSONObject out = new JSONObject();
        // toasted
        JSONArray toastedArray = new JSONArray();
        for (Message message : messages) {
            if (message.isToasted()) {
                toastedArray.put(message.createJSONObject());
            }
        }
        out.put("toasted", toastedArray);

        // fresh
        JSONArray freshArray = new JSONArray();
        for (Message message : freshMessages) {
            freshArray.put(message.createJSONObject());
        }
        out.put("fresh", freshArray);

        return out;
    }
}
