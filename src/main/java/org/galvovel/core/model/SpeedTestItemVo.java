/*
 * Pairs one location with its list of gateways, both read from optional keys of one JSON object.
 */
package org.galvovel.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SpeedTestItemVo extends BaseVo {
    public LocationVo location;
    /**
     * Starts empty, so it is non-null when the key is missing.
     */
    public List gateways = new ArrayList();

    public SpeedTestItemVo() {
    }

    public SpeedTestItemVo(JSONObject obj) {
        try {
            // The location is parsed before the gateways, so a non-object "location" value throws
            // and leaves the gateway list empty.
            if (obj.has("location")) {
                JSONObject locationObj = obj.getJSONObject("location");
                location = new LocationVo(locationObj);
            }

            if (obj.has("gateways")) {
                JSONArray arr = obj.getJSONArray("gateways");
                for (int i = 0; i < arr.length(); ++i) {
                    JSONObject elem = arr.getJSONObject(i);
                    gateways.add(new GatewayVo(elem));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
