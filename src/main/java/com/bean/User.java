package com.bean;

import android.content.Context;
import android.text.TextUtils;

import com.kepler.jx.sdk.util.JXConstants;
import com.kepler.jx.sdk.util.SharePreferenceutils;
import com.kepler.jx.sdk.util.UrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The logged-in user: the login JSON the page stores under {@link JXConstants#UserCookies}, kept
 * as a map of strings. The stored JSON is applied only when it differs from the one last loaded
 * or saved, so values put into the map in memory (the server's rights, the monitor's settings)
 * stay until another login is stored; {@link #saveUser} writes the whole map back.
 */
public class User {
    private static volatile User singleton = null;
    private final Map<String, String> map = new HashMap<>();
    private String loaded;

    private User() {
    }

    public static User getSingleton() {
        if (singleton == null) {
            synchronized (User.class) {
                if (singleton == null) {
                    singleton = new User();
                }
            }
        }
        return singleton;
    }

    /**
     * Loads the stored user into the map; false when no user is stored.
     */
    public synchronized boolean getUser(Context context) {
        String json = SharePreferenceutils.getString(context, JXConstants.UserCookies, "");
        if (TextUtils.isEmpty(json)) {
            map.clear();
            loaded = null;
            return false;
        }
        if (json.equals(loaded)) {
            return map.size() > 0;
        }
        try {
            JSONObject user = new JSONObject(json);
            if (!TextUtils.equals(user.optString("uid"), map.get("uid"))) {
                map.clear();
            }
            Iterator<String> keys = user.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, user.optString(key));
            }
            loaded = json;
            return map.size() > 0;
        } catch (JSONException e) {
            e.printStackTrace();
            map.clear();
            loaded = null;
            return false;
        }
    }

    public boolean isLogin(Context context) {
        return getUser(context);
    }

    public synchronized boolean saveUser(Context context) {
        loaded = new JSONObject(map).toString();
        SharePreferenceutils.putString(context, JXConstants.UserCookies, loaded);
        return true;
    }

    public Map<String, String> getmap() {
        return map;
    }

    /**
     * Copies the user's fields into the parameters of a request, each value URL-encoded, so a '#'
     * or '&' in it reaches the server as given.
     */
    public synchronized void putThisToMap(Map<String, String> params) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.put(entry.getKey(), UrlUtil.encode(entry.getValue()));
        }
    }

    public String getUtype() {
        return map.get(JXConstants.u_type);
    }

    /**
     * Whether the module id is in the user's comma-separated {@link JXConstants#power_list_key}.
     */
    public boolean isCheckPree(int moduleId, Context context) {
        if (map.isEmpty()) {
            getUser(context);
        }
        String funlist = map.get(JXConstants.power_list_key);
        return !TextUtils.isEmpty(funlist) && Arrays.asList(funlist.split(",")).contains(String.valueOf(moduleId));
    }
}
