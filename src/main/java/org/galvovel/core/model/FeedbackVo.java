/*
 * Parses one feedback message from JSON. Each key is optional, and a missing one leaves its field
 * at the Java default (0, false or null).
 */
package org.galvovel.core.model;

import org.json.JSONObject;

public final class FeedbackVo extends BaseVo {
    public int id;
    private boolean ticket;
    public boolean fromUser;
    public String content;
    /**
     * 是否查看
     */
    public boolean viewed;
    public long createTimeMills;

    public FeedbackVo() {
    }

    /**
     * The first exception stops reading the remaining keys; it is printed, not thrown.
     */
    public FeedbackVo(JSONObject obj) {
        try {
            if (obj.has("id")) {
                id = obj.getInt("id");
            }
            // The JSON key "isTicket" fills the field named ticket.
            if (obj.has("isTicket")) {
                ticket = obj.getBoolean("isTicket");
            }
            if (obj.has("fromUser")) {
                fromUser = obj.getBoolean("fromUser");
            }
            if (obj.has("content")) {
                content = obj.getString("content");
            }
            if (obj.has("viewed")) {
                viewed = obj.getBoolean("viewed");
            }
            if (obj.has("createTimeMills")) {
                createTimeMills = obj.getLong("createTimeMills");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
