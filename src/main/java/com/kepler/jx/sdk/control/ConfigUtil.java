/*
 * Keeps remote page-handling settings in one shared instance and answers URL questions from them.
 * getConfig sends device details to the config endpoint, passes the JSON body to configParser, and
 * stores the raw text with a timestamp, so getLocConfig can rebuild the same state later and
 * repeat calls within timeout seconds skip the network. configParser fills the URL rule fields
 * (prefix lists, comma-split regex lists and keyed maps), and the query methods read them through
 * startsWith prefix tests, full regex matches via Mat, or rewriting in getJump,
 * getNewURlParameters and addUrlpramer. isSaveUrlParameters must first capture values from a
 * source URL before getNewURlParameters can write them into a target URL.
 */
package com.kepler.jx.sdk.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bean.User;
import com.kepler.jx.Listener.FaceCommonCallBack;
import com.kepler.jx.login.JXApiManager;
import com.kepler.jx.sdk.JXGlobalParameter;
import com.kepler.jx.sdk.net1.NetLinker;
import com.kepler.jx.sdk.net1.NetRequest;
import com.kepler.jx.sdk.net1.NetResponse;
import com.kepler.jx.sdk.net1.OnRequestListener;
import com.kepler.jx.sdk.util.DeviceUtil;
import com.kepler.jx.sdk.util.JXConstants;
import com.kepler.jx.sdk.util.SharePreferenceutils;
import com.kepler.jx.sdk.util.StringUtil;
import com.kepler.jx.sdk.util.UrlUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态可拓展性配置
 */
@SuppressLint("DefaultLocale")
public class ConfigUtil {
    /**
     * Private so the only instance is the one built by ConfigUtilInstance.
     */
    private ConfigUtil() {
    }

    /**
     * Rules from the config's "from" array: a URL prefix mapped to the query parameter names to
     * capture when a page with that prefix loads.
     */
    private LinkedHashMap<String, ArrayList<String>> saveUrlhashMap = new LinkedHashMap<String, ArrayList<String>>();

    /**
     * Rules from the config's "to" array: a URL prefix mapped to the parameter names that
     * getNewURlParameters fills in from valuesHashMap.
     */
    private LinkedHashMap<String, ArrayList<String>> getNewUrlhashMap = new LinkedHashMap<String, ArrayList<String>>();

    /**
     * Captured parameter values, keyed by parameter name. They are stored raw, not URL-decoded,
     * and configParser never clears them, so they survive a config reload.
     */
    private LinkedHashMap<String, String> valuesHashMap = new LinkedHashMap<String, String>();

    /**
     * Prefix of the payment page. An empty value turns off isPayUrl, but it is still appended to
     * mXGoneUrls.
     */
    private String payUrl = "";

    /**
     * Regexes from "blackUrl_130". isblack tests them as full matches.
     */
    private String[] black = new String[]{};

    private String[] openJDAppWhite = new String[]{};//App 唤起白名单

    private String[] openJDAppBlack = new String[]{};//App 唤起黑名单

    /**
     * Maps a query fragment to the regexes of the URLs that addUrlpramer appends that fragment to.
     */
    private Map<String, String[]> addParmerMap = new HashMap<String, String[]>();

    /**
     * Measured in seconds: getConfig multiplies it by 1000 before comparing it with elapsed
     * milliseconds. The config's "timeout" value overrides it, and this default is kept when the
     * key is missing.
     */
    private long timeout = 10;

    private ArrayList<String> passurllist = new ArrayList<String>();

    /**
     * Keys are String arrays, so the map compares them by identity. Every parsed entry stays
     * separate even when two entries list the same URLs.
     */
    private LinkedHashMap<String[], String> insertjsmap = new LinkedHashMap<String[], String>();

    /**
     * Regex rule mapped to its redirect target, kept in config order so getJump uses the first
     * rule that matches.
     */
    private LinkedHashMap<String, Jump_fromRule_to> jumphashmap = new LinkedHashMap<String, Jump_fromRule_to>();

    /**
     * Regex rule mapped to literal search-and-replace pairs, or to null when the entry has no
     * replaceList.
     */
    private LinkedHashMap<String, HashMap<String, String>> jumphashreplaceListmap = new LinkedHashMap<String, HashMap<String, String>>();

    /**
     * URL prefix mapped to the regexes of current pages that make isInJumpUrl return 2. The value
     * may be null.
     */
    private LinkedHashMap<String, String[]> jumUrl = new LinkedHashMap<String, String[]>();

    /**
     * SKU URL prefix mapped to the name of the query parameter that holds the item id.
     */
    private HashMap<String, String> skumap = new HashMap<String, String>();

    /**
     * SKU URL prefix mapped to its type string. isSkuStatr only treats "1" specially.
     */
    private HashMap<String, String> skutypemap = new HashMap<String, String>();

    private List<String> mXGoneUrls = new ArrayList<>();//需要隐藏关闭按钮的URL

    /**
     * Regexes from "androidNoCheckUrls", tested as full matches by isAndroidLoadTrueUrl.
     */
    private String[] androidNoCheckUrls = new String[]{};

    /**
     * Remains null until a config supplies a non-empty "select_more_keys_134".
     */
    String[] mSelectMoreItems;

    private String[] loginOutClearCookies = new String[]{};//登出需要清除Cookies的URL

    private String[] cookiesDomain = new String[]{};//cookies所属域名

    /**
     * Holder class: the JVM creates the instance when getInstance first touches this class, so no
     * locking is needed for construction.
     */
    private static class ConfigUtilInstance {
        private static final ConfigUtil configutil = new ConfigUtil();
    }
    /**
     * The three menu_* URLs are set by configParser to "" when their keys are missing, and stay
     * null before any parse.
     */
    public String menu_search_url;
    public String menu_message_url;
    public String menu_recent_url;
    /**
     * configParser overwrites this with optInt, which gives 0 when the key is absent, so this
     * default only holds before the first parse.
     */
    public int repairimagecount = JXConstants.DEFAULT_SELECT_IMG_COUNT;
    public String attestationUrl = "";
    /**
     * URL prefixes for isNeedCloseBck. configParser replaces them only when the config sends a
     * non-empty array.
     */
    List<String> nobackbtn = new ArrayList<>();
    /**
     * URL prefixes for isNeedScanBar, replaced under the same non-empty rule as nobackbtn.
     */
    List<String> showscanlist = new ArrayList<>();

    public boolean isInOpenBackUrl(String current_url) {
        try {
            if (StringUtil.isEmpty(current_url))
                return true;

            boolean isInWhiteUrl = false;

            // An empty whitelist lets every URL through to the blacklist check.
            if (openJDAppWhite.length == 0) {
                isInWhiteUrl = true;
            } else {
                for (String whiteUrl : openJDAppWhite ) {
                    if (Mat(current_url, whiteUrl)) {
                        isInWhiteUrl = true;
                        break;
                    }
                }
            }

            // A URL outside a non-empty whitelist is answered without checking the blacklist.
            if (!isInWhiteUrl) return true;

            //黑名单
            boolean isInBlackUrl = false;
            for (String blackUrl : openJDAppBlack ) {
                if (Mat(current_url, blackUrl)) {
                    isInBlackUrl = true;
                    break;
                }
            }

            return isInBlackUrl;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Prefix test with startsWith; the first prefix that matches wins.
     */
    public boolean isNeedCloseBck(String current_url){
        if (StringUtil.isEmpty(current_url))
            return false;
        if (nobackbtn!=null&&nobackbtn.size()>0){
            for (String url:nobackbtn) {
                if (current_url.startsWith(url)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isNeedScanBar(String current_url) {
        if (StringUtil.isEmpty(current_url))
            return false;
        if (showscanlist!=null&&showscanlist.size()>0){

            for (String url:showscanlist) {
                if (current_url.startsWith(url)) {
                    return true;
                }
            }
        }
        return false;

    }
    /**
     * Fixed rule, not driven by config: any URL containing "knowledge.html" gets the search entry.
     */
    public  boolean isNeedSearch(String current_url){
        if (StringUtil.isEmpty(current_url))
            return false;
        if (current_url.contains("knowledge.html"))
            return true;
        return false;

    }


    public String attestationUrl() {
        return attestationUrl;
    }

    /**
     * Returns the same instance every time; all callers share its fields.
     */
    public static final ConfigUtil getInstance() {
        return ConfigUtilInstance.configutil;
    }

    /**
     * Set to true only at the end of a successful configParser run. getConfig uses it to tell
     * whether any config has been loaded yet.
     */
    boolean isGetData;

    /**
     * 获得配置信息
     * @param mCallBack
     * 异常说明: void
     */
    public void getConfig(final FaceCommonCallBack<Boolean> mCallBack) {

        // If there is no application context, the callback gets false and no cache read or network
        // request happens.
        final Context context = JXApiManager.getWebViewService().getApplicatonContext();
        if (null == context) {
            if (mCallBack != null)
                mCallBack.callBack(false);
            return;
        }
        // Before the first successful parse, the cached body from the last download is parsed so
        // the rules work at once. The callback is told true as soon as that succeeds, even though
        // a refresh may still follow.
        if (!isGetData) {
            boolean isLocOk = getLocConfig(context);
            if (isLocOk) {
                if (mCallBack != null)
                    mCallBack.callBack(true);
            }
        }

        // Throttle: after a successful parse, when fewer than timeout*1000 ms have passed since
        // the stored "time", the network is skipped. Example: timeout 10, last save 4000 ms ago:
        // 4000 < 10000, so the callback gets true and the method returns.
        if (isGetData && (System.currentTimeMillis() - LoginService.getInstance().getLong(context, "time")) < (timeout * 1000)) {
            if (mCallBack != null)
                mCallBack.callBack(true);
            return;
        }

        // Every device value is URL-encoded before it is placed into the query. "configid" is sent
        // as a plain literal.
        Hashtable<String, String> paramHashtable = new Hashtable<String, String>();
        DeviceUtil mDeviceUtil = new DeviceUtil();
        paramHashtable.put("WYSG_devicemodel", UrlUtil.encode(DeviceUtil.getDeviceBrand(context) + "_" + DeviceUtil.getDeviceModel(context)));
        paramHashtable.put("WYSG_os", UrlUtil.encode("android"));
        paramHashtable.put("WYSG_osversion", UrlUtil.encode(DeviceUtil.getOsVersion(context)));
        paramHashtable.put("WYSG_appversion", UrlUtil.encode(DeviceUtil.getAppVersionName(context) + "_" + DeviceUtil.getAppVersionCode(context)));
        paramHashtable.put("WYSG_imei", UrlUtil.encode(mDeviceUtil.getImei(context)));
        paramHashtable.put("WYSG_mac", UrlUtil.encode(mDeviceUtil.getMacAddress(context)));
        paramHashtable.put("configid", "android_new");

        String htmlUrl = UrlUtil.getHtmlUrl(JXConstants.URL_CONFIGURL, paramHashtable);
        NetRequest mNetRequest = new NetRequest(htmlUrl);
        // The request runs through NetLinker.net(). Its listener updates the shared fields and
        // calls mCallBack when the response arrives.
        new NetLinker(mNetRequest, "getconfig", 19, new OnRequestListener() {


            @Override
            public void onRequestSuccess(NetResponse response) {
                // An empty or null body skips parsing and reaches the false callback below.
                if (response != null && !TextUtils.isEmpty(response.getResp())) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getResp());
                        // A body that is valid JSON but that configParser rejects is turned into
                        // an exception, so it takes the same fallback path as malformed JSON.
                        if (!configParser(jsonObject)) {
                            throw new JSONException("config without its sections");
                        }
                        // The timestamp and raw body are written only after configParser accepts
                        // the body. This keeps the "config" cache in a form getLocConfig can
                        // parse, and the throttle runs from this moment.
                        long time = System.currentTimeMillis();
                        LoginService.getInstance().putLong(context, "time", time);
                        LoginService.getInstance().putString(context, "config", response.getResp());
                        if (mCallBack != null)
                            mCallBack.callBack(true);
                        return;
                    } catch (Exception e) {
                        // Reached when the body is not valid JSON or configParser can't read it.
                        // The previous cached config is parsed again, the new body is not stored,
                        // and the caller gets false.
                        ExManger.sendBack(e, "2016611348");
                        getLocConfig(context);

                    }
                }
                if (mCallBack != null)
                    mCallBack.callBack(false);
            }

            @Override
            public void onRequestFailed(int statusCode, String repDesc, Object object) {
                if (mCallBack != null)
                    mCallBack.callBack(false);
            }
        })
                .net();
    }


    /**
     * Sends the stored push registration id together with the logged-in user's uid and entcode.
     * The response is only logged, and nothing in this class changes.
     */
    public void saveJPushId(Context context) {
        String uid = "";
        String entcode = "";
        // uid and entcode stay "" unless getUser succeeds and the user map holds those keys.
        if (User.getSingleton().getUser(context)) {
            Map<String, String> map = User.getSingleton().getmap();
            if (map.containsKey("uid")) {
                uid = map.get("uid");
            }
            if (map.containsKey("entcode")) {
                entcode = map.get("entcode");
            }
        }
        // Reads the push id saved under "jID"; a missing id gives "".
        String jpushId = SharePreferenceutils.getString(context, "jID", "");


        // Non-short-circuit | evaluates all three checks; if any value is empty, no request is
        // sent.
        if ((TextUtils.isEmpty(jpushId) | (TextUtils.isEmpty(uid)) | (TextUtils.isEmpty(entcode)))) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", uid);
        param.put("entcode", entcode);
        param.put("jpushregistrationid", jpushId);

        // UrlUtil.getHtmlUrl builds the query from the three values; here they are passed without
        // the UrlUtil.encode step that getConfig uses.
        String url = UrlUtil.getHtmlUrl(JXConstants.REGJPUSHID, param);

        NetRequest mNetRequest = new NetRequest(url);
        new NetLinker(mNetRequest, "getconfig", 19, new OnRequestListener() {

            @Override
            public void onRequestSuccess(NetResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getResp())) {
                    Log.v("saveJPushId", response.getResp());
                }

            }

            @Override
            public void onRequestFailed(int statusCode, String repDesc, Object object) {
                Log.v("saveJPushId", "保存失败" + repDesc);


            }
        }).net();

    }

    /**
     * Rebuilds in-memory state from the body that getConfig saved under "config". It returns false
     * when nothing is cached, when the text is not JSON, or when configParser rejects it.
     */
    public boolean getLocConfig(Context context) {
        try {
            String configStr = LoginService.getInstance().getString(context, "config");
            if (!TextUtils.isEmpty(configStr)) {
                JSONObject jsonconf = new JSONObject(configStr);
                return configParser(jsonconf);
            }
        } catch (Exception e) {
            ExManger.sendBack(e, "201606211148");
            return false;
        }
        return false;
    }

    /**
     * 是否是支付连接
     *
     * @param url1
     * @return 异常说明：boolean
     */
    public boolean isPayUrl(String url1) {
        // Prefix test against payUrl. An empty payUrl gives false, and a null url1 throws inside
        // the try, is reported, and also gives false.
        try {
            if (payUrl == null || "".equals(payUrl)) {
                return false;
            }
            if (url1.startsWith(payUrl)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            ExManger.sendBack(e, "20165301348");
        }
        return false;
    }

    /**
     * 判断是是否是登录连接
     *
     * @param url1
     * @return 异常说明：boolean
     */
    public boolean isLogin(String url1) {
        // Prefix test against the fixed login URL constant. Empty or null input gives false.
        try {
            if (url1 == null || "".equals(url1)) {
                return false;
            }
            if (url1.startsWith((JXConstants.Url_login))) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            ExManger.sendBack(e, "判断是否登录链接失败");
        }
        return false;
    }

    /**
     * url匹配保存规则时，保存其中配置的参数
     *
     * @param fromUrl
     */
    public void isSaveUrlParameters(String fromUrl) {

        // Only the first "from" rule whose prefix matches decides which parameters are captured
        // (see getParameter).
        try {
            // isStart skips empty keys and returns false on any exception, including a null
            // fromUrl.
            if (isStart(saveUrlhashMap, fromUrl)) {
                saveURlParameters(getParameter(saveUrlhashMap, fromUrl), fromUrl);
            }
        } catch (Exception e) {
            ExManger.sendBack(e, "20165301348");
        }
    }

    /**
     * True when any "to" rule prefix matches. Callers can use it to decide whether
     * getNewURlParameters applies.
     */
    public boolean isGetUrlhashMap(String fromUrl) {
        if (isStart(getNewUrlhashMap, fromUrl)) {
            return true;
        }
        return false;
    }

    /**
     * Copies each query parameter named in key from url into valuesHashMap, replacing older
     * values. Example: key [sid], url "h?sid=7&p=1" stores sid=7 and ignores p.
     */
    private void saveURlParameters(ArrayList<String> key, String url) {

        try {
            // Only the text after the first "?" is read. A URL without a query stores nothing.
            if (url.indexOf("?") >= 0) {
                String temp = url.substring(url.indexOf("?") + 1);

                String[] params = temp.split("&");
                for (int i = 0; i < params.length; i++) {
                    // Each pair is split at its first "=", so "a=b=c" stores "b=c" under "a". A
                    // pair without "=" makes substring throw, the catch takes over, and the pairs
                    // after it are not stored.
                    String k = params[i].substring(0, params[i].indexOf("="));
                    String v = params[i].substring(params[i].indexOf("=") + 1);
                    if (key.contains(k)) {
                        if (v == null) {
                            v = "";
                        }
                        valuesHashMap.put(k, v);
                    }
                }
            }
        } catch (Exception e) {
            ExManger.sendBack(e, "20165301348");
        }
    }


    /**
     * Rebuilds fromUrl with captured values. Parameters listed in the matching "to" rule are set
     * from valuesHashMap or to "", listed names missing from the URL are added, and other
     * parameters take a saved value when one exists. Example: saved {sid=abc}, rule [sid, uid],
     * "h?p=1&sid=old" gives h plus p=1, sid=abc and uid= in Hashtable order. Any exception returns
     * "".
     */
    public String getNewURlParameters(String fromUrl) {
        String returnUrl = "";
        try {
            String reqUrl = "";
            Hashtable<String, String> temp = new Hashtable<String, String>();
            // getParameter returns a fresh list, so the t.remove calls below do not change the
            // stored rule.
            ArrayList<String> t = getParameter(getNewUrlhashMap, fromUrl);
            // The query is split on "&" and each pair at its first "=", as in saveURlParameters. A
            // pair without "=" throws and the method returns "".
            if (fromUrl.indexOf("?") >= 0) {
                reqUrl = fromUrl.substring(0, fromUrl.indexOf("?"));
                String params = fromUrl.substring(fromUrl.indexOf("?") + 1);
                String[] others = params.split("&");
                for (int i = 0; i < others.length; i++) {
                    String k = others[i].substring(0, others[i].indexOf("="));
                    String v = others[i].substring(others[i].indexOf("=") + 1);
                    // Listed names are removed from t once handled, so the loop after this one
                    // only adds names the URL did not already carry.
                    if (t.contains(k)) {
                        v = "";
                        if (valuesHashMap.containsKey(k)) {
                            v = valuesHashMap.get(k);
                        }
                        t.remove(k);
                        if (v == null) {
                            v = "";
                        }
                        temp.put(k, v);
                    } else {
                        // Unlisted parameters keep their own value unless a captured value under
                        // the same name exists.
                        if (valuesHashMap.containsKey(k)) {
                            v = valuesHashMap.get(k);
                        }
                        if (v == null) {
                            v = "";
                        }
                        temp.put(k, v);
                    }
                }
            } else {
                reqUrl = fromUrl;
            }
            // Appends each listed name that was missing from the URL, using its captured value or
            // "".
            for (int j = 0; j < t.size(); j++) {
                String key = t.get(j);
                String value = "";
                if (valuesHashMap.containsKey(key)) {
                    value = valuesHashMap.get(key);
                }
                if (value == null) {
                    value = "";
                }
                temp.put(key, value);
            }

            // The Hashtable does not keep insertion order, so the parameter order in the result
            // can differ from fromUrl. A name repeated in the query keeps only its last value.
            returnUrl = getHtmlUrl(reqUrl, temp);

        } catch (Exception e) {
            ExManger.sendBack(e, "20165301348");
        }
        return returnUrl;
    }



    /**
     * 是否拦截
     *
     * @param from
     * @param current_url
     * @return
     */
    public int isInJumpUrl(String from, String current_url) {
        // Returns 2 when the first jumUrl prefix that from starts with lists a regex that fully
        // matches current_url. It returns 1 when that prefix matches but none of its regexes do,
        // or when the prefix has no list. It returns -1 when no prefix matches and no
        // go-back-ignored URL is a prefix of from. Map order is config order, so earlier entries
        // win.
        Iterator<String> it = jumUrl.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            String[] val = jumUrl.get(key);
            // Keys come from optString("url"), which gives "" when missing. Every string starts
            // with "", so such an entry matches any from.
            if (from.startsWith(key)) {
                if (val != null) {
                    for (String fromUrl : val) {
                        if (Mat(current_url, fromUrl)) {
                            return 2;
                        }
                    }
                    return 1;
                }
                return  1;
            }
        }

        // 再判断
        String[] urls = JXGlobalParameter.getSingleton().getGoBackIgnoredUrl();
        // Used only when no jumUrl prefix matched: a prefix match in the go-back-ignored list
        // gives 1.
        if (StringUtil.isEmpty(urls)) {
            return -1;
        }

        for (String url : urls) {
            if (from.startsWith(url)) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Appends content to url as key=value pairs, joined with "?" first when url has no "?" and "&"
     * otherwise. Example: "h?x=1" with {a=2} gives "h?x=1&a=2". Values are not encoded here.
     */
    private String getHtmlUrl(String url, Hashtable<String, String> content) {
        StringBuffer sb = new StringBuffer();
        try {
            boolean first = true;
            if (url.contains("?")) {
                first = false;
            } else {
                first = true;
            }
            sb.append(url);
            if (content != null) {
                java.util.Set<String> keys = content.keySet();
                if (keys != null) {
                    for (String key : keys) {
                        if (first) {
                            sb.append("?");
                        } else {
                            sb.append("&");
                        }
                        first = false;
                        sb.append(key).append("=").append(content.get(key));
                    }
                }
            }
        } catch (Exception e) {
            ExManger.sendBack(e, "20165301348");
        }
        return sb.toString();
    }

    /**
     * True when url starts with any non-empty key of map. A null url throws inside the try, is
     * reported, and gives false.
     */
    private boolean isStart(LinkedHashMap<String, ArrayList<String>> map, String url) {
        try {
            java.util.Set<String> keys = map.keySet();
            if (keys != null) {
                for (String key : keys) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    ArrayList<String> v = map.get(key);
                    if (url.startsWith(key)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            ExManger.sendBack(e, "20165301348");
        }
        return false;
    }

    /**
     * Returns a copy of the parameter list of the first key, in insertion order, that url starts
     * with, or an empty list when none match or an exception occurs.
     */
    private ArrayList<String> getParameter(LinkedHashMap<String, ArrayList<String>> map, String url) {
        try {
            ArrayList<String> set = new ArrayList<String>();
            java.util.Set<String> keys = map.keySet();
            if (keys != null) {
                for (String key : keys) {
                    if (url.startsWith(key)) {
                        set.addAll(map.get(key));
                        return set;
                    }
                }
            }
        } catch (Exception e) {
            ExManger.sendBack(e, "20165301348");
        }
        return new ArrayList<String>();
    }

    /**
     * 配置解析，将配置信息解析到内存中
     *
     * @param jsonObject
     * @return 异常说明：boolean
     */
    public boolean configParser(JSONObject jsonObject) {
        // Parses the "data" object into the fields. getJSONObject and getJSONArray throw when
        // their key is missing, so "data", "addparmer_132", "getskuurl", "jump_114", "jumpurl",
        // "insertjs" and "hideCloseBtn_114" are required. On any exception it returns false.
        // Fields assigned before the failing step keep their new values, while the from/to maps
        // and isGetData stay unchanged.
        try {
            // The from/to rules are built in these temporaries and swapped in only at the end, so
            // a failed parse leaves the old capture and fill rules in place.
            LinkedHashMap<String, ArrayList<String>> t_saveurl = new LinkedHashMap<String, ArrayList<String>>();
            LinkedHashMap<String, ArrayList<String>> t_geturl = new LinkedHashMap<String, ArrayList<String>>();
            jsonObject = jsonObject.getJSONObject("data");
            if (jsonObject == null) {
                return false;
            }
            if (jsonObject != null) {
                // Each "from" entry needs a non-empty url and key. key is a comma list, so
                // "sid,uid" becomes [sid, uid]. A repeated url replaces the earlier entry.
                JSONArray saveurl = jsonObject.optJSONArray("from");
                if (saveurl != null) {
                    if (saveurl.length() > 0) {
                        for (int i = 0; i < saveurl.length(); i++) {
                            JSONObject t = saveurl.getJSONObject(i);
                            if (t == null) {
                                continue;
                            }
                            String url = t.optString("url", "");
                            String key = t.optString("key", "");
                            if (key == null || url == null || "".equals(url) || "".equals(key)) {
                                continue;
                            }
                            String[] values = key.split(",");
                            if (values == null || values.length <= 0) {
                                continue;
                            }
                            ArrayList<String> ts = new ArrayList<String>();
                            for (int j = 0; j < values.length; j++) {
                                ts.add(values[j]);
                            }
                            t_saveurl.put(url, ts);

                        }
                    }
                }

                // "to" entries follow exactly the same format and rules as "from" entries.
                saveurl = jsonObject.optJSONArray("to");
                if (saveurl != null) {
                    if (saveurl.length() > 0) {
                        for (int i = 0; i < saveurl.length(); i++) {
                            JSONObject t = saveurl.getJSONObject(i);
                            if (t == null) {
                                continue;
                            }
                            String url = t.optString("url", "");
                            String key = t.optString("key", "");
                            if (key == null || url == null || "".equals(url) || "".equals(key)) {
                                continue;
                            }
                            String[] values = key.split(",");
                            if (values == null || values.length <= 0) {
                                continue;
                            }
                            ArrayList<String> ts = new ArrayList<String>();
                            for (int j = 0; j < values.length; j++) {
                                ts.add(values[j]);
                            }
                            t_geturl.put(url, ts);

                        }
                    }
                }
                payUrl = jsonObject.optString("payurl", "");
                timeout = jsonObject.optLong("timeout", timeout);
                // These flags are true when the key is missing or equals "1", and false for any
                // other value.
                JXConstants.is_StaticAccelerate = jsonObject.optString("isUseStatic_114", "1").equals("1") ? true
                        : false;
                JXConstants.isUseCatchAbleSendBack_200 = jsonObject.optString("isUseCatchAbleSendBack_200", "1").equals("1") ? true
                        : false;
                // Reset to true before reading, so a present but empty value leaves the flag true
                // instead of keeping the previous parse's value.
                isUNPLjs_134 = true;
                String isUNPLjs = jsonObject.optString("isUNPLjs_134", "1");
                if (!StringUtil.isEmpty(isUNPLjs)) {
                    isUNPLjs_134 = isUNPLjs.equals("1") ? true : false;
                }
                isNetConfigAppOpen = true;
                String isAppOpen = jsonObject.optString("isAppOpen_201", "1");
                if (!StringUtil.isEmpty(isAppOpen)) {
                    isNetConfigAppOpen = isAppOpen.equals("1") ? true : false;
                }
                // Defaults to 10 when the key is missing.
                UNPLjsLastTime_134 = jsonObject.optInt("UNPLjsLastTime_134", 10);
                menu_search_url=jsonObject.optString("menu_search_url","");
                menu_recent_url=jsonObject.optString("menu_recent_url","");
                menu_message_url=jsonObject.optString("menu_message_url","");
                JSONArray nolist=jsonObject.optJSONArray("nobackbtn");
                // The old list is cleared only when the new array has elements; a missing or empty
                // array keeps the previous entries.
                if (nolist!=null&&nolist.length()>0){
                    nobackbtn.clear();
                    for (int i = 0; i <nolist.length() ; i++) {
                        // The cast requires string elements. Any other element type throws, and
                        // the whole parse returns false.
                        String nostr= (String) nolist.get(i);
                        nobackbtn.add(nostr);
                    }
                }
                JSONArray showscanlists=jsonObject.optJSONArray("showscanlist");
                if (showscanlists!=null&&showscanlists.length()>0){
                    showscanlist.clear();
                    for (int i = 0; i <showscanlists.length() ; i++) {
                        String showscanstr= (String) showscanlists.get(i);
                        showscanlist.add(showscanstr);
                    }
                }
                repairimagecount=jsonObject.optInt(JXConstants.max_img_count);
                attestationUrl=jsonObject.optString("attestationUrl");
                // The comma-split string lists below are replaced only when a non-empty string is
                // present; otherwise the previous arrays stay.
                String black_obj = jsonObject.optString("blackUrl_130", "");

                if (black_obj != null && !"".equals(black_obj)) {
                    black = black_obj.split(",");
                }

                String openJDAppWhiteList = jsonObject.optString("openJDAppWhiteList_200", "");
                if (openJDAppWhiteList != null && !"".equals(openJDAppWhiteList)) {
                    openJDAppWhite = openJDAppWhiteList.split(",");
                }

                String openJDAppBlackList = jsonObject.optString("openJDAppBlackList_200", "");
                if (openJDAppBlackList != null && !"".equals(openJDAppBlackList)) {
                    openJDAppBlack = openJDAppBlackList.split(",");
                }
                /** 多选商品*/
                String selectmore = jsonObject.optString("select_more_keys_134", "");
                // isNull is used here and below where earlier keys use an empty-string test.
                if (!StringUtil.isNull(selectmore)) {
                    mSelectMoreItems = selectmore.split(",");
                }

                // Error keys are split on commas into mBlackErrKeySet, which getBlackErrKey reads.
                // The set is cleared only when a new non-empty list arrives.
                String black_keys = jsonObject.optString("black_key_exs", "");
                if (!StringUtil.isNull(black_keys)) {
                    String[] blacks = black_keys.split(",");
                    if (blacks != null && blacks.length > 0) {
                        mBlackErrKeySet.clear();
                        for (String key : blacks) {
                            mBlackErrKeySet.add(key);
                        }
                    }
                }

                String loginOutUrls = jsonObject.optString("loginout_clear_url_cookie", "");
                if (!StringUtil.isNull(loginOutUrls)) {
                    loginOutClearCookies = loginOutUrls.split(",");
                }

                // Unlike the other lists, a missing key falls back to the built-in domain list
                // instead of keeping the old one.
                String cookiesDomainUrls = jsonObject.optString("cookies_domain", "jd.com,yiyaojd.com,360buy.com,jd.hk");
                if (!StringUtil.isNull(cookiesDomainUrls)) {
                    cookiesDomain = cookiesDomainUrls.split(",");
                }

                // Cleared before the required array is read, so if "addparmer_132" is missing the
                // map stays empty and the parse fails.
                addParmerMap.clear();
                JSONArray nopermers = jsonObject.getJSONArray("addparmer_132");
                if (nopermers != null) {
                    for (int j = 0; j < nopermers.length(); j++) {
                        JSONObject t = nopermers.getJSONObject(j);
                        String key = t.optString("key", "");
                        String values = t.optString("urls", "");
                        if (!StringUtil.isNull(key)
                                && !StringUtil.isNull(values)) {
                            String[] noparmers = values
                                    .split(",");
                            addParmerMap.put(key, noparmers);
                        }
                    }
                }
                String androidNoCheckUrlStr = jsonObject.optString("androidNoCheckUrls", "");
                if (!StringUtil.isNull(androidNoCheckUrlStr)) {
                    androidNoCheckUrls = androidNoCheckUrlStr.split(",");
                }
                // skumap and skutypemap are not cleared here, so URLs from earlier parses stay
                // alongside the new ones; a repeated url overwrites its previous values.
                JSONArray getskus = jsonObject.getJSONArray("getskuurl");
                if (getskus != null) {
                    for (int j = 0; j < getskus.length(); j++) {
                        JSONObject t = getskus.getJSONObject(j);
                        skumap.put(t.optString("url", ""), t.optString("param", ""));
                        skutypemap.put(t.optString("url", ""), t.optString("type", ""));
                    }
                }

                // Each jump entry is stored under its fromRule_132 regex. isNeedParam counts as
                // true only when it is "1".
                JSONArray jumps = jsonObject.getJSONArray("jump_114");
                if (jumps != null) {
                    jumphashmap.clear();
                    jumphashreplaceListmap.clear();
                    for (int j = 0; j < jumps.length(); j++) {
                        JSONObject t = jumps.getJSONObject(j);
                        String fromRule_132 = t.optString("fromRule_132", "");
                        String isNeedParam = t.optString("isNeedParam", "");
                        String to = t.optString("to", "");
                        // A null default, not "", so getJump can tell that no charset was given
                        // and skip URL-encoding.
                        String encode = t.optString("encode", null);
                        jumphashmap.put(fromRule_132, new Jump_fromRule_to(to, "1"
                                .equals(isNeedParam) ? true : false, encode));
                        JSONArray replaceList = t.optJSONArray("replaceList");
                        HashMap<String, String> replace = null;
                        if (replaceList != null) {
                            replace = new HashMap<String, String>();
                            for (int k = 0; k < replaceList.length(); k++) {
                                replace.put(
                                        replaceList.getJSONObject(k).optString(
                                                "replace"),
                                        replaceList.getJSONObject(k).optString(
                                                "to"));
                            }
                        }
                        // Replace lists are kept only for non-empty rules. jumphashmap can still
                        // hold an empty rule, which getJump skips.
                        if (!TextUtils.isEmpty(fromRule_132)) {
                            jumphashreplaceListmap.put(fromRule_132, replace);
                        }
                    }

                }
                JSONArray jumpurls = jsonObject.getJSONArray("jumpurl");
                if (jumpurls != null) {
                    jumUrl.clear();
                    for (int j = 0; j < jumpurls.length(); j++) {
                        JSONObject t = jumpurls.getJSONObject(j);
                        String nobackurl = t.optString("current_nobacks_132");
                        String[] current_nobacks = null;
                        if (!StringUtil.isNull(nobackurl)) {
                            current_nobacks = nobackurl.split(",");
                        }
                        // A missing or empty current_nobacks_132 stores null, which isInJumpUrl
                        // treats as "prefix matched, return 1".
                        jumUrl.put(t.optString("url"), current_nobacks);
                    }
                }

                // Each insertjs entry pairs a comma list of URL regexes with one script string. An
                // empty url gives an empty array, which getinsertjs skips.
                JSONArray js = jsonObject.getJSONArray("insertjs");
                if (js != null) {
                    insertjsmap.clear();
                    for (int j = 0; j < js.length(); j++) {
                        JSONObject t = js.getJSONObject(j);
                        String url = t.optString("url", "");
                        String tempjs = t.optString("js", "");
                        String[] t_url = new String[]{};
                        if (url == null || "".equals(url)) {
                            t_url = new String[]{};
                        } else {
                            t_url = url.split(",");
                        }
                        insertjsmap.put(t_url, tempjs);
                    }
                }
            }

            // Read after the data block but from the same "data" object, since jsonObject was
            // reassigned to it above.
            JSONArray hideCloseBtns = jsonObject.getJSONArray("hideCloseBtn_114");
            mXGoneUrls.clear();
            if (null != hideCloseBtns && null != mXGoneUrls) {
                for (int j = 0; j < hideCloseBtns.length(); j++) {
                    JSONObject jsonObject1 = hideCloseBtns.getJSONObject(j);
                    mXGoneUrls.add(jsonObject1.optString("url"));
                }
            }

            // payUrl is always appended, even when empty; isNeedCloseX ignores empty entries.
            if (null != mXGoneUrls) {
                // 支付链接视为一种特殊情况
                mXGoneUrls.add(payUrl);
            }

            // Reached only when every step above succeeded. The new from/to maps become visible
            // together and the instance counts as loaded.
            saveUrlhashMap = t_saveurl;
            getNewUrlhashMap = t_geturl;
            isGetData = true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public String addUrlpramer(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // HashMap order is unspecified, so which fragment gets the "?" is not fixed.
        java.util.Set<String> keys = addParmerMap.keySet();

        for (String key : keys) {
            String[] values = addParmerMap.get(key);
            if (values == null || values.length <= 0) {
                continue;
            }
            for (String value : values) {
                if (!Mat(url, value)) {
                    continue;
                }
                if (url.indexOf("?") > 0) {
                    String u = "&" + key;
                    if (!url.contains(u)) {
                        url = url + u;
                    }
                } else {
                    String u = "?" + key;
                    url = url + u;
                }
            }
        }
        return url;

    }

    /**
     * Collects the script of every insertjs entry with a regex that fully matches url, in config
     * order. An entry gets added once per regex of its own that matches, so it can appear more
     * than once. An empty url gives an empty list.
     */
    public ArrayList<String> getinsertjs(String url) {

        ArrayList<String> js = new ArrayList<String>();

        try {
            java.util.Set<String[]> urls = insertjsmap.keySet();
            if (urls != null) {
                for (String[] t_url : urls) {
                    if (t_url == null || t_url.length <= 0) {
                        continue;
                    }
                    for (int i = 0; i < t_url.length; i++) {
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        if (Mat(url, t_url[i])) {
                            js.add(insertjsmap.get(t_url));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExManger.sendBack(e, "20165301348");

        }
        return js;

    }

    public String getJump(String url) {
        try {
            java.util.Set<String> fromRules = jumphashmap.keySet();
            if (fromRules != null) {
                for (String fromRule : fromRules) {
                    if (TextUtils.isEmpty(fromRule)) {
                        continue;
                    }
                    if (Mat(url, fromRule)) {
                        Jump_fromRule_to x = jumphashmap.get(fromRule);
                        HashMap<String, String> replace = jumphashreplaceListmap
                                .get(fromRule);
                        if (replace == null || replace.size() == 0) {
                            if (x.isNeedParam) {
                                if (url.indexOf("?") >= 0) {
                                    String param = url.substring(url
                                            .indexOf("?") + 1);
                                    return (x.toUrl + "?" + param);
                                }
                            }
                            return x.toUrl;
                        } else {
                            // An unknown charset name in encode makes URLEncoder throw; the catch
                            // then returns the original url.
                            String temp_url = getReplaceUrl(replace, url);
                            return TextUtils.isEmpty(x.encode) ? (x.toUrl + temp_url)
                                    : (x.toUrl + URLEncoder.encode(temp_url, x.encode));
                        }
                    }
                }
            }

        } catch (Exception e) {
            ExManger.sendBack(e, "20165301348");

        }
        // Reached when no rule matches or an exception such as a bad regex occurs; the input comes
        // back unchanged.
        return url;
    }

    /**
     * Applies each non-empty search string as a literal (non-regex) String.replace. The pairs come
     * from a HashMap, so when patterns overlap the result can depend on an unspecified order.
     */
    public String getReplaceUrl(HashMap<String, String> replace, String url) {
        try {
            java.util.Set<String> replace_s = replace.keySet();
            if (replace_s != null) {
                for (String replace_d : replace_s) {
                    if (TextUtils.isEmpty(replace_d)) {
                        continue;
                    }
                    url = url.replace(replace_d, replace.get(replace_d));
                }
            }
        } catch (Exception e) {
            ExManger.sendBack(e, "20165301348");

        }
        return url;
    }

    /**
     * 判断是否是黑名单
     *
     * @param url
     * @return 异常说明：boolean
     */
    public boolean isblack(String url) {
        // Returns false when url fully matches any blacklist regex, and true otherwise, including
        // for an empty url, an empty list or an exception. So true means the URL is not on the
        // list.
        try {
            if (black != null && black.length > 0) {
                for (int i = 0; i < black.length; i++) {
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    if (Mat(url, black[i])) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            ExManger.sendBack(e, "20165301348");
        }
        return true;
    }

    /**
     * 正则匹配
     *
     * @param from
     * @param fromRule_132
     * @return 异常说明：boolean
     */
    public boolean Mat(String from, String fromRule_132) {
        Pattern p = Pattern.compile(fromRule_132);
        Matcher m = p.matcher(from);
        boolean b = m.matches();

        return b;
    }

    /**
     * Returns 1 when url starts with a SKU prefix whose type is "1", 2 for a prefix with any other
     * type, and 0 when none match or url is null. The HashMap order decides which prefix is tried
     * first.
     */
    public int isSkuStatr(String url) {
        try {
            java.util.Set<String> skuurls = skumap.keySet();
            if (skuurls != null) {
                for (String t_url : skuurls) {
                    if (TextUtils.isEmpty(t_url)) {
                        continue;
                    }
                    if (url.startsWith(t_url)) {
                        String templogin = skutypemap.get(t_url);
                        if (!TextUtils.isEmpty(templogin)
                                && "1".equals(templogin)) {
                            return 1;
                        } else {
                            return 2;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExManger.sendBack(e, "20165301348");

        }
        return 0;
    }

    /**
     * Extracts an item id from from. It tries the SKU parameter named by the first matching skumap
     * prefix, then the last path segment before its first ".", which must be all digits. It
     * returns "" when nothing is found or on an exception.
     */
    public String getOtherUrl(String from) {
        String param = "";
        Set<String> skuurls = skumap.keySet();
        if (skuurls != null) {
            for (String t_url : skuurls) {
                if (TextUtils.isEmpty(t_url)) {
                    continue;
                }
                if (from.startsWith(t_url)) {
                    param = skumap.get(t_url);
                    break;
                }
            }
        }
        try {
            String resultId = "";
            // The decoded copy is only used to parse parameters; the prefix and path checks below
            // use the raw from.
            String url = URLDecoder.decode(from, "utf-8");
            Map<String, String> temp = UrlUtil.getParameter(url);
            // For URLs with this fixed scheme prefix, the parameter value goes through
            // UrlUtil.getid instead of being used directly.
            if (from.startsWith("openapp.jdmobile") && temp.containsKey(param)) {
                resultId = UrlUtil.getid(temp.get(param));
            }
            if (resultId == null || "".equals(resultId)) {
                if (temp.containsKey(param)) {
                    resultId = temp.get(param);
                }
            }
            if (resultId == null || "".equals(resultId)) {
                String url1 = "";
                if (from.indexOf("?") >= 0) {
                    url1 = from.substring(0, from.indexOf("?"));
                } else {
                    url1 = from;
                }
                if (url1.indexOf("/") >= 0) {
                    // The index comes from url1 but the substring comes from from. Both share the
                    // same prefix, so it points to the same position.
                    String id = from.substring(url1.lastIndexOf("/") + 1);
                    if (id != null && id.indexOf(".") >= 0) {
                        resultId = id.substring(0, id.indexOf("."));
                        // "[0-9]*" also matches "", so an empty segment before "." still ends with
                        // "".
                        if (!Mat(resultId, "[0-9]*")) {
                            resultId = "";
                        }
                    }
                }
            }
            return resultId;
        } catch (Exception e) {
            ExManger.sendBack(e, "20165301348");
            return "";
        }
    }


    /**
     * True when fromRule fully matches any regex from "androidNoCheckUrls". An empty list, empty
     * input or exception gives false.
     */
    public boolean isAndroidLoadTrueUrl(String fromRule) {
        try {
            if (androidNoCheckUrls != null && androidNoCheckUrls.length > 0) {
                for (int i = 0; i < androidNoCheckUrls.length; i++) {
                    if (TextUtils.isEmpty(fromRule)) {
                        continue;
                    }
                    if (Mat(fromRule, androidNoCheckUrls[i])) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            ExManger.sendBack(e, "2016530134845");

        }
        return false;
    }

    /**
     * Returns the raw text after the first "?". A "?" at index 0 counts as no query and gives "",
     * and null input is caught and also gives "".
     */
    public String getOtherParam(String from) {
        String ret = "";
        try {
            if (from.indexOf("?") > 0) {
                ret = from.substring(from.indexOf("?") + 1);
            }
        } catch (Exception e) {
            ExManger.sendBack(e, "20165301348");

        }
        return ret;
    }

    /**
     * Only URLs starting with "http" can match. A prefix match against any hideCloseBtn_114 URL,
     * or against payUrl, gives true.
     */
    public boolean isNeedCloseX(String url) {
        if (null == url || !url.startsWith("http")) {
            return false;
        }
        if (null != mXGoneUrls) {
            for (String uRULisNeedCloseX : mXGoneUrls ) {
                // An empty entry, such as the payUrl of a config without one, matches no page.
                if (!TextUtils.isEmpty(uRULisNeedCloseX) && url.startsWith(uRULisNeedCloseX)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One parsed jump rule: the target URL, whether the source query is carried over, and a
     * charset name for encoding, or null.
     */
    public static class Jump_fromRule_to {
        public String toUrl;
        public boolean isNeedParam;
        public String encode;

        public Jump_fromRule_to(String toUrl, boolean isNeedParam, String encode) {
            this.toUrl = toUrl;
            this.isNeedParam = isNeedParam;
            this.encode = encode;
        }
    }

    /**
     * Value in seconds, as used by getConfig's throttle.
     */
    public long getTimeOut() {
        return timeout;
    }

    public int UNPLjsLastTime_134;

    public boolean isUNPLjs_134;

    public boolean isNetConfigAppOpen;

    /**
     * Exact set membership in the "black_key_exs" keys. An empty set gives false without a lookup.
     */
    public boolean getBlackErrKey(String key) {
        if (mBlackErrKeySet == null || mBlackErrKeySet.size() == 0) {
            return false;
        }
        return mBlackErrKeySet.contains(key);
    }

    /**
     * Returns the stored array itself, which is null until a config has supplied it.
     */
    public String[] getSelectMoreItems() {
        return mSelectMoreItems;
    }

    HashSet<String> mBlackErrKeySet = new HashSet<>();

    HashSet<String>errKeys=new HashSet<>();
    /**
     * Returns the live set rather than a copy, so callers' changes affect this instance.
     */
    public HashSet<String> getErrKeys(){
        return errKeys;
    }
    public String[] getLogoutCookies() {
        return loginOutClearCookies;
    }

    /**
     * Returns "." plus the first configured domain that host ends with, for use as a cookie
     * domain, or null for empty input or no match. endsWith is a plain suffix test: with domain
     * "foo.com", host "m.foo.com" gives ".foo.com", and so does "xfoo.com".
     */
    public String getJDDmoanByHost(String host) {
        if (StringUtil.isNull(host) || StringUtil.isEmpty(cookiesDomain)) {
            return null;
        }
        for (String domain : cookiesDomain ) {
            if (host.endsWith(domain)) {
                return "." + domain;
            }
        }
        return null;
    }

}
