package org.galvovel.core.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class ApiRequest {
    public String path;
    public List<String> hosts = Collections.synchronizedList(new ArrayList<String>());
    public List<String> failedHosts = Collections.synchronizedList(new ArrayList<String>());
    private Map<String, String> params = new ConcurrentHashMap<String, String>();

    private Random random = new Random();

    // Converts the params and path to a json string, wrapped by random filler entries
    public final String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("" + random.nextInt(100000), "" + random.nextInt(100000));
            for (String key : params.keySet()) {
                json.put(key, params.get(key));
            }
            json.put("path", path);
            json.put("" + random.nextInt(100000), "" + random.nextInt(100000));
            return json.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Add the failed host to the failed hosts list
     *
     * @param host The host is failed
     */
    public final void addFailedHost(String host) {
        failedHosts.add(host);
    }

    /**
     * Add parameter into the list
     *
     * @param key   - Key
     * @param value - Value
     */
    public final void addParam(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
