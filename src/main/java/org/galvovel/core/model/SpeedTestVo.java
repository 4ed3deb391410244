/*
 * Holds the list of speed test items read from the "speedTest" array, each element becoming a
 * SpeedTestItemVo.
 */
package org.galvovel.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SpeedTestVo extends BaseVo {
    public List speedTests = new ArrayList();

    public SpeedTestVo() {
    }

    public SpeedTestVo(JSONObject obj) {
        try {
            if (obj.has("speedTest")) {
                JSONArray arr = obj.getJSONArray("speedTest");
                // A non-object element ends the loop and keeps the earlier items; the list starts
                // empty, so it is non-null after construction.
                for (int i = 0; i < arr.length(); ++i) {
                    JSONObject elem = arr.getJSONObject(i);
                    speedTests.add(new SpeedTestItemVo(elem));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
