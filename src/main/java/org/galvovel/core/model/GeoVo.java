/*
 * Parses a geo lookup response: a geo string, the user's IP, an optional nested user, and two
 * gateway lists. Each list element is built by GatewayVo from a JSON object.
 */
package org.galvovel.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final public class GeoVo extends BaseVo {
    public String geo;
    public String userIp;
    public List gateways;
    public List relayGateways;
    private UserVo user;

    public GeoVo() {
        gateways = new ArrayList();
        relayGateways = new ArrayList();
    }

    public GeoVo(JSONObject obj) {
        // Both lists are created before the try block, as in the no-argument constructor, so they
        // are non-null after construction even if parsing fails at the first key.
        gateways = new ArrayList();
        relayGateways = new ArrayList();
        try {
            if (obj.has("geo")) {
                geo = obj.getString("geo");
            }

            if (obj.has("userIp")) {
                userIp = obj.getString("userIp");
            }

            if (obj.has("user")) {
                user = new UserVo(obj.getJSONObject("user"));
            }

            if (obj.has("gateways")) {
                JSONArray array = obj.getJSONArray("gateways");
                for (int i = 0; i < array.length(); i++) {
                    // A non-object element stops this loop and also the relayGateways parse that
                    // follows it.
                    gateways.add(new GatewayVo(array.getJSONObject(i)));
                }
            }

            if (obj.has("relayGateways")) {
                JSONArray array = obj.getJSONArray("relayGateways");
                for (int i = 0; i < array.length(); i++) {
                    relayGateways.add(new GatewayVo(array.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
