/*
 * Carries version details read from a JSON object and writes them back as a JSON string; the key
 * "desc" maps to the description field both ways.
 */
package org.galvovel.core.model;

import org.json.JSONObject;

public final class VersionInfo extends BaseModel {

    private String platform;
    public int version;
    public String versionName;
    public String url;
    public String description;

    public VersionInfo() {
    }

    /**
     * Each key is optional; a missing one leaves its field at the default (0 for version, null
     * otherwise), and any error skips the remaining keys.
     */
    public VersionInfo(JSONObject obj) {
        try {
            if (obj.has("platform")) {
                this.platform = obj.getString("platform");
            }
            if (obj.has("version")) {
                this.version = obj.getInt("version");
            }
            if (obj.has("versionName")) {
                this.versionName = obj.getString("versionName");
            }
            if (obj.has("url")) {
                this.url = obj.getString("url");
            }
            if (obj.has("desc")) {
                this.description = obj.getString("desc");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String toJson() {
        try {
            JSONObject object = new JSONObject();
            // A null field is left out of the output.
            object.put("platform", this.platform);
            object.put("version", this.version);
            object.put("versionName", this.versionName);
            object.put("url", this.url);
            object.put("desc", this.description);
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null instead of a string on failure.
            return null;
        }
    }
}
