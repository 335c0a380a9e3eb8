package com.kepler.jx.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtil {

    /**
     * UTF-8 URL encoding; "" when the text cannot be encoded (null included).
     */
    public static String encode(String str) {
        try {
            return URLEncoder.encode(str, "utf-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDecode(String str) {
        try {
            return URLDecoder.decode(str, "utf-8");
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * Same rule as ConfigUtil's private twin: the first separator is '?' unless url already
     * contains one, and values are appended as given; a caller encodes what it passes
     * ({@link com.bean.User#putThisToMap} the user's values). A null map leaves url as it is.
     */
    public static String getHtmlUrl(String url, Map<String, String> content) {
        StringBuffer sb = new StringBuffer();
        boolean first = !url.contains("?");
        sb.append(url);
        if (content != null) {
            for (String key : content.keySet()) {
                sb.append(first ? "?" : "&");
                first = false;
                sb.append(key).append("=").append(content.get(key));
            }
        }
        return sb.toString();
    }

    /**
     * The query parameters of url as name to value, taken as written (no decoding). A parameter
     * without '=' gets the value "".
     */
    public static Map<String, String> getParameter(String url) {
        Map<String, String> map = new HashMap<String, String>();
        int index = url.indexOf("?");
        if (index < 0) {
            return map;
        }
        for (String param : url.substring(index + 1).split("&")) {
            int eq = param.indexOf("=");
            if (eq < 0) {
                map.put(param, "");
            } else {
                map.put(param.substring(0, eq), param.substring(eq + 1));
            }
        }
        return map;
    }

    /**
     * The first run of digits in str, e.g. {"skuId":"12345"} gives "12345"; "" when there is
     * none.
     */
    public static String getid(String str) {
        if (str == null) {
            return "";
        }
        Matcher m = Pattern.compile("[0-9]+").matcher(str);
        return m.find() ? m.group() : "";
    }

    /**
     * Whether a network is connected or connecting (same test as JXView.JDNet.check).
     */
    public static boolean getNetWork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * 全角转半角: the ideographic space becomes ' ', and the full-width forms U+FF01..U+FF5E
     * become their ASCII counterparts.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 去除特殊字符: removes punctuation and symbols that do not belong in a title bar, and trims.
     */
    public static String StringFilter(String str) {
        String regEx = "[『』【】\\[\\]{}<>《》|\\\\^`~@#$%&*=+]";
        return Pattern.compile(regEx).matcher(str).replaceAll("").trim();
    }
}
