/*
 * Parses a reduced configuration response. It carries the same ad, timing, user and product keys
 * as AppConfigVo, read the same way, but no locations, version, activity or notice.
 */
package org.galvovel.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LiteConfigVo extends BaseVo {
    public boolean fullAd;
    public boolean topAd;
    public boolean nativeAd;
    public UserVo user;
    /**
     * Starts empty, so callers can iterate it when the key is missing.
     */
    public List products = new ArrayList();
    public int splashTime;
    public int checkingTime;

    public LiteConfigVo() {
    }

    public LiteConfigVo(JSONObject obj) {
        try {
            if (obj.has("topAd")) {
                topAd = obj.getBoolean("topAd");
            }
            if (obj.has("fullAd")) {
                fullAd = obj.getBoolean("fullAd");
            }
            if (obj.has("nativeAd")) {
                nativeAd = obj.getBoolean("nativeAd");
            }
            if (obj.has("splashTime")) {
                splashTime = obj.getInt("splashTime");
            }
            if (obj.has("checkingTime")) {
                checkingTime = obj.getInt("checkingTime");
            }

            // Key order matters here: an exception, such as "user" holding a non-object, skips the
            // products array that is read after it.
            if (obj.has("user")) {
                user = new UserVo(obj.getJSONObject("user"));
            }

            if (obj.has("products")) {
                JSONArray array = obj.getJSONArray("products");
                for (int i = 0; i < array.length(); i++) {
                    products.add(new ProductVo(array.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
