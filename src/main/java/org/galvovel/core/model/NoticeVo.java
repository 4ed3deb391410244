/*
 * Wraps a single notice text read from the optional "content" key; a missing key leaves it null.
 */
package org.galvovel.core.model;

import org.json.JSONObject;

public final class NoticeVo extends BaseVo {
    public String content;

    public NoticeVo() {
    }

    public NoticeVo(JSONObject obj) {
        try {
            if (obj.has("content")) {
                content = obj.getString("content");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
