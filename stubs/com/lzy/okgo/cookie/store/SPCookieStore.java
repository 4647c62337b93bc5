// Stand-in for OkGo's persistent cookie store (com.lzy.okgo.cookie.store.SPCookieStore): cookies kept
// per host in SharedPreferences, so a session survives a restart; expired ones are dropped.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SPCookieStore {
    private static final String PREFS_NAME = "okgo_cookie";

    private final SharedPreferences prefs;
    /** host -> cookies set by that host */
    private final Map<String, List<Cookie>> cookies = new HashMap<>();

    public SPCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String host = entry.getKey();
            HttpUrl origin = HttpUrl.parse("http://" + host + "/");
            if (origin == null || !(entry.getValue() instanceof String)) continue;
            List<Cookie> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray((String) entry.getValue());
                for (int i = 0; i < array.length(); i++) {
                    Cookie cookie = Cookie.parse(origin, array.getString(i));
                    if (cookie != null) list.add(cookie);
                }
            } catch (JSONException e) {
                continue;
            }
            cookies.put(host, list);
        }
    }

    public synchronized void saveCookies(HttpUrl url, List<Cookie> received) {
        String host = url.host();
        List<Cookie> list = cookies.get(host);
        if (list == null) {
            list = new ArrayList<>();
            cookies.put(host, list);
        }
        for (Cookie cookie : received) {
            Iterator<Cookie> it = list.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            if (!isExpired(cookie)) list.add(cookie);
        }
        persist(host, list);
    }

    /**
     * Cookies of every stored host that match the URL are returned here, while OkGo's own store
     * returns only the cookies saved under the URL's host.
     */
    public synchronized List<Cookie> loadCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Map.Entry<String, List<Cookie>> entry : cookies.entrySet()) {
            boolean changed = false;
            Iterator<Cookie> it = entry.getValue().iterator();
            while (it.hasNext()) {
                Cookie cookie = it.next();
                if (isExpired(cookie)) {
                    it.remove();
                    changed = true;
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            if (changed) persist(entry.getKey(), entry.getValue());
        }
        return result;
    }

    private static boolean isExpired(Cookie cookie) {
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    private void persist(String host, List<Cookie> list) {
        JSONArray array = new JSONArray();
        for (Cookie cookie : list) {
            // session cookies are kept too: the store stands for the app's whole cookie jar
            array.put(cookie.toString());
        }
        prefs.edit().putString(host, array.toString()).apply();
    }
}
