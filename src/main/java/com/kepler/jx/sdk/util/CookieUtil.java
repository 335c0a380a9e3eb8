package com.kepler.jx.sdk.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.kepler.jx.sdk.control.ConfigUtil;

import java.util.ArrayList;

/**
 * The WebView's cookies, through android.webkit.CookieManager.
 */
public class CookieUtil {
    Context mContext;

    public CookieUtil(Context context) {
        mContext = context;
    }

    /**
     * Called before every load: makes sure cookies are accepted and written out, so the page
     * gets the cookies stored for it.
     */
    public void syncCookieByAddNeedWay(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        sync(context);
    }

    /**
     * Expires every cookie the WebView would send to url, both the host's own and, when the host
     * falls in a configured cookies_domain, the domain-wide one. An empty url means the logout
     * list of the config (loginout_clear_url_cookie).
     */
    public void removeUrlCookiles(Context context, String url) {
        String[] urls = StringUtil.isNull(url) ? ConfigUtil.getInstance().getLogoutCookies() : new String[]{url};
        CookieManager cookieManager = CookieManager.getInstance();
        for (String u : urls) {
            String cookies = cookieManager.getCookie(u);
            if (cookies == null) {
                continue;
            }
            for (String cookie : cookies.split(";")) {
                int eq = cookie.indexOf("=");
                String name = (eq < 0 ? cookie : cookie.substring(0, eq)).trim();
                String expired = name + "=; expires=Thu, 01 Jan 1970 00:00:00 GMT";
                cookieManager.setCookie(u, expired);
                cookieManager.setCookie(u, withDomain(u, expired));
            }
        }
        sync(context);
    }

    public void clearAlLCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }
        sync(context);
    }

    /**
     * Sets each "k=v" of cookies on url (e.g. JXConstants.URL_host). When the host falls in a
     * configured cookies_domain, the cookie is set for that whole domain.
     */
    public void setNaticeCookie(Context context, ArrayList<String> cookies, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String cookie : cookies) {
            cookieManager.setCookie(url, withDomain(url, cookie));
        }
        sync(context);
    }

    private String withDomain(String url, String cookie) {
        String domain = ConfigUtil.getInstance().getJDDmoanByHost(Uri.parse(url).getHost());
        return domain == null ? cookie : cookie + "; domain=" + domain;
    }

    @SuppressWarnings("deprecation")
    private void sync(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.createInstance(context).sync();
        }
    }
}
