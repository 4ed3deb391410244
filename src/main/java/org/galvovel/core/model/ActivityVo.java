/*
 * Holds an activity entry made of five optional string fields and converts it to and from JSON.
 * Both directions use the same five keys, so toJson output can be fed back into the JSONObject
 * constructor.
 */
package org.galvovel.core.model;

import org.json.JSONObject;

public final class ActivityVo extends BaseVo {
    private String key;
    private String desc;
    private String action;
    private String targetText;
    private String targetUrl;

    public ActivityVo() {
    }

    /**
     * A missing key leaves its field null. The first exception stops reading the remaining keys
     * and is printed rather than thrown.
     */
    public ActivityVo(JSONObject obj) {
        try {
            if (obj.has("key")) {
                key = obj.getString("key");
            }
            if (obj.has("desc")) {
                desc = obj.getString("desc");
            }
            if (obj.has("action")) {
                action = obj.getString("action");
            }
            if (obj.has("targetText")) {
                targetText = obj.getString("targetText");
            }
            if (obj.has("targetUrl")) {
                targetUrl = obj.getString("targetUrl");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JSONObject.put drops a key whose value is null, so the output carries only the fields that
     * were set. On failure the method returns null instead of a string.
     */
    public String toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("key", key);
            obj.put("desc", desc);
            obj.put("action", action);
            obj.put("targetText", targetText);
            obj.put("targetUrl", targetUrl);
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
