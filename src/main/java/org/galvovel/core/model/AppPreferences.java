/*
 * Stores app state in one SharedPreferences file behind a process-wide singleton: the allowed-apps
 * set, the chosen location, user, product and version data, ad and timing settings, and the API
 * host list. getInstance must run first, because applyLocation and selectLocation reach the stored
 * instance directly. The allowed-apps set is loaded once and written back whole on each save,
 * while other values are read from preferences on every call. API hosts are built once per
 * instance and then served from a cache.
 */
package org.galvovel.core.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.galvovel.core.util.AppListUtils;
import org.galvovel.core.util.DeviceInfo;

public final class AppPreferences {
    /**
     * The first getApiHosts call fills this cache and later calls return it unchanged, so gateways
     * saved afterwards by addApiGateways or replaceApiGateways do not reach it during this
     * instance's life.
     */
    private List cachedHosts = new ArrayList();

    /**
     * Field initializers run before this body, so allowedApps already exists here even though it
     * is declared further down. The stored string is split by parseSet and merged into it.
     */
    private AppPreferences(Context ctx) {
        this.context = ctx;
        this.preferences = ctx.getSharedPreferences("ship_preference", Context.MODE_MULTI_PROCESS);
        String allowedAppsStr = preferences.getString("KEY_ALLOW_APPS", "");
        allowedApps.addAll(parseSet(allowedAppsStr));
    }

    @SuppressLint("ApplySharedPref")
    public void saveAllowedApps() {
        SharedPreferences.Editor editor = preferences.edit();
        // a synchronized set is iterated under its own lock
        synchronized (allowedApps) {
            editor.putString("KEY_ALLOW_APPS", joinSet(allowedApps));
        }
        editor.commit();
    }

    private static Set parseSet(String s) {
        Set set = new HashSet();
        if (s != null) {
            String[] split = s.split("@@");
            for (String seg : split) {
                if (seg.length() > 0) {
                    set.add(seg);
                }
            }
        }
        return set;
    }

    /**
     * Inverse of parseSet: joins the elements with "@@" in the set's iteration order, which a
     * HashSet leaves unspecified; an empty set gives an empty string.
     */
    private static String joinSet(Set set) {
        StringBuilder s = new StringBuilder("");
        for (Object str : set) {
            if (s.length() > 0) {
                s.append("@@");
            }
            s.append(str);
        }
        return s.toString();
    }

    private static AppPreferences instance;

    /**
     * 绑定Android的Context对象
     */
    public static synchronized AppPreferences getInstance(Context ctx) {
        // Only the first Context is kept, and later calls return the same instance whatever
        // context they pass. Synchronization keeps two threads from building two instances.
        if (instance == null) {
            instance = new AppPreferences(ctx);
        }
        return instance;
    }


    @SuppressLint("ApplySharedPref")
    private void saveLocation(String location, String name) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("KEY_CURRENT_LOCATION", location);
        editor.putString("KEY_CURRENT_LOCATION_NAME", name);
        editor.commit();
    }

    /**
     * 将某个线路保存为用户最新选择
     */
    public static void applyLocation(LocationVo location) {
        // Goes through the static instance, so getInstance must have been called first. A null
        // location writes nothing.
        if (location != null) {
            instance.saveLocation(location.location, location.name);
        }
    }

    public List getLocationList() {
        // Nothing in this class writes KEY_LOCATION_LIST. When the key is absent an empty list is
        // returned; a malformed value yields whatever parseList read before it failed.
        String data = preferences.getString("KEY_LOCATION_LIST", null);
        if (data != null) {
            try {
                return LocationVo.parseList(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList();
    }

    public String getCurrentLocation() {
        return preferences.getString("KEY_CURRENT_LOCATION", null);
    }

    /**
     * 获得当前选中项的线路名称
     */
    public String getCurrentLocationName() {
        return preferences.getString("KEY_CURRENT_LOCATION_NAME", null);
    }

    private Context context;
    public SharedPreferences preferences;
    public Set allowedApps = Collections.synchronizedSet(new HashSet());

    /**
     * 保存最新的用户名称
     */
    @SuppressLint("ApplySharedPref")
    private void saveUsername(String username) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("KEY_USERNAME", username);
        editor.commit();
    }

    /**
     * 获取Api网关地址
     */
    private List getApiGateways() {
        // Entries are stored as one string joined with ";" by joinList. Splitting drops empty
        // segments, so the default "" gives an empty list.
        String apiGateway = preferences.getString("KEY_API_GATEWAY", "");
        List results = new ArrayList();
        if (apiGateway != null) {
            String[] split = apiGateway.split(";");
            if (split.length > 0) {
                for (String s : split) {
                    if (s.length() > 0) {
                        results.add(s);
                    }
                }
            }
        }
        return results;
    }

    /**
     * 获取Api服务器地址
     */
    public List getApiHosts() {
        // Later calls return the cached list object itself, so a caller that modifies the result
        // changes what later calls see. The first call instead returns a separate list with the
        // same contents.
        if (cachedHosts.size() > 0) {
            return cachedHosts;
        }

        List results = new ArrayList();
        // The "apptest" channel gets a single fixed host and skips both the shuffle and the saved
        // gateways.
        if ("apptest".equals(DeviceInfo.getChannel(context))) {
            results.add("203.0.113.10");
        } else {
            // 原生地址
            if (!results.contains("primary.example"))
                results.add("primary.example");
            if (!results.contains("secondary.example"))
                results.add("secondary.example");
            if (!results.contains("tertiary.example"))
                results.add("tertiary.example");
            if (!results.contains("backup.example"))
                results.add("backup.example");
            if (!results.contains("203.0.113.20"))
                results.add("203.0.113.20");
            if (!results.contains("203.0.113.21"))
                results.add("203.0.113.21");

            // Shuffling randomizes the built-in hosts once per instance. Saved gateways are
            // appended after it, so they come last, in stored order.
            Collections.shuffle(results);

            // 添加已保存的网关地址
            List relayGateways = getApiGateways();
            for (Object relayGateway : relayGateways) {
                if (!results.contains(relayGateway)) {
                    results.add(relayGateway);
                }
            }
        }

        cachedHosts.clear();
        cachedHosts.addAll(results);

        return results;
    }

    @SuppressLint("ApplySharedPref")
    private static String joinList(List list) {
        // Joins elements with ";" in list order, the format that getApiGateways splits back; an
        // empty list gives an empty string.
        StringBuilder s = new StringBuilder();
        for (Object str : list) {
            if (s.length() > 0) {
                s.append(";");
            }
            s.append(str);
        }
        return s.toString();
    }

    @SuppressLint("ApplySharedPref")
    public void addApiGateways(List gateways) {
        // Under the "apptest" channel the saved gateways are left untouched, matching getApiHosts,
        // which ignores them there.
        if ("apptest".equals(DeviceInfo.getChannel(context))) {
            return;
        }

        List existGateways = getApiGateways();
        for (Object address : gateways) {
            // Each new address is inserted at the front, so a batch ends up reversed: saved [a, b]
            // plus new [c, d] becomes [d, c, a, b]. Addresses already saved keep their positions.
            if (!existGateways.contains(address)) {
                // 以最新探测到网关为最高优先级
                existGateways.add(0, address);
            }
        }
        // The cap keeps the first five, so the oldest entries fall off. Saved [a, b, c, d] plus
        // new [e, f] gives [f, e, a, b, c, d], trimmed to [f, e, a, b, c].
        if (existGateways.size() > 5) {
            existGateways = existGateways.subList(0, 5);
        }
        String apiGateway = joinList(existGateways);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("KEY_API_GATEWAY", apiGateway);
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public void replaceApiGateways(List gateways) {
        // Unlike addApiGateways, this ignores the channel and applies no size cap. Saved entries
        // not in gateways keep their order, then each given entry is appended once: saved [a, b,
        // c] with [b, d] gives [a, c, b, d].
        List existGateways = getApiGateways();

        List gatewaysAll = new ArrayList();
        for (Object gateway : existGateways) {
            if (!gateways.contains(gateway)) {
                gatewaysAll.add(gateway);
            }
        }

        for (Object newGateway : gateways) {
            if (!gatewaysAll.contains(newGateway)) {
                gatewaysAll.add(newGateway);
            }
        }

        String apiGateway = joinList(gatewaysAll);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("KEY_API_GATEWAY", apiGateway);
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public void loadAllowedApps() {
        // Merges every app returned by AppListUtils.getInstalledApps into the allowed set without
        // removing any existing entry, then persists the whole set.
        Set apps = AppListUtils.getInstalledApps(context);
        for (Object app : apps) {
            this.allowedApps.add(app);
        }
        saveAllowedApps();
    }

    @SuppressLint("ApplySharedPref")
    public void setProductList(List list) {
        // An empty list writes nothing, so a previously saved product list stays in place.
        if (list.size() > 0) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("KEY_PRODUCT_LIST", ProductVo.toJsonArray(list));
            editor.commit();
        }
    }

    @SuppressLint("ApplySharedPref")
    public void setSmartProxyEnable(boolean enable) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("KEY_SMART_PROXY_ENABLE", enable);
        editor.commit();
    }

    public boolean isSmartProxyEnable() {
        return preferences.getBoolean("KEY_SMART_PROXY_ENABLE", false);
    }

    public boolean isProxyActive() {
        // Both conditions must hold: the stored switch is on and at least one app is in the
        // allowed set.
        return isSmartProxyEnable() && allowedApps.size() > 0;
    }

    public List getProductList() {
        String data = preferences.getString("KEY_PRODUCT_LIST", null);
        if (data != null) {
            try {
                return ProductVo.parseList(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList();
    }

    /**
     * 是否跳过省电设置
     */
    @SuppressLint("ApplySharedPref")
    public void setBatterySaveSkip(boolean enable) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("KEY_BATTERY_SAVE_SKIP", enable);
        // apply writes to disk asynchronously, unlike the commit used by most setters here; a read
        // right after still sees the new value from memory.
        editor.apply();
    }

    @SuppressLint("ApplySharedPref")
    public void saveUser(UserVo user) {
        if (user != null) {
            SharedPreferences.Editor editor = preferences.edit();
            // The user JSON, the username and the channel are saved by three separate commits. A
            // null or empty channel leaves the stored channel unchanged.
            editor.putString("KEY_USERVO", user.toJson());
            editor.commit();

            // 用户名
            saveUsername(user.username);
            // 渠道号
            String channel = user.channel;
            if (channel != null && channel.length() > 0) {
                setChannel(channel);
            }
        }
    }

    public UserVo getUser() {
        UserVo user = null;
        // Returns null both when nothing was saved and when the stored text is not valid JSON.
        String data = preferences.getString("KEY_USERVO", null);
        if (data != null) {
            try {
                JSONObject obj = new JSONObject(data);
                user = new UserVo(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            user = null;
        }
        return user;
    }

    @SuppressLint("ApplySharedPref")
    public void setChannel(String channel) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("KEY_CHANNEL", channel);
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public void setUserPhoto(String url) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("KEY_USER_PHOTO", url);
        editor.commit();
    }

    public String getUserPhoto() {
        return preferences.getString("KEY_USER_PHOTO", null);
    }

    public LocationVo selectLocation(List siteList) {
        LocationVo selected = null;
        // 从用户本地缓存中选择地址.
        String currentLocation = instance.getCurrentLocation();
        // The probe carries only the location code because LocationVo.equals compares that field
        // alone. With no saved code, equals is false for every entry and the first site is used.
        LocationVo vo = new LocationVo();
        vo.location = currentLocation;
        if (siteList.contains(vo)) {
            int idx = siteList.indexOf(vo);
            selected = (LocationVo) siteList.get(idx);
        } else if (siteList.size() > 0) {
            selected = (LocationVo) siteList.get(0);
        }

        // Whatever is chosen, including the first-entry fallback, is saved as the current location
        // and name. An empty list returns null and saves nothing.
        if (selected != null) {
            AppPreferences.applyLocation(selected);
        }
        return selected;
    }

    @SuppressLint("ApplySharedPref")
    public void setNativeAd(boolean nativeAd) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("KEY_NATIVE_AD", nativeAd);
        editor.apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setFullAd(boolean full) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("KEY_FULL_AD", full);
        editor.apply();
    }

    public boolean isFullAd() {
        return preferences.getBoolean("KEY_FULL_AD", true);
    }

    @SuppressLint("ApplySharedPref")
    public void setTopAd(boolean top) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("KEY_TOP_AD", top);
        editor.apply();
    }

    public void setSplashTime(int time) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("KEY_SPLASH_TIME", time);
        editor.apply();
    }

    public int getSplashTime() {
        // A missing, zero or negative stored value falls back to 3500, so setSplashTime(0) brings
        // back the default.
        int splashTime = preferences.getInt("KEY_SPLASH_TIME", 3500);
        if (splashTime <= 0) {
            splashTime = 3500;
        }
        return splashTime;
    }

    @SuppressLint("ApplySharedPref")
    public void setCheckingTime(int checkingTime) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("KEY_CHECKING_TIME", checkingTime);
        editor.apply();
    }

    public int getCheckingTime() {
        // Uses the same fallback rule as getSplashTime, with 2000 as the default.
        int time = preferences.getInt("KEY_CHECKING_TIME", 2000);
        if (time <= 0) {
            time = 2000;
        }
        return time;
    }

    public VersionInfo getVersion() {
        // Nothing in this class writes KEY_VERSION. When the key is absent or not valid JSON, the
        // result is null.
        String data = preferences.getString("KEY_VERSION", null);
        VersionInfo vi = null;
        if (data != null) {
            try {
                JSONObject obj = new JSONObject(data);
                vi = new VersionInfo(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vi;
    }
}
