/*
 * Entry point for starting the SDK and opening its WebView screen. asyncInitSdkQB checks its
 * arguments, stores the application context, initialises resources and starts a low-priority
 * thread that loads remote configuration and prepares static acceleration. isinit is set only when
 * that thread finishes, so calls made before then run the setup again. openWebViewPage packs the
 * url and sku into a JSON string and starts WebViewActivity with it, from the given Activity or
 * from the stored context. Instance methods are reached through getWebViewService, while the init
 * state lives in static fields.
 */
package com.kepler.jx.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.kepler.jx.Listener.AsyncInitListener;
import com.kepler.jx.Listener.FaceCommonCallBack;
import com.kepler.jx.Listener.OpenIDCallBck;
import com.kepler.jx.hybrid.controller.StaticAccelerate;
import com.kepler.jx.sdk.WebViewActivity;
import com.kepler.jx.sdk.control.ConfigUtil;
import com.kepler.jx.sdk.dev.DevSetting;
import com.kepler.jx.sdk.dev.LogUtil;
import com.kepler.jx.sdk.util.StringUtil;
import com.kepler.jx.sdk.util.SuRes;

import org.json.JSONException;
import org.json.JSONObject;

public class JXApiManager {
    private static Context mContext;
    /**
     * volatile because it is written by the init thread and read by callers on other threads.
     */
    private static volatile boolean isinit = false;
    /**
     * Replaced on every call to asyncInitSdkQB, even when setup is skipped; asyncInitSdk stores
     * null here.
     */
    static FaceCommonCallBack<OpenIDCallBck> OpenIDT;

    /**
     * Holder class: the JVM creates the single instance the first time getWebViewService touches
     * it, with no explicit locking.
     */
    private static class LazeReload {
        private static final JXApiManager mApiManager = new JXApiManager();
    }

    public static final JXApiManager getWebViewService() {
        return LazeReload.mApiManager;
    }

    public Context getApplicatonContext() {
        return mContext;
    }

    private JXApiManager() {
    }

    /**
     * 异步初始化sdk2.0
     *
     * @param application
     * @param appKey
     * @param appSecret
     * @param encryptedText qb加密 可以直接传null
     */
    public static final void asyncInitSdkQB(Application application, String appKey, String appSecret, String encryptedText,
                                            FaceCommonCallBack<OpenIDCallBck> OpenIDcall, FaceCommonCallBack<Boolean> settingCallBack,
                                            AsyncInitListener mListener) {
        // A null application or an empty key or secret is reported through the listener at once,
        // before any shared state changes.
        if (application == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            if (mListener != null)
                mListener.onFailure();
            return;
        }
        OpenIDT = OpenIDcall;
        try {
            if (!isinit) {
                mContext = application.getApplicationContext();
                SuRes.getSingleton().Init(application, encryptedText);
                asyncTask(settingCallBack);
                // Success is reported as soon as the thread has started, before the configuration
                // has loaded; settingCallBack goes to the config load instead.
                if (mListener != null)
                    mListener.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null)
                mListener.onFailure();
        }
    }

    /**
     * 初始化sdk2.0
     *
     * @param application
     */
    public static final void asyncInitSdk(Application application, String appKey, String appSecret, AsyncInitListener mListener) {
        /* qb加密 可以直接传null */
        asyncInitSdkQB(application, appKey, appSecret, null, null, null, mListener);
    }

    private static void asyncTask(final FaceCommonCallBack<Boolean> mSettingLoadSec) {
        Thread aSyncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ConfigUtil.getInstance().getConfig(mSettingLoadSec);
                StaticAccelerate.getInstance().initByNoMainThread(mContext);
                // Set last, after both loads return, so true means configuration and acceleration
                // data were already prepared; if either call throws, the thread ends and this
                // stays false.
                isinit = true;
            }
        }, " JD init asyncTask ");
        aSyncThread.setPriority(Thread.MIN_PRIORITY);
        aSyncThread.start();
    }

    /**
     * @param finalGetUrl 要打开的地址
     * @param additive    作为 "additive" 参数传给页面，可以传null
     */
    public void openJXUrlWebViewPage(String finalGetUrl, String additive) {
        openWebViewPage(finalGetUrl, null, false, additive, true, null);
    }

    /**
     * @param finalGetUrl      要打开的地址
     * @param additive         作为 "additive" 参数传给页面，可以传null
     * @param mContextActivity 上下文
     */
    public void openJXUrlWebViewPage(String finalGetUrl, String additive, Activity mContextActivity) {
        openWebViewPage(finalGetUrl, null, false, additive, true, mContextActivity);
    }

    /**
     * 控制更丰富的webview操作
     *
     * @param finalGetUrl      要打开的地址
     * @param sku              写入参数json的sku，可以传null
     * @param isTokenAcFinish  关闭取token后的中间页
     * @param additive         作为 "additive" 参数传给页面，可以传null
     * @param reserved         预留（未使用）
     * @param mContextActivity 上下文，为null时使用初始化时的Context
     */
    public void openWebViewPage(String finalGetUrl, String sku, boolean isTokenAcFinish, String additive, boolean reserved, Activity mContextActivity) {
        JSONObject jsonObject = new JSONObject();
        String bundleStr = null;
        try {
            // The payload is {"type":"-1","finalGetUrl":url,"sku":sku}, with a null or empty sku
            // written as an empty string; if building it throws, no activity is started.
            jsonObject.put("type", "-1").put("finalGetUrl", finalGetUrl).put("sku", StringUtil.isEmpty(sku) ? "" : sku);
            bundleStr = jsonObject.toString();
        } catch (JSONException e) {
            Log.e("kepler errnet2", "new JSONObject errnet2 ,can not cache");
            e.printStackTrace();
            return;
        }

        if (mContextActivity != null) {
            Intent mIntent = new Intent(mContextActivity, WebViewActivity.class);
            if (additive != null)
                mIntent.putExtra("additive", additive);
            mIntent.putExtra("params", bundleStr);
            mIntent.putExtra("param_isGetTokenAcFinish", isTokenAcFinish);
            mContextActivity.startActivity(mIntent);
        } else {
            try {
                if (mContext != null) {
                    Intent intent = new Intent();
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK; mContext comes from getApplicationContext, so in
                    // practice the flag is always added.
                    if (!(mContext instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    if (additive != null)
                        intent.putExtra("additive", additive);
                    intent.putExtra("params", bundleStr);
                    intent.putExtra("param_isGetTokenAcFinish", isTokenAcFinish);
                    intent.setClassName(mContext, WebViewActivity.class.getName());
                    mContext.startActivity(intent);
                } else
                    throw new Exception("Exception Context is null ");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.logd("启动activity", "" + e.getMessage());
            }
        }
    }

    /**
     * 始终返回true
     */
    public boolean isKeplerLogined() {
        return true;
    }

    public static String getMode() {
        return DevSetting.getMode();
    }

    /**
     * Writes the dev flag straight into DevSetting, so it affects every reader of isDev_ShowDie.
     */
    public static void setD(boolean b) {
        DevSetting.isDev_ShowDie = b;
    }
}
