/*
 * Hosts a web page inside a RelativeLayout with a title bar, a progress bar, a network-error panel
 * and a JXWebView, and sends every navigation through ConfigUtil rules that rewrite the URL, sync
 * cookies and adjust the title bar before loading. Pages call back into the app through three
 * JavaScript objects; the main one, JDJSBridge, exposes jsLoad, which finds a public one-String
 * method on the bridge by reflection and returns its result directly or runs it as a JavaScript
 * callback. Back presses go through goBack, which walks the WebView history using ConfigUtil's
 * redirect states and the recorded login URLs to pick how far to step back or whether to finish
 * the activity. The host activity has to forward onResume, onRestart, onDestroy, onActivityResult
 * and onRequestPermissionsResult, or file uploads, downloads and the WX login receiver never
 * finish. State such as bridgeUrl, pageurl, title and the upload callbacks is written by WebView
 * callbacks and read by later calls.
 */
package com.kepler.jx.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.WXlogin.Constants;
import com.WXlogin.WXUtil;
import com.app.AppConfig;
import com.bean.User;
import com.jd.jdsdk.R;
import com.kepler.jx.Listener.FaceCommonCallBack;
import com.kepler.jx.hybrid.controller.StaticAccelerate;
import com.kepler.jx.hybrid.webview.BaseWebViewClient;
import com.kepler.jx.login.JXApiManager;
import com.kepler.jx.sdk.control.ConfigUtil;
import com.kepler.jx.sdk.control.ExManger;
import com.kepler.jx.sdk.dev.DevSetting;
import com.kepler.jx.sdk.dev.LogUtil;
import com.kepler.jx.sdk.dev.SuTimeItem;
import com.kepler.jx.sdk.util.BASE64Encoder;
import com.kepler.jx.sdk.util.Base64;
import com.kepler.jx.sdk.util.CookieUtil;
import com.kepler.jx.sdk.util.JXConstants;
import com.kepler.jx.sdk.util.SharePreferenceutils;
import com.kepler.jx.sdk.util.StringUtil;
import com.kepler.jx.sdk.util.SuRes;
import com.kepler.jx.sdk.util.UrlUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences lint for inflate params, newer APIs and enabled JavaScript across the whole class. The
 * view is also the click listener for its own title-bar buttons, and onClick tells them apart by
 * the resource ids that initIDs stores.
 */
@SuppressLint({ "InflateParams", "NewApi", "SetJavaScriptEnabled" })
class JXView extends RelativeLayout implements View.OnClickListener {
    // Set in init by casting the constructor's context. It is used to start activities, check
    // permissions, register broadcasts and show toasts. It stays null when the context is not an
    // Activity, because the cast throws before the assignment and init stops.
    private Activity myActivity;
    private JXWebView jdWebView;
    // While this is true, keplerChangeUrl records every final URL in loginUrlSet. goBack sets it
    // back to false once that set is empty.
    boolean isInKeplerLoginProcess;//是否提在登录流程中
    boolean isLoginSucceed;//是否登录成功。如果登录成功就需要多返回一次界面
    private boolean isGetTokenAcFinishCancel;
    // goBack removes entries from this set as its history walk passes them.
    private HashSet<String> loginUrlSet = new HashSet<String>();//登录的URL 集合。在该类返回时会根据该变量算跳回多少次
    // Pending file-chooser callbacks: uploadMessage comes from the legacy openFileChooser
    // overloads and uploadMessageAboveL from onShowFileChooser. onActivityResult answers whichever
    // one is set and then clears it.
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    public static final int MAX_TIME = 3000000;

    // The last URL that changeViewByUrl applied to the title bar.
    String oldUrl;
    private ImageButton backImage;
    private TextView imageClosed;//title
    private TextView et_search;//地址栏
    private ProgressBar progressbar;
    // The highest progress shown during the current load. onProgressChanged ignores lower values,
    // and both it (at 100) and onPageFinished reset this to 0.
    int progressBarPro = 0;
    private View titleLayout;
    private TextView webtitle;
    private IClosePage closePage;
    // Only the PDF-viewer path of loadParamsInKepler sets this. While it is null, onPageFinished
    // asks the page for its HTML so a title can be extracted.
    String title = null;//title

    long lastTime = 0;
    private String StartUrl = "";//开始加载的URL
    // Set in onPageFinished. The retry button reloads it, or StartUrl when it is still empty.
    private String pageurl = "";//当前加载的页面URL
    // Volatile because viewLoadUrl and onPageStarted write it on the UI thread, while jsLoad reads
    // it on the thread WebView uses for JavaScript interface calls.
    private volatile String bridgeUrl = "";//the page whose scripts reach the bridge: loaded or started last
    private String redirect_url = "";
    private ImageButton barSacn;
    private  ImageButton sdk_more_select;//更多选项 
    // Supplied by the host. onClick calls it for the scan button and does nothing while it is
    // null.
    public IBarScan barScanMothod;
    int BAR_SCAN_CODE = 10001;
    // Filled only in the constructor, and only when a systemId is given.
    private JSONObject additiveJson = new JSONObject();
    // Extra request headers sent with every viewLoadUrl. init adds the WYSG_m entry.
    private Map<String, String> headMap = new HashMap<String, String>();
    // Key/value store that pages write through setjsContextKeyValue_134.
    private Map<String, String> jsContextMap = new HashMap<String, String>();

    SelectMoreListView mSelectMoreListView;//下拉选择框
    private LinearLayout sdk_more_select_lay_id;//更多选项的 layout Id
    public CookieUtil cookieutil;
    // Request code of the chooser started by openImageChooserActivity. onActivityResult answers a
    // pending upload only for this code.
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    // createCameraIntent rewrites this and file every time a chooser opens. onActivityResult falls
    // back to this photo when the result carries no data and the file exists with a non-zero
    // length.
    Uri imageUri;
    // Gate for loadFile. onRequestPermissionsResult clears it on a storage denial and sets it on a
    // grant; onRestart sets it again.
    boolean downLoadMark = true;
    public int CREAM_REQUEST_CODE = 101101;
    // Request code of the storage-permission prompt that loadFile raises.
    // onRequestPermissionsResult matches on it.
    private int STROGE_WRITE_CODE = 101102;
    File file;
    // The order of steps matters. mHandler must exist before init, because init's steps and every
    // later posted script use getHandlerKepler. checkChange starts config retrieval before the
    // first URL is loaded. The type argument is the JSON string that loadParamsInKepler reads.
    public JXView(String type,String systemId,boolean isDev, Context context) {
        super(context);
        if(!StringUtil.isNull(systemId)){
            try {
                // The systemId passes through UrlUtil.encode twice before it is stored as
                // keplerCustomerInfo. actId and ext come from the JXGlobalParameter singleton.
                additiveJson.put("keplerCustomerInfo", UrlUtil.encode(UrlUtil.encode(systemId)));
                 //传入customerInfo
                additiveJson.put("actId", JXGlobalParameter.getSingleton().getActId());//活动id
                additiveJson.put("ext", JXGlobalParameter.getSingleton().getExt());//三方自定义接入参数
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The no-argument Handler binds to the looper of the thread that builds the view, normally
        // the main thread. Scripts from loadJSOnUI and all the delayed runnables run on that
        // thread.
        mHandler = new Handler();
        checkChange();//check 是否有下发的配置信息
        init(context,type);
    }
    Handler mHandler;
    Handler getHandlerKepler(){
        return mHandler;
    }


    // Asks ConfigUtil for the delivered configuration with a callback that only logs its arrival
    // and returns false. It then asks StaticAccelerate to check its own state.
    void checkChange(){
        ConfigUtil  configUtil =  ConfigUtil.getInstance();
        configUtil.getConfig(new FaceCommonCallBack<Boolean>() {
            @Override
            public boolean callBack(Boolean... data) {
                LogUtil.logd("suwg", " 配置获取到");

                return false;
            }
        });
        StaticAccelerate.getInstance().checkChange();
    }
    public void onResume(){
        // Calls the page's myrefresh(). Because loadJSOnUI wraps it in try/catch, a page without
        // that function only logs a console error.
        loadJSOnUI("myrefresh();") ;
    }
    public void onRestart(){
        // Re-enables downloads so that a storage permission denied earlier is requested again on
        // the next loadFile. It then calls the page's onActivityOnRestart().
        downLoadMark = true;
        loadJSOnUI("onActivityOnRestart();") ;
    }
    public void onPause() {
    }

    public void onDestroy(){
        // Unregisters a WX login receiver that is still waiting, so it does not outlive the view.
        onUnWx();
    }

    public void onStop() {
    }

    private void init(Context context,String type) {//初始化
        // Steps run in a fixed order. initIDs fills the resource ids that every later lookup uses.
        // The bottom layout is added so the title, progress and error views exist in this view's
        // tree. initWebview creates jdWebView and mWebSettings before loadParamsInKepler loads the
        // first URL. Any exception, including a context that is not an Activity, skips the
        // remaining steps and is reported through ExManger.
        try {
            myActivity = (Activity) context;
            LogUtil.logd("suwg",myActivity.getClass().getName());
            // Only logs when the host activity is not the expected activity class. Setup continues
            // either way.
            if(myActivity==null|| !"com.kepler.jd.sdk.WebViewActivity".equals(myActivity.getClass().getName())){
                Log.e("-1","context change");
            }
            // This marker is sent as a request header on every load. Unless DevSetting disables
            // it, settingWebView also appends it to the user agent.
            headMap.put("WYSG_m","WYSG_m");
            cookieutil = new CookieUtil(getContext());
            initIDs();//初始化ID
            addView(SuRes.getSingleton().getViewByid("web_bottom_layout"));

            initTitleLayout(context);//初始化title
            initWebview(context,type);//初始化加载数据
            initNetErrorLayout(context);//初始化错误页面，或初始之后隐藏;手机没网时显示
            loadParamsInKepler(type);//处理参数

        } catch (Exception e) {
            //异常捕获
            ExManger.sendBack(e, "2016061349811") ;
            LogUtil.logCoreE(e);
        }

    }

    // Wraps plain script in try/catch, so a failing or missing page function only logs jsrunerr to
    // the console. Text already starting with javascript: is loaded as it is. For example,
    // myrefresh(); becomes javascript:try{ myrefresh();  }catch(e){...};. The load is posted to
    // the handler, so it runs later on the handler's thread even when called from the bridge
    // thread. Returns true once posted, or false when there is no WebView yet.
    public boolean loadJSOnUI(final String js) {//在UI线程执行js
        if (jdWebView != null) {
            getHandlerKepler().post(new Runnable() {
                @Override
                public void run() {
                    String jsUrl = js;
                    if (!js.startsWith("javascript:")) {
                        jsUrl = "javascript:try{ " + js + "  }catch(e){ console.log('jsrunerr:'+e.message) ;};";
                    }
                    jdWebView.loadUrl(jsUrl);
                }
            });
            return true;
        }
        LogUtil.logd("suwg", "js run webview is null");
        return false;
    }

    // Builds the drop-down menu. Choosing an item hides the menu and loads the item's URL unless
    // it is empty; after the WebView is gone it only hides the menu. If construction throws, the
    // more button is hidden and the menu is never attached.
    @Deprecated
    private void initSelectMorelayout() {//初始化下拉选择
        try {
            mSelectMoreListView = new SelectMoreListView(myActivity);
            mSelectMoreListView.setCommonCallBack(new FaceCommonCallBack<SelectMoreListView.SelectMoreItem>() {
                @Override
                public boolean callBack(SelectMoreListView.SelectMoreItem... items) {
                    sdk_more_select_lay_id.setVisibility(View.INVISIBLE);
                    if (jdWebView == null) {
                        return true;
                    }
                    if (items != null && items.length > 0) {
                        SelectMoreListView.SelectMoreItem item = items[0];
                        if (!StringUtil.isNull(item.url)) {
                            loadURlInkepler(item.url);
                        }
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            sdk_more_select.setVisibility(View.GONE);
            return;
        }
        // This lookup needs Ridsdk_more_select_lay_id, so initIDs must already have run.
        sdk_more_select_lay_id = (LinearLayout) SuRes.getSingleton().findViewById(Ridsdk_more_select_lay_id, this);
        sdk_more_select_lay_id.addView(mSelectMoreListView);
    }


    // Resource ids copied from R by initIDs. View lookups and onClick's dispatch compare against
    // these fields, and each one reads 0 until initIDs has assigned it.
    int Rdrawablesdk_title_bg_with_shadow;
    int Rlayoutweb_bottom_layout;
    int Rlayoutsdk_title_layout;
    int Ridsdk_title_id;
    int Ridweb_view_lin;
    int Ridsdk_title;
    int Ridsdk_back;
    int Ridsdk_search_id;
    int Ridsdk_BarScan;
    int Ridsdk_title_search;
    int Ridsdk_closed;

    // Must run before any view lookup, because findViewById and onClick depend on the values
    // copied here. The search field's id is stored under both Ridsdk_search_id and
    // Ridsdk_title_search.
    private  void initIDs(){
        Rlayoutweb_bottom_layout= R.layout.web_bottom_layout;

        Ridsdk_title_id=R.id.sdk_title_id;
        Ridweb_load_progressbar= R.id.web_load_progressbar;
        Ridweb_view_lin= R.id.web_view_lin;
        Ridglobal_loading_container= R.id.global_loading_container;

        Ridsdk_title= R.id.sdk_title ;
        Ridsdk_back = R.id.sdk_back;
        Ridsdk_search_id= R.id.et_search ;
        Ridsdk_BarScan= R.id.bar_scan ;
        Ridsdk_title_search = R.id.et_search;

        RidbtnReload= R.id.btnReload;
        Ridbtncheck= R.id.btnCheck;
        Ridsdk_closed = R.id.sdk_closed ;
        Ridglobal_loading_container= R.id.global_loading_container ;
        Ridweb_load_progressbar= R.id.web_load_progressbar;
        Rlayoutneterror_layout= R.layout.neterror_layout;
        Rlayoutsdk_title_layout= R.layout.sdk_title_layout ;
        Ridsdk_select_more = R.id.sdk_more_select;
        Ridsdk_more_select_lay_id= R.id.sdk_more_select_lay_id;
        Ridsdk_title_tabs_layout = R.id.sdk_title_tabs_layout;

    }



    private void initTitleLayout(Context context) {
        // Looks up the title-bar widgets inside this view and makes the view the click listener
        // for back, close, more, search and scan. A missing widget throws a NullPointerException;
        // init catches it, and the later init steps never run.
        titleLayout = SuRes.getSingleton().findViewById(Ridsdk_title_id, this);
        webtitle=(TextView) SuRes.getSingleton().findViewById(Ridsdk_title, this);
        imageClosed=(TextView) SuRes.getSingleton().findViewById(Ridsdk_closed, this);
        backImage=(ImageButton) SuRes.getSingleton().findViewById(Ridsdk_back, this);
        sdk_more_select=(ImageButton) SuRes.getSingleton().findViewById(Ridsdk_select_more, this);
        barSacn=(ImageButton) SuRes.getSingleton().findViewById(Ridsdk_BarScan, this);
        et_search = (TextView) SuRes.getSingleton().findViewById(Ridsdk_title_search, this);


        backImage.setOnClickListener(this);
        imageClosed.setOnClickListener(this);
        sdk_more_select.setOnClickListener(this);
        et_search.setOnClickListener(this);
        barSacn.setOnClickListener(this);
        // The progress bar is shared by JDWebChromeClient, which shows it as progress rises, and
        // by onPageFinished, which hides it.
        progressbar = (ProgressBar) SuRes.getSingleton().findViewById(Ridweb_load_progressbar, this);
    }

    private void hiddenInput() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for this view's window. knowledgeChangePageView calls it before
        // clearing the search field.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    // Panel shown by onReceivedError on a host lookup failure and hidden again by the retry
    // button.
    private View netErrorView = null;

    int Ridglobal_loading_container;
    int Ridweb_load_progressbar ;
    int Rlayoutneterror_layout ;
    int RidbtnReload ;
    int Ridbtncheck;

    private void initNetErrorLayout(Context context) {//如果没网的提示布局
        try {
            netErrorView = SuRes.getSingleton().findViewById(Ridglobal_loading_container, this);

            // Hidden at start; only onReceivedError reveals it.
            netErrorView.setVisibility(View.GONE);
            SuRes.getSingleton().findViewById(RidbtnReload, this).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // Retries only when UrlUtil reports a network. Otherwise it shows a toast and
                    // keeps the panel. On success the panel hides, and 100 ms later it reloads
                    // pageurl, the last page that finished, or StartUrl when no page has finished
                    // yet.
                    if (UrlUtil.getNetWork(arg0.getContext())) {
                        netErrorView.setVisibility(View.GONE);
                        getHandlerKepler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                String loadUrl = StringUtil
                                        .isEmpty(pageurl) ? StartUrl : pageurl;
                                loadURlInkepler(loadUrl);//换参数之后在进行加载
                            }
                        }, 100);

                    } else {
                        Toast.makeText(getContext(), "请检查您的网络", Toast.LENGTH_SHORT).show();
                    }

                }
            });



            // Opens the system app-details screen for this package, where its permissions can be
            // changed. Any failure to start it is swallowed.
            SuRes.getSingleton().findViewById(Ridbtncheck, this).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        Uri packageURI = Uri.parse("package:" + myActivity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        myActivity.startActivity(intent);
                    }catch (Throwable e){

                    }

                }
            });


        } catch (Exception e) {
            //捕获异常
            ExManger.sendBack(e, "20160321349813") ;
			LogUtil.logCoreE(e);
        }

    }

    int Ridsdk_select_more;
    int Ridsdk_more_select_lay_id ;
    int Ridsdk_title_tabs_layout ;

    // goBack calls this first. When the menu is open it is hidden and the back press counts as
    // handled.
    boolean showMoreViewGone(){
        if( sdk_more_select_lay_id!=null && sdk_more_select_lay_id.isShown() ){
            sdk_more_select_lay_id.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }




    @SuppressLint({ "SetJavaScriptEnabled", "ClickableViewAccessibility" })
    private void initWebview(Context context , String json) {//初始化webview
        try {
            RelativeLayout webview_container = (RelativeLayout) SuRes.getSingleton().findViewById(Ridweb_view_lin, this);
            jdWebView = new JXWebView(getContext());
            settingWebView();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT) ;
            // With the dev padding flag, the WebView gets 20 px margins and this view is painted
            // yellow around it.
            if(DevSetting.isDev_showWebViewPadding){
                params.setMargins(20,20,20,20);
                this.setBackgroundColor(0xffffff00);
            }
            webview_container.addView(jdWebView, params);
        }catch (Exception e){
            ExManger.sendBack(e,"201603213498232") ;
            LogUtil.logCoreE(e);
        }


    }


    // Reads the JSON given to the constructor. Only type "-1" does anything: it loads finalGetUrl
    // through loadURlInkepler. A missing type key makes getString throw; the error is reported and
    // nothing loads.
    private void loadParamsInKepler(String json) {//处理参数
        String type;
        try{
            JSONObject jsonObject =new JSONObject(json);
            type = jsonObject.getString("type");

            if (!TextUtils.isEmpty(type)) {
                if ("-1".equals(type)) {
                    StartUrl = jsonObject
                            .optString("finalGetUrl");
                    try {
                        if(StartUrl.startsWith(JXConstants.PDF_static_Url)){
                            // The bundled viewer page fetches the document from the server.
                            mWebSettings.setAllowUniversalAccessFromFileURLs(true);
                            // The text after the viewer prefix is the Base64 string that loadPDF
                            // produced. Its decoded form is the document address, and the part
                            // after its last slash becomes the title. For example, a decoded
                            // .../files/report.pdf gives report.pdf. Because title is now
                            // non-null, onPageFinished does not extract another one.
                            String tempUrl = StartUrl.replace(JXConstants.PDF_static_Url,"");
                            byte[] jsonByte = Base64.decode(tempUrl.getBytes());
                            String lstr = new String(jsonByte);
                            title = 	lstr.substring(lstr.lastIndexOf("/")+1);
                            setUITitleName(title);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    loadURlInkepler(StartUrl);

                }
            }
        }catch (Exception e){
            ExManger.sendBack(e, "2016032134982323") ;
            LogUtil.logCoreE(e);
        }

    }


    // Kept as a field so loadParamsInKepler can change file-URL access for the PDF viewer after
    // settingWebView has run.
    WebSettings mWebSettings ;
    private void settingWebView( ) {//设置webview
        mWebSettings = jdWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        // Every page is fetched without the HTTP cache. DOM storage, databases and the app cache
        // stay on for page scripts.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        // File URLs may not read other file URLs or any other origin. loadParamsInKepler turns
        // universal access back on only when the start URL is the PDF viewer.
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        // Pairs with onGeolocationPermissionsShowPrompt, which grants every request.
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        try {
            mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }catch (Exception e){

        }
        // Remote debugging turns on only with the dev flag, and only on API 19 and later, where
        // the static method exists.
        if(DevSetting.isDev_Log__ChromeShow){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }


        mWebSettings.setSupportZoom(true);

        mWebSettings.setBuiltInZoomControls(true);

        mWebSettings.setLoadWithOverviewMode(true);
        jdWebView.requestFocusFromTouch();
        jdWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // Appends the same WYSG_m marker that headMap sends as a header, unless the dev flag turns
        // it off.
        if(!DevSetting.isDev_CloseUA){
            String ua = mWebSettings.getUserAgentString();
            mWebSettings.setUserAgentString(ua+";WYSG_m=WYSG_m");
        }
        // The dev flag replaces the whole user agent with a fixed mobile-browser string, which
        // drops the marker appended above.
        if(DevSetting.isDev_UA_QQ){
            mWebSettings.setUserAgentString("User-Agent: Mozilla/5.0 (Linux; U; Android 6.0.1; zh-cn; MI 5 Build/MXB48T)"+
                    " AppleWebKit/537.36 (KHTML, like Gecko)Version/4.0 Chrome/37.0.0.0 MQQBrowser/6.9 Mobile Safari/537.36");
        }

        // local_obj receives page HTML for title extraction, JDNet answers connectivity checks,
        // and JDJSBridge carries jsLoad. In JDJsBridgeAndroidUIBack only jsLoad has
        // @JavascriptInterface; its other public one-String methods are reached through jsLoad's
        // reflective lookup.
        jdWebView.addJavascriptsInterface(new InJavaScriptLocalObj(), "local_obj");
        jdWebView.addJavascriptsInterface(new JDNet(), "JDNet");
        jdWebView.addJavascriptsInterface(new JDJsBridgeAndroidUIBack(),"JDJSBridge");

        // JDBaseWebViewClient routes every navigation through keplerChangeUrl. JDWebChromeClient
        // drives the progress bar, geolocation and file uploads.
        jdWebView.setWebViewClient(new JDBaseWebViewClient());
        jdWebView.setWebChromeClient(new JDWebChromeClient());


    }


    private boolean isOtherSKUUrl(String url) {//是否是SKU页面
        // True when ConfigUtil.isSkuStatr returns a positive value. Such URLs skip the
        // isUnNeedLoadUrl check in both loadURlInkepler and shouldOverrideUrlLoading. An exception
        // is reported and counts as false. SuTimeItem records how long the check took, along with
        // its outcome.
        SuTimeItem timeItem = new SuTimeItem("判断维度：SKU类型");
        try {
            if (ConfigUtil.getInstance().isSkuStatr(url) > 0) {
                timeItem.end("是");
                return true;
            }
        }catch (Exception e){
            ExManger.sendBack(e,"2016032134983434") ;
            LogUtil.logCoreE(e);
        }
        timeItem.end("非");
        return false;
    }



    private boolean isUnNeedLoadUrl(String url) {//判断是否需要加载
        // Returns true, meaning the URL is dropped, exactly when ConfigUtil.isblack returns false.
        // An exception is reported and counts as false, so that URL is still loaded.
        SuTimeItem timeItem = new SuTimeItem("判断维度：特殊url");
        try {
            if (!ConfigUtil.getInstance().isblack(url)) {
                timeItem.end("黑名单");
                return true;
            }
        }catch (Exception e){
            ExManger.sendBack(e,"201603213494348") ;
            LogUtil.logCoreE(e);
        }
        timeItem.end("");
        return false;
    }

    private void keplerChangeUrl(String Url) {//在系统进行跳转
        // Turns a requested URL into the one that is actually loaded: first URLParameters, then
        // ConfigUtil's jump mapping, then its added parameters. The title text is cleared first;
        // onPageFinished, showSource or setTitle fills it again. Cookies are synced for the final
        // URL before the load starts, so the request carries them, and the title bar is adjusted
        // for that same URL.
        SuTimeItem timeItem = new SuTimeItem("判断维度：换参");
        if(this.webtitle != null)
            webtitle.setText("");
        try{
            String safeUrl = URLParameters(Url);//处理URL参数
            Url = ConfigUtil.getInstance().getJump(safeUrl) ;  //是跳转
            Url = ConfigUtil.getInstance().addUrlpramer(Url) ;//是否追加参数
            // Records the final URL rather than the requested one, because goBack compares history
            // entries, which hold the URLs actually loaded.
            if (isInKeplerLoginProcess) {//算登录的URL需要记录下来找到它的父节点。返回到它的父节点
                loginUrlSet.add(Url);
            }
            timeItem.end(Url);
            // Dev flag only: every occurrence of https in the URL becomes http.
            if(DevSetting.isDev_ShowHttps && Url.startsWith("https")){
                Url = Url.replace("https","http");
            }
            resetCookie(Url);
            changeViewByUrl(Url);

            viewLoadUrl(Url);
        }catch (Exception e){
            ExManger.sendBack(e,"2016032134984545") ;
            LogUtil.logCoreE(e);
        }
    }

    private void resetCookie(String url){
        // Syncs cookies into the WebView's store for this URL; keplerChangeUrl calls it before
        // each load.
        cookieutil.syncCookieByAddNeedWay(getContext(),url);
    }

    private void viewLoadUrl(String url) {

        try {
            // A javascript: URL runs inside the current page, so bridgeUrl keeps naming that page.
            // A javascript: URL has no host, and treating it as the page would make jsLoad's host
            // check reject every call.
            if (!url.startsWith("javascript:")) bridgeUrl = url;
            // headMap adds the WYSG_m header to this request.
            jdWebView.loadUrl(url,headMap);
        }catch (Exception e){
            ExManger.sendBack(e,"201603213498454") ;
            LogUtil.logCoreE(e);
        }
    }

    public String URLParameters(String Url) {
        try{
            // isSaveUrlParameters is called only for its effect, and its result is not used. The
            // URL is replaced by getNewURlParameters only when isGetUrlhashMap says so. On an
            // exception, the URL as it stood at that point is returned.
            ConfigUtil.getInstance().isSaveUrlParameters(Url);//判断是否保存参数
            if(ConfigUtil.getInstance().isGetUrlhashMap(Url)){
                Url = ConfigUtil.getInstance().getNewURlParameters(Url);
            }
        }catch (Exception e){
            ExManger.sendBack(e,"2016032134985656") ;
            LogUtil.logCoreE(e);
        }

        return Url;
    }



    private Intent createDefaultOpenableIntent() {
        // Create and return a chooser with the default OPENABLE
        // action and the camera option.

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        Intent chooser = createChooserIntent(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);

        return chooser;
    }

    private Intent createChooserIntent(Intent... intents) {
        // Wraps the given intents as initial options of an ACTION_CHOOSER intent titled File
        // Chooser. The caller adds the main intent.
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        return chooser;
    }

    private Intent createCameraIntent() {
        // The photo's target is DCIM/browser_photos/<current time in milliseconds>.jpg. The file
        // and its Uri are stored in fields so onActivityResult can return the photo when the
        // camera result carries no data.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser_photos");
        cameraDataDir.mkdirs();
        String mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        file= new File(mCameraFilePath);
        imageUri = Uri.fromFile(file);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        return cameraIntent;
    }

    private Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private Intent createSoundRecorderIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }
    private void openImageChooserActivity() {
        Intent i = createDefaultOpenableIntent() ;
        // The result comes back only if the host activity forwards onActivityResult with
        // FILE_CHOOSER_RESULT_CODE.
        myActivity.startActivityForResult(i, FILE_CHOOSER_RESULT_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Does nothing when neither callback is pending. When both are pending, the array
            // callback wins.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                // Legacy path: returns the picked item's data URI when the result is RESULT_OK.
                // Otherwise it returns the camera photo when its file exists and is non-empty, and
                // otherwise null. The callback is then cleared, so the next chooser stores a fresh
                // one.
                Uri result = null;
                if(intent != null && resultCode == myActivity.RESULT_OK)
                    result = intent.getData();
                if(result == null){
                    boolean isExists = file.exists();
                    long length = file.length();
                    if(isExists && (length > 0))
                        result = imageUri;
                }
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
        // For this request code it only logs the result code.
        if(requestCode == STROGE_WRITE_CODE){
            Log.v("jxview","申请结果："+resultCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grant array counts as denied. A denial blocks loadFile until onRestart or a
        // later grant sets the mark again. A grant does not itself start the download that asked
        // for it; the page has to call loadFile again.
        if(requestCode==STROGE_WRITE_CODE ){
            if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Log.v("jxview","获得权限成功");
                downLoadMark= true;
            }else{
                Log.v("jxview","导入权限失败");
                downLoadMark= false;
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == myActivity.RESULT_OK) {
            if (intent == null) {
                boolean isExists = file.exists();
                long length = file.length();
                if(isExists && (length > 0)) {
                    results =new Uri[]{imageUri};
                }
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }
    class JDWebChromeClient extends WebChromeClient {
        /**
         * Whether the bar has been made visible during the current load, so VISIBLE is set only
         * once per load.
         */
        boolean isShow;

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Grants location to every origin for this request only, since retain is false, so the
            // WebView asks again next time.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }



        @Override
        public void onReceivedTitle(WebView view, String title) {//获取到网页标题
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides and both trackers reset. Below 100, only rising values are
            // shown: for example, 30, then 20, then 60 shows 30 and 60 and skips 20.
            if(newProgress == 100){
                progressBarPro = 0;
                isShow = false;
                progressbar.setVisibility(View.GONE);
            }else{
                if(newProgress>progressBarPro){
                    if(!isShow){
                        progressbar.setVisibility(View.VISIBLE);
                        isShow = true;
                    }
                    progressbar.setProgress(newProgress);
                    progressBarPro = newProgress;
                }
            }

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // With a null view, returning true marks the alert as handled, so no dialog is shown.
            if(view==null){
                return true;
            }
            return super.onJsAlert(view, url, message, result);
        }

        // 旧版WebView调用的文件选择回调
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // All three legacy overloads store the single-URI callback, ignore the accept-type and
            // capture hints, and open the same image chooser.
            uploadMessage = uploadMsg;
            openImageChooserActivity();
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            uploadMessage = uploadMsg;
            openImageChooserActivity();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadMessage = uploadMsg;
            openImageChooserActivity();
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that the callback will be answered;
            // onActivityResultAboveL does that, sending null when nothing was picked.
            // fileChooserParams is not consulted.
            uploadMessageAboveL = filePathCallback;
            openImageChooserActivity();
            return true;
        }


    }



    // Sends page navigation through the view's own loading path and keeps the title bar, bridge
    // origin, retry URL and progress bar in step as loads start and finish.
    class JDBaseWebViewClient extends BaseWebViewClient { //复写shouldOverrideUrlLoading实现不跳到跳用系统浏览器加载页面

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.logd("suwg","onReceivedError"+errorCode +" "+description+"  "+failingUrl );
            // Only error code -2, WebViewClient.ERROR_HOST_LOOKUP, shows the network panel. The
            // page body is then replaced by a retry notice through a javascript: URL, which passes
            // through loadURlInkepler's checks like any other URL.
            if(errorCode==-2){
                if(netErrorView!=null) {
                    netErrorView.setVisibility(VISIBLE);
                    loadURlInkepler("javascript:document.body.innerHTML='重试中....'");
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String Url) {//全部再该进行处理例如换参
            // Always returns true, so the WebView never follows a link on its own; accepted URLs
            // are loaded again through keplerChangeUrl, with rewriting, cookies and headers. An
            // empty URL and the scheme tested by isOpenApp are dropped.
            LogUtil.logd("suwg", "加载shouldOverride--"+Url);

            if (DevSetting.isDev_ShowTime && mDevRunTimeAc != null) {
                mDevRunTimeAc.shouldOverrideUrlLoading(Url);
            }
            if (TextUtils.isEmpty(Url)) {
                return true;
            }
            boolean isWeixin = Url.startsWith("weixin:");
            boolean isOpenApp = Url.startsWith("openapp.jdmobile:");
            // Only the scheme tested by isWeixin is handed to the system, as an ACTION_VIEW intent
            // in a new task. A failure to start it is logged, and the link still counts as
            // handled.
            if (isWeixin || isOpenApp) {
                if(isOpenApp){
                    return true;
                }
                Intent intent;
                try {
                    intent = new Intent(Intent.ACTION_VIEW,Uri.parse(Url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP) ;
                    getContext().startActivity(intent);
                } catch ( Exception e) {
                    e.printStackTrace();
                    LogUtil.logCoreE(e);
                }
                return true;
            }


            // The two ifs are nested: a non-SKU URL that isUnNeedLoadUrl rejects is dropped, while
            // SKU URLs always go on.
            if(!isOtherSKUUrl(Url))//判断是不是sku非则需要交给jdwebview进行加载
            if(isUnNeedLoadUrl(Url)) {//判断怎是否需要进行加载可能不需要加载。
                return true;
            }
            // Adjusts the title bar for the raw URL straight away; keplerChangeUrl adjusts it
            // again for the rewritten URL.
            changeViewByUrl(Url);
            keplerChangeUrl(Url);//jd跳转
            return true;
        }




        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.logd("suwg", "加载onPageStarted--"+url);
            super.onPageStarted(view, url, favicon);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The URL the WebView actually started can differ from the one given to viewLoadUrl.
            // jsLoad's host check follows this value.
            bridgeUrl = url;
            changeViewByUrl( url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.logd("suwg", "加载onPageFinished----"+url);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Remembered so the retry button can reload the last page that finished.
            pageurl = url;


            // Only while no title is known: the inner HTML of the html element is sent to
            // local_obj.showSource, which picks out the title text.
            if(StringUtil.isNull(title)){
                view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>','"+url+"');");//解析title
            }
            // Pages whose URL contains either of the two hard-coded fragments get a script one
            // second after finishing. The first calls the page's checkIn(); the second clicks the
            // element with id clockIn.
            if(url.contains("erp.jd.com/index")){
                getHandlerKepler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadJSOnUI("checkIn();");
                    }
                },1000);
            }else if(url.contains("kaoqin.jd.com")){
                getHandlerKepler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadJSOnUI("document.getElementById(\"clockIn\").click();");
                    }
                },1000);
            }
            // Hides the bar even if onProgressChanged never reported 100, and resets the tracker
            // for the next load.
            if (progressbar != null) {
                progressbar.setProgress(100);
                progressBarPro = 0;
                progressbar.setVisibility(View.GONE);
            }


            super.onPageFinished(view, url);
            // Dev flag only: the activity closes five seconds after each page finishes.
            if (DevSetting.isDev_ShowDie) {
                getHandlerKepler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeActivity();
                    }
                }, 5000);
            }
        }

    }




    public void setUITitleName(final String title){
        // Posts to the view's thread, because callers include the bridge thread and showSource's
        // worker thread. The title is decoded by UrlUtil.getDecode; if that throws, the text stays
        // empty and the title is cleared.
        this.post(new Runnable() {
            @Override
            public void run() {
                String t ="";
                try {
                    t = UrlUtil.getDecode(title);
                } catch (Exception e) {
                    ExManger.sendBack(e,"2016032134989898") ;
                    LogUtil.logCoreE(e);
                }
                // Titles longer than 13 characters become their first 10 characters plus ..., so a
                // 14-character title shows as 13 characters. Titles of 13 or fewer show whole.
                if (!TextUtils.isEmpty(t) && t.length()>13){
                    t = t.substring(0, 10)+"...";
                }
                webtitle.setText(t);
            }
        });
    }




    // Cache of bridge targets by jsLoad prefix. getByName returns the bridge itself, so every
    // entry maps to the same object.
    private HashMap<String,Object> bridgeObjects = new HashMap<String, Object>();
    // Non-null only while a WX login result is awaited; onUnWx clears it.
    BroadcastReceiver WXBroadcastReceiver;
    // Registers a local broadcast receiver for the WX login action. On receipt it passes the
    // status code and token to the page's WXLoginStatusCallBack and then unregisters itself, so
    // each registration handles one result.
    void onWX(){
        IntentFilter filter = new IntentFilter(Constants.WXLogin);
        WXBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent!= null){
                    String loginStatus  = intent.getStringExtra(Constants.WXStatusCode);
                    String token = intent.getStringExtra(Constants.WXToken);
                    // Quoted as JS strings; % is escaped too, as a javascript: URL is decoded.
                    loadJSOnUI("WXLoginStatusCallBack(" + JSONObject.quote(loginStatus).replace("%", "\\x25") + "," + JSONObject.quote(token).replace("%", "\\x25") + ");");
                }
                onUnWx();
            }
        } ;
        LocalBroadcastManager.getInstance(myActivity).registerReceiver(WXBroadcastReceiver, filter);
    }
    void onUnWx(){
        // Does nothing when no receiver is registered, so both the receiver itself and onDestroy
        // can call it.
        if(WXBroadcastReceiver!=null){
            LocalBroadcastManager.getInstance(myActivity).unregisterReceiver(WXBroadcastReceiver);
            WXBroadcastReceiver = null;
        }
    }

    // Lines are joined without separators: lines a and b give ab. Any failure to open or read the
    // asset returns an empty string.
    public String getFromAssets(String fileName) {//读取assets文件内容
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;
            String result = "";
            while ((line = bufReader.readLine()) != null) {
                result += line;
            }
            return result;
        } catch (Exception e) {
            LogUtil.logCoreE(e);
            return "";
        }
    }

    // Exposed to pages as JDJSBridge. Pages call jsLoad with a name of the form prefix_method. Any
    // public method here that takes a single String can be reached that way, and its return value
    // either comes back to the page or is fed into a callback script.
    final class JDJsBridgeAndroidUIBack {
        /**
         * Splits the name at its first underscore: webviewCore_reLoadAddJs gives the key
         * webviewCore and the method reLoadAddJs. closeCurrentPage is served for any page. Every
         * other method needs bridgeUrl's host to match the host of JXConstants.server_address,
         * case ignored. Exceptions and errors all end in an empty string.
         */
        @JavascriptInterface
        public String jsLoad(String mothedPreAndMothed, String jsonParams,
                           String callBackPre, String callBackSuffix) {
            LogUtil.logd("suwg", "加载Js"+mothedPreAndMothed);
            try {
                String[] methods = mothedPreAndMothed.split("_");
                String key = methods[0];
                // A name without an underscore makes this substring start past the end. That
                // throws, and the call returns an empty string.
                String method = mothedPreAndMothed.substring(key.length() + 1);
                if(method.equals("closeCurrentPage")){
                    if (closePage != null) {
                        closePage.close();
                    }
                    return "" ;
                }
                // Only pages of the app's own server may run the bridge's methods.
                String pageHost = Uri.parse(bridgeUrl).getHost();
                if (pageHost == null || !pageHost.equalsIgnoreCase(Uri.parse(JXConstants.server_address).getHost())) {
                    return "";
                }
                Class cls = null;
                // The first call with a key resolves and caches its target; later calls reuse it.
                Object o = bridgeObjects.get(key);
                if (o == null) {
                    o = getByName(key);
                    bridgeObjects.put(key, o);
                }
                if (o != null) {
                    cls = o.getClass();
                    // Callback parts are appended to the parameters with commas: parameters show
                    // with prefix cb( and suffix ) become show,cb(,). The comma split in
                    // openNewActivityView still reads show as its first token.
                    if(!TextUtils.isEmpty(callBackPre)){
                        jsonParams = jsonParams+","+callBackPre;
                    }
                    if(!TextUtils.isEmpty(callBackSuffix)){
                        jsonParams = jsonParams+","+callBackSuffix;
                    }
                    // getMethod finds public methods only, so private helpers such as
                    // startDownloadFile and getByName cannot be called from a page. Non-string
                    // results are converted with toString, and a void method's null result becomes
                    // an empty string.
                    Object resultObject = cls.getMethod(method, String.class).invoke(
                            o, jsonParams);
                    String resultStr;
                    if(resultObject == null){
                        resultStr = "";
                    }else{
                        resultStr = resultObject.toString();
                    }
                    // With a callback prefix, the result is spliced between prefix and suffix and
                    // run as script, and the page gets an empty string back. getPushID and getOO
                    // return quoted literals that fit this: cb( + 'abc' + ) gives cb('abc').
                    if (!TextUtils.isEmpty(callBackPre)) {
                        String jsCallBackData = callBackPre + resultStr+callBackSuffix;
                        LogUtil.logd("suwg", jsCallBackData);
                        loadJSOnUI(jsCallBackData);
                        return "" ;
                    }else{
                        return resultStr;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }

            return "";
        }

        /**
         * Reads url and fileName and does nothing while downLoadMark is false. On API 23 and later
         * without storage permission, it raises the system prompt and downloads nothing on this
         * call, because the answer arrives later in onRequestPermissionsResult. With the
         * permission held, or below API 23, the download starts.
         */
        public void loadFile(String jsonParams){
            try{
                JSONObject jsonObject = new JSONObject(jsonParams);
                if(jsonObject!=null){
                    String url = jsonObject.optString("url");
                    String fileName = jsonObject.optString("fileName");
                    if(!downLoadMark) return ;

                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(myActivity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if(hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED){
                            ActivityCompat.requestPermissions(myActivity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    STROGE_WRITE_CODE);
                        }
                    }

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(myActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                            startDownloadFile(url,fileName);
                        }
                    }else {
                        startDownloadFile(url,fileName);
                    }
                }
            }catch(JSONException e){
                e.printStackTrace();
            }catch (Exception e){
                // Failures other than bad JSON show their message in a toast.
                Toast.makeText(myActivity,e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Shows a toast, then hands the URL and file name to an AndroidFileLoader built on the
         * Application object.
         */
        private void startDownloadFile(String url,String fileName){
            Toast.makeText(myActivity,"开始下载",Toast.LENGTH_SHORT).show();
            AndroidFileLoader mAndroidFileLoader = new AndroidFileLoader(myActivity.getApplication());
            mAndroidFileLoader.download(url,fileName);
        }
        public String getPushID(String jsoonParms) {
            // Wraps the stored jID value in single quotes so it can be used as a JavaScript string
            // literal in a callback. An unset value gives ''.
            String pushID = SharePreferenceutils.getString(myActivity,"jID","");
            return "'"+pushID+"'";
        }

        public void loadPDF(String pdfUrl){
            // Encodes the PDF address as Base64 of its UTF-8 bytes and opens PDF_static_Url plus
            // that text in a new web page. loadParamsInKepler in that page decodes it back to find
            // the title.
            if(TextUtils.isEmpty(pdfUrl)) return;
            try {
                String string = new BASE64Encoder().encode(pdfUrl.getBytes("UTF-8"));
                JXApiManager.getWebViewService().openJXUrlWebViewPage(JXConstants.PDF_static_Url+string,null,myActivity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        //获取版本号
        public int getVisionCode(String headStr){
            // Returns an int, which jsLoad converts with toString before returning it or splicing
            // it into a callback.
            return AppConfig.getSingleton().getAppVisionCode();
        }
        /**
         * 设置标题
         **/
        public void setTitle(String title) {
            setUITitleName(title);
        }
        /**
         * Reads title, url, description and type, with type 0 when it is absent, and passes them
         * to WXUtil.share2weixin.
         */
        public void shareWX(String jsonParams){

            try {

                JSONObject jsonObject = new JSONObject(jsonParams);
                if(jsonObject!=null){
                    String title=jsonObject.optString("title");
                    String url=jsonObject.optString("url");
                    String descript=jsonObject.optString("description");
                    int type=jsonObject.optInt("type");
                    WXUtil.share2weixin(title,descript,url,type);
                }
            }catch(JSONException e){
                e.printStackTrace();

            }catch (Exception e){
                Toast.makeText(myActivity,e.getMessage(),Toast.LENGTH_SHORT).show();
            }

        }
        /**
         * 打开播放器
         **/
        public void openOnlinePlayer(String jsonParams) {
            // Ignores its parameter and starts the monitor activity class that AppConfig supplies.
            Class<?> myMonitorClass = AppConfig.getSingleton().getmMonitorClass();
            Intent intent = new Intent(myActivity,myMonitorClass);
            myActivity.startActivity(intent);
        }

        /**
         * 打开新的页面
         **/
        public void openNewActivityView(String jsonParams) {

            // The first comma-separated token picks the target. show and edit open the native show
            // screen, with extra p set to false or true, after User.isCheckPree passes with 13 or
            // 23. repair opens the repair screen with no extras. repairContinue and repairDraft
            // read a second token. Any other token is opened as a URL in a new web page.
            if(StringUtil.isEmpty(jsonParams)){
                return ;
            }

            String[] pSeria = {jsonParams};
            // repairDraft,42 gives the tokens repairDraft and 42. Without a comma, pSeria holds
            // the whole string.
            if(jsonParams.contains(",")){
                pSeria =  jsonParams.split(",");
                jsonParams = pSeria[0];
            }



            Class<?> showIm = AppConfig.getSingleton().getmNatiivieShowClass();

            if("show".equalsIgnoreCase(jsonParams)){
                if(!User.getSingleton().isCheckPree(13,getContext())){
                    return ;
                }
                Intent intent = new Intent(myActivity,showIm);
                intent.putExtra("p",false);
                myActivity.startActivity(intent);
            }else if("edit".equalsIgnoreCase(jsonParams)){
                if(!User.getSingleton().isCheckPree(23,getContext())){//编辑
                    return ;
                }
                Intent intent = new Intent(myActivity,showIm);
                intent.putExtra("p",true);
                myActivity.startActivity(intent);
            }else if("repair".equalsIgnoreCase(jsonParams)){
                Class<?> repair = AppConfig.getSingleton().getmRepairActivityClass();
                Intent intent = new Intent(myActivity,repair);
                myActivity.startActivity(intent);
            }else if("repairContinue".equalsIgnoreCase(jsonParams)) {
                // Without a second token, repairContinue does nothing.
                if(pSeria.length>=2){
                    String realParams ="";
                    try {
                        JSONObject jsonObject = new JSONObject(pSeria[1]);
                        // A missing repairid or unparsable JSON still opens the screen, with an
                        // empty repairid and dtype 2.
                        if(jsonObject.has("repairid")){
                            realParams = jsonObject.getString("repairid");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Class<?> repair = AppConfig.getSingleton().getmRepairActivityClass();
                    Intent intent = new Intent(myActivity,repair);
                    intent.putExtra("repairid",realParams);
                    intent.putExtra("dtype","2");
                    myActivity.startActivity(intent);
                }
            }else if("repairDraft".equalsIgnoreCase(jsonParams)){

                // The second token is sent as it stands as draftid, with dtype 1. Without a second
                // token, nothing opens.
                if(pSeria.length>=2){
                    String realParams =pSeria[1];
                    Class<?> repair = AppConfig.getSingleton().getmRepairActivityClass();
                    Intent intent = new Intent(myActivity,repair);
                    intent.putExtra("draftid",realParams);
                    intent.putExtra("dtype","1");
                    myActivity.startActivity(intent);
                }
            }else if("waterAskQuestion".equalsIgnoreCase(jsonParams)) {
                Class<?> q = AppConfig.getSingleton().getmQuansitionClass();
                Intent qIntent = new Intent(myActivity, q);
                myActivity.startActivity(qIntent);
            }else{
                // Fallback: the first token, such as a page address without commas, opens in a new
                // web page.
                JXApiManager.getWebViewService().openJXUrlWebViewPage(jsonParams,null,myActivity);
            }
        }

        /**
         * 根据url去掉业务线cookies
         */
        public void removeUrlCookiles(String jsoonParms) {
            // The parameter string itself is handed to CookieUtil as the URL whose cookies are
            // removed.
            cookieutil.removeUrlCookiles(myActivity,jsoonParms);
        }

        /**
         * 清除全部cookies
         */
        public void clearAlLCookies(String jsoonParms) {
            cookieutil.clearAlLCookies(myActivity);
        }

        /**
         * 页面销毁
         */
        public void activityDestroy(String jsoonParms) {
            // Finishes the host activity; the parameter is ignored.
            if(myActivity!=null){
                myActivity.finish();
            }
        }

        /**
         * 打开微信
         */
        public String openWX(String jsoonParms) {
            // Starts the launcher activity of the package named in the ComponentName, in a new
            // task. Returns OK, or Err followed by the exception message when it cannot be
            // started, as happens when that package is not installed.
            try {
                Intent intent=new Intent();
                ComponentName componentName = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(componentName);
                myActivity.startActivityForResult(intent,0);
                return "OK";
            }catch(Exception e) {
                e.printStackTrace();
                return "Err"+e.getMessage();
            }
        }
        /**
         * 微信统一登录
         */
        public String openWXUniteLogin(String jsoonParms) {
            // The receiver is registered before WXUtil.send, so a result broadcast sent later has
            // a listener. The page learns the outcome through WXLoginStatusCallBack, not from the
            // OK returned here.
            try {
                onWX();
                WXUtil.send();
                return "OK";
            }catch(Exception e) {
                e.printStackTrace();
                return "Err"+e.getMessage();
            }
        }

        /**
         * 提示清除成功
         */
        public void clearLoad(String jsoonParms) {
            Toast.makeText(myActivity, "清除成功", Toast.LENGTH_SHORT).show();
        }

        /**
         * 设置登录信息
         */
        public void setLoginInfo(String jsoonParms) {
            // Stores the raw JSON under UserCookies, refreshes the User singleton, and writes each
            // top-level field as a key=value cookie for URL_host; {"a":1,"b":"x"} gives a=1 and
            // b=x. It finally saves the push id. Any failure, including invalid JSON, is only
            // printed, and the steps after it are skipped.
            try {
                JSONObject jsonobject = new JSONObject(jsoonParms);
                ArrayList<String> list = new ArrayList<String>();
                Iterator it = jsonobject.keys();

                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = jsonobject.opt(key).toString();
                    list.add(key+"="+value);
                }
                SharePreferenceutils.putString(myActivity, JXConstants.UserCookies,jsoonParms);
                User.getSingleton().getUser(myActivity);
                String domain = JXConstants.URL_host;
                cookieutil.setNaticeCookie(myActivity, list, domain);
                ConfigUtil.getInstance().saveJPushId(myActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 隐藏输入法并清空搜索框
         */
        public void knowledgeChangePageView(String jsoonParms) {
            // The bridge runs off the main thread; views change on it.
            getHandlerKepler().post(new Runnable() {
                @Override
                public void run() {
                    hiddenInput();
                    et_search.setText("");
                }
            });
        }

        /**
         * 获得登录信息
         */
        public String getLoginInfo(String jsoonParms) {
            // Returns the JSON last stored by setLoginInfo, or an empty string.
            return SharePreferenceutils.getString(myActivity, JXConstants.UserCookies, "");
        }

        public void showDialog(String jsoonParms) {
            // title and message are required. The optional objects under keys 1 and -1 each need
            // name and jsback, and SuDialog receives them together with this view. A missing
            // required field aborts without showing a dialog.
            try {
                JSONObject jsonObject = new JSONObject(jsoonParms);

                JSONObject firstItem =  jsonObject.optJSONObject("1");
                String title = jsonObject.getString("title");
                String message = jsonObject.getString("message");

                String firstItemTitle = null;
                String firstItemJs = null;
                if(firstItem!=null){
                    firstItemTitle =firstItem.getString("name");
                    firstItemJs =firstItem.getString("jsback");
                }

                JSONObject lastItem = jsonObject.optJSONObject("-1");
                String lastItemName=null,lastItemJs=null;
                if(lastItem!=null){
                    lastItemName = lastItem.getString("name");
                    lastItemJs = lastItem.getString("jsback");
                }
                SuDialog.showDialogWebLoad(title, message, firstItemTitle, firstItemJs, lastItemName, lastItemJs, myActivity, JXView.this);
            }catch(Exception e) {
                e.printStackTrace();
            }
        }


        public String setjsContextKeyValue_134(String jsoonParams) {
            // Returns the value previously stored for the key, as HashMap.put gives it, or null
            // for a new key or bad JSON; through jsLoad, null becomes an empty string. Absent key
            // or value fields are stored as empty strings.
            try {
                JSONObject jsonObject = new JSONObject(jsoonParams);
                String key = jsonObject.optString("key");
                String value = jsonObject.optString("value");
                return jsContextMap.put(key, value);
            }catch(Exception e) {
                return null;
            }


        }

        public void log(String jsoonParms) {
            // Logs the text and posts a fixed toast to the handler thread.
            LogUtil.logd("suwg", "jslog:"+jsoonParms);
            getHandlerKepler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(myActivity, "开始完成", Toast.LENGTH_LONG).show();
                }
            });
        }

        private Object getByName(String name) {
            // Every prefix resolves to this bridge, so the prefix in jsLoad never selects a
            // separate target.
            return this;
        }
        /**
         * Returns a ready-made JavaScript string literal. getOO2 below returns two comma-separated
         * literals, which placed between cb( and ) make a two-argument call.
         */
        public String getOO(String jsOONParams) {
            return "'我是返回数据'";
        }

        public String getOO2(String jsOONParams) {
            return "'数据1','数据2'";
        }


    }

    // Exposed to pages as local_obj. onPageFinished feeds it page HTML when no title is known.
    final class InJavaScriptLocalObj {


        /**
         * The title is the text after the first <title> up to the next <: <title>Home</title>
         * gives Home, since 7 is the length of <title>. Parsing runs on a new thread and
         * setUITitleName posts the result back. Without a < after the tag, substring throws and
         * the error is only reported. url appears only in the log.
         */
        @JavascriptInterface
        public void showSource(final String html,final String url) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(html!=null && html.indexOf("<title>")>=0){
                            String temp =   html.substring(html.indexOf("<title>")+7);//截取字符串
                            String t = temp.substring(0,temp.indexOf("<"));

                            t = UrlUtil.ToDBC(t);//转换为半角
                            t = UrlUtil.StringFilter(t);//去除特殊字符
                            setUITitleName(t);
                            LogUtil.logd("suwg", "settitle:"+t+url);
                        }
                    }catch (Exception e){
                        ExManger.sendBack(e,"2016032134978788") ;
                        LogUtil.logCoreE(e);
                    }
                }
            }).start();

        }
    }


    /**
     * 判断网络是否正常
     */
    final class JDNet {
        /**
         * Reports offline only when there is no active network, or it is neither connected nor
         * connecting. An exception while checking still reports online.
         */
        @JavascriptInterface
        public boolean check() {
            boolean isOnline = true ;
            try {
                ConnectivityManager connManager =(ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = connManager.getActiveNetworkInfo();
                if (netInfo == null || !netInfo.isConnectedOrConnecting()) isOnline = false;
            }catch (Exception e){
                LogUtil.logCoreE(e);
            }
            return isOnline;
        }
    }

    // Public entry for loading. SKU URLs always go through keplerChangeUrl, and others only when
    // isUnNeedLoadUrl allows them. Nothing happens before jdWebView exists.
    public void loadURlInkepler(String Url) {
        try {
            if (jdWebView != null) {
                if(isOtherSKUUrl(Url)){
                    keplerChangeUrl(Url);//jd跳转
                }else{
                    if(!isUnNeedLoadUrl(Url)){
                        keplerChangeUrl(Url);//jd跳转
                    }
                }
            }
        }catch (Exception e){
            ExManger.sendBack(e,"201603213498898") ;
            LogUtil.logCoreE(e);
        }
    }
    /**
     * 处理返回
     */
    public boolean goBack(int type) {
        // First asks the page to run warningMessageRefresh. When the page lacks it, the reference
        // throws inside loadJSOnUI's try block and is only logged.
        loadJSOnUI("if(typeof(eval(warningMessageRefresh))==\"function\"){warningMessageRefresh();};") ;

        LogUtil.logd("suwg", "goback");
        // An open more menu absorbs the press: the menu is hidden and nothing navigates.
        if(showMoreViewGone()){
            return true;
        }

        try {
            if (jdWebView != null) {
                WebBackForwardList historyList = jdWebView.copyBackForwardList();
                int curIndex = historyList.getCurrentIndex();

                if(DevSetting.isDev_ShowBackOpen){
                    for (int i = curIndex; i >= 0; i--) {
                        String links = historyList.getItemAtIndex(i).getUrl();
                        LogUtil.logd("suwg", "历史："+i+" "+links);
                    }
                }

                // At the first history entry, or with an empty history, the activity finishes.
                if (curIndex <= 0) {
                    closeActivity();
                    return true;
                }
                String currentPageUrl = historyList.getItemAtIndex(curIndex).getUrl();
                // type 0 is the title-bar back button. On a pay URL it shows the leave dialog
                // instead. That dialog's leave button calls goBack(1), so this check is skipped on
                // the second pass.
                if(type == 0 && ConfigUtil.getInstance().isPayUrl(currentPageUrl)){//在进行支付的时候点击了左按钮
                    showPayEndDialog();
                    return true;
                }

                /**直接清除针对登录之后的处理*/
                if (historyList != null && historyList.getSize() > 1) {
                    // When the current page is a login URL by ConfigUtil's rules, history is
                    // cleared and false is returned; this is the only false result, and no
                    // navigation happens here.
                    if(ConfigUtil.getInstance().isLogin(currentPageUrl)){
                        jdWebView.clearHistory();
                        LogUtil.logd("knight", "检测到系统退出事件");
                        return false ;
                    }
                }

                // step is how far to move back; it starts one entry back. The loop walks older
                // entries. A recorded login URL is removed from loginUrlSet and, after a
                // successful login, adds one more step. Otherwise isInJumpUrl(prev, cur) decides:
                // 2 or -1 stop the walk, 1 adds a step, and other values continue without adding
                // one. Example: curIndex 3 with state 1 for entry 2 and state 2 for entry 1 gives
                // step -2, landing on entry 1.
                int step = -1;
                String prevUrl = null ,curUrl = null ;
                for (int i = curIndex - 1; i >= 0 ; i--) {
                    if (historyList.getSize() <= i) continue;
                    prevUrl = historyList.getItemAtIndex(i).getUrl();
                    if(curUrl == null) curUrl = historyList.getItemAtIndex(i+1).getUrl();


                    if(!StringUtil.isEmpty(prevUrl)) {
                        if (loginUrlSet.contains(prevUrl)) {
                            loginUrlSet.remove(prevUrl);
                            // Passing the last recorded login URL ends the login-process flag.
                            if (loginUrlSet.size() == 0) {
                                isInKeplerLoginProcess = false;
                            }
                            if (isLoginSucceed) {//如果登陆成功那么就可以多返回一次
                                step--;
                                curUrl = prevUrl;
                                continue;
                            }
                        }
                    }

                    int redirectState = ConfigUtil.getInstance().isInJumpUrl(prevUrl,curUrl);
                    if(redirectState == 2){//该页跳回去
                        LogUtil.logd("suwg", "back2 ,"+prevUrl+curUrl);
                        break;
                    }else if(redirectState ==1){//页面直接跳页面
                        LogUtil.logd("suwg", "back1,"+prevUrl+curUrl);
                        step--;
                    }else if(redirectState == -1){//已首页了，无法在进行修改了
                        break;
                    }

                    curUrl = prevUrl;
                }
                LogUtil.logd("suwg", "back to "+step);

                // When the steps overshoot the first entry, for example curIndex 1 with step -3,
                // the activity finishes instead of navigating.
                if (curIndex + step < 0) {
                    closeActivity();
                    return true;
                }
                jdWebView.goBackOrForward(step);
            }
        }catch (Exception e){
            ExManger.sendBack(e,"201603213492328") ;
            LogUtil.logCoreE(e);
        }
        // Every path except the login-URL case reports the press as handled, including paths that
        // hit an exception.
        return true;

    }

    private void showPayEndDialog() {
        // Continue only dismisses the dialog. Leave dismisses it and calls goBack(1), which skips
        // the pay check so the dialog does not appear again.
        LogUtil.logd("suwg", "showPayEndDialog");
        CustomDialog.Builder dialogbuider = new CustomDialog.Builder(myActivity);
        dialogbuider.setMessage("下单后24小时内未支付成功，订单将被取消，请尽快完成支付。");
        dialogbuider.setTitle("确定要离开收银台？");
        dialogbuider.setPositiveButton("继续支付",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        dialogbuider.setNegativeButton("确认离开",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        goBack(1);
                    }
                });
        dialogbuider.create().show();
    }

    /**
     * 关闭当前界面
     */
    private void closeActivity() {
        // Used when no earlier history entry remains, and by the dev auto-close timer.
        if (myActivity != null) {
            myActivity.finish();
        }
    }


    /**
     * 根据URL调整标题栏。
     * @param Url
     */
    private void changeViewByUrl(String Url) {//什么时候显示地址输入框
        // Showing the title and hiding the search field happen on every call, even for the URL
        // handled last. For a new URL, the more button is hidden and ConfigUtil decides whether
        // the back button hides, whether the search field replaces the title and whether the scan
        // button shows. An existing menu is then told the new URL along with its open state.
        try {
            webtitle.setVisibility(View.VISIBLE);
            et_search.setVisibility(View.INVISIBLE);
            if(Url==oldUrl){
                return ;
            }
            oldUrl = Url;
            sdk_more_select.setVisibility(View.GONE);

            if(ConfigUtil.getInstance().isNeedCloseBck(Url)){
                if(backImage.isShown()){
                    backImage.setVisibility(View.GONE);
                }
            }else{
                if(!backImage.isShown()){
                    backImage.setVisibility(View.VISIBLE);
                }
            }

            if(ConfigUtil.getInstance().isNeedSearch(Url)){
                webtitle.setVisibility(View.GONE);
                et_search.setVisibility(View.VISIBLE);
            }

            if(ConfigUtil.getInstance().isNeedScanBar(Url)){
                barSacn.setVisibility(View.VISIBLE);
            }else{
                barSacn.setVisibility(View.GONE);
            }

            if(mSelectMoreListView!=null){
                mSelectMoreListView.onUrl(Url,sdk_more_select_lay_id.isShown());
            }
        }catch (Exception e){
            ExManger.sendBack(e,"201603213498342") ;
            LogUtil.logCoreE(e);
        }


    }

    @Override
    public void onClick(View v) {
        try {

            // Dispatches on the clicked view's id against the fields set by initIDs. Close
            // finishes the activity, back calls goBack(0), scan calls barScanMothod, more toggles
            // the menu and refreshes it when opening, and the search field asks the page to run
            // searchWithValue('').
            int clickId = v.getId();
            if(clickId == Ridsdk_closed){
                if (myActivity != null) {
                    myActivity.finish();
                }
            }else if(clickId == Ridsdk_back){
                goBack(0);
            }else if(clickId == Ridsdk_BarScan){
                if(barScanMothod!=null){
                    barScanMothod.barScan();
                }
            }else if(clickId == Ridsdk_select_more) {//更多选项
                // Until the menu has been built, the more button does nothing.
                if(sdk_more_select_lay_id == null){
                    return;
                }
                if (!sdk_more_select_lay_id.isShown()) {
                    sdk_more_select_lay_id.setVisibility(VISIBLE);
                    mSelectMoreListView.notifyDataSetChanged();
                }else{
                    sdk_more_select_lay_id.setVisibility(View.INVISIBLE);
                }
            }else if(clickId == Ridsdk_title){

            }else if(clickId == Ridsdk_title_search){
                loadJSOnUI("searchWithValue('')");
            }
        } catch (Exception e) {
            ExManger.sendBack(e,"201603213434398") ;
            LogUtil.logCoreE(e);
        }

    }








    // Implemented by the host. jsLoad's closeCurrentPage calls it when set and skips the host
    // check.
    public interface IClosePage{
        public void close();
    }
    public void setClosePage(IClosePage closePage){
        this.closePage = closePage;
    }

    // Implemented by the host to start scanning when the scan button is pressed.
    public interface IBarScan{
        public void barScan() ;
    }

    // Returns a javascript: URL that appends a script element with the given src to the page head.
    // If that throws, the page reports through JDJSBridge.jsLoad with webviewCore_reLoadAddJs and
    // the URL. Because the result starts with javascript:, loadJSOnUI loads it without adding
    // another try wrapper.
    public String addJS(String url){
    	return "javascript: console.log('js add start'); try{ var oSc=document.createElement('script');  oSc.src='"+url +"'; oSc.type='text/javascript'; document.head.appendChild(oSc);  }catch(e){console.log('js add js e：'+e.message); JDJSBridge.jsLoad('webviewCore_reLoadAddJs','"+url+"', null,null); }; console.log('js add end' ); ";
    }
}
