package org.galvovel.core.model;

import org.json.JSONObject;

/**
 * One gateway of a location. host stays null when the key is absent.
 */
public final class GatewayVo extends BaseVo {
    public String host;

    public GatewayVo(JSONObject obj) {
        try {
            if (obj.has("host")) {
                host = obj.getString("host");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
