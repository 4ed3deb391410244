/*
 * Builds the application configuration from one JSON response: ad switches, two timing values, a
 * notice string, nested user, version and activity objects, and location and product lists. Each
 * nested value and list element is handed to its own model constructor. Keys are read in a fixed
 * order inside one try block, so the first exception skips every key after it and leaves those
 * fields at their defaults.
 */
package org.galvovel.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppConfigVo extends BaseVo {
    public boolean fullAd;
    public boolean topAd;
    public boolean nativeAd;
    public UserVo user;
    public VersionInfo version;
    /**
     * Both lists start empty rather than null, so callers can iterate them when the key is absent
     * or parsing stopped early.
     */
    public List locations = new ArrayList();
    public List products = new ArrayList();
    public ActivityVo activity;
    public int splashTime;
    public int checkingTime;
    public String notice;

    public AppConfigVo() {
    }

    public AppConfigVo(JSONObject obj) {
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

            if (obj.has("user")) {
                user = new UserVo(obj.getJSONObject("user"));
            }

            // A non-object element makes getJSONObject throw, which ends this loop and the rest of
            // parsing; elements already added stay in the list.
            if (obj.has("locations")) {
                JSONArray array = obj.getJSONArray("locations");
                for (int i = 0; i < array.length(); i++) {
                    locations.add(new LocationVo(array.getJSONObject(i)));
                }
            }

            if (obj.has("products")) {
                JSONArray array = obj.getJSONArray("products");
                for (int i = 0; i < array.length(); i++) {
                    products.add(new ProductVo(array.getJSONObject(i)));
                }
            }

            if (obj.has("version")) {
                version = new VersionInfo(obj.getJSONObject("version"));
            }

            if (obj.has("activity")) {
                activity = new ActivityVo(obj.getJSONObject("activity"));
            }

            if (obj.has("notice")) {
                notice = obj.getString("notice");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
