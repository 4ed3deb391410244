/*
 * Describes one selectable route by its location code, country, name, extra info and locale, and
 * converts lists of routes to and from a JSON array string. Identity is the location code alone,
 * which lets AppPreferences.selectLocation find a saved entry with a probe that holds only that
 * code.
 */
package org.galvovel.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LocationVo extends BaseVo {
    /**
     * 地区代码
     */
    public String location;
    /**
     * 国家名称
     */
    public String country;
    /**
     * 线路名称
     */
    public String name;
    /**
     * 额外信息
     */
    public String info;
    /**
     * 语言环境
     */
    public String locale;
    /**
     * 是否被选中
     */
    public boolean selected = false;
    /**
     * 分数
     */
    public double score = 0;

    public LocationVo() {
    }

    public LocationVo(JSONObject obj) {
        try {
            if (obj.has("location")) {
                this.location = obj.getString("location");
            }
            if (obj.has("country")) {
                this.country = obj.getString("country");
            }
            if (obj.has("name")) {
                this.name = obj.getString("name");
            }
            if (obj.has("info")) {
                this.info = obj.getString("info");
            }
            if (obj.has("locale")) {
                this.locale = obj.getString("locale");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only the five string fields; selected and score are not serialized, so a round trip
     * through parseList resets them to false and 0. Every element must be a LocationVo, or the
     * cast throws.
     */
    public static String toJsonArray(List list) {
        JSONArray array = new JSONArray();
        for (Object value : list) {
            LocationVo location = (LocationVo) value;
            if (location.toJsonObject() != null)
                array.put(location.toJsonObject());
        }
        return array.toString();
    }

    /**
     * On malformed input the exception is printed and the entries parsed so far are returned, so
     * the result can be partial but is never null.
     */
    public static List parseList(String data) {
        List list = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(new LocationVo(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private JSONObject toJsonObject() {
        try {
            JSONObject locationObj = new JSONObject();
            locationObj.put("location", this.location);
            locationObj.put("country", this.country);
            locationObj.put("name", this.name);
            locationObj.put("info", this.info);
            locationObj.put("locale", this.locale);
            return locationObj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final boolean equals(Object o) {
        // Two objects are equal when this one's code is non-null and both codes match, so an entry
        // with a null code is not equal even to itself.
        return o instanceof LocationVo && this.location != null && this.location.equals(((LocationVo) o).location);
    }
}
