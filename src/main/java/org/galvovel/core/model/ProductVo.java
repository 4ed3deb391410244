/*
 * Represents a purchasable product and converts lists of products to and from the JSON array
 * string that AppPreferences stores as its product list.
 */
package org.galvovel.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProductVo extends BaseVo implements Serializable {
    public String id;
    public String name;
    public String info;
    /**
     * Boxed, so an absent price stays null; toJsonObject then drops the key, because
     * JSONObject.put removes a key whose value is null.
     */
    public Double price;
    /**
     * Defaults to 0 and, unlike price, is always written, so a product without a duration comes
     * back with duration 0.
     */
    private int duration;

    public ProductVo() {
    }

    public ProductVo(JSONObject obj) {
        try {
            if (obj.has("id")) {
                this.id = obj.getString("id");
            }
            if (obj.has("name")) {
                this.name = obj.getString("name");
            }
            if (obj.has("info")) {
                this.info = obj.getString("info");
            }
            if (obj.has("price")) {
                this.price = obj.getDouble("price");
            }
            if (obj.has("duration")) {
                this.duration = obj.getInt("duration");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each element is cast to ProductVo, so any other type throws ClassCastException out of this
     * method.
     */
    public static String toJsonArray(List list) {
        JSONArray array = new JSONArray();
        for (Object value : list) {
            ProductVo product = (ProductVo) value;
            if (product.toJsonObject() != null)
                array.put(product.toJsonObject());
        }
        return array.toString();
    }

    /**
     * Returns the entries parsed before any failure, and an empty list for input that cannot be
     * parsed at all.
     */
    public static List parseList(String data) {
        List list = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(new ProductVo(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private JSONObject toJsonObject() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", this.id);
            obj.put("name", this.name);
            obj.put("info", this.info);
            obj.put("price", this.price);
            obj.put("duration", this.duration);
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
