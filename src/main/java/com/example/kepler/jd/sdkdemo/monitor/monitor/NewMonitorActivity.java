/*
 * Shows live video from a network camera or recorder through HCNetSDK, using an address and
 * credentials that come either from a server config request keyed by the user's enterprise code or
 * from values stored in the User singleton, both shown in editable fields. initCapter finds the
 * views, initialises the SDK and logs in, and the channel count returned by the login picks either
 * one enlarged view or a two-column grid of eleven PlaySurfaceViews. With one channel, preview
 * starts right after login; with more, it starts once every grid surface has reported creation
 * through IMuiltSurface.onCreate. m_iLogID and m_iPlayID are the shared state: a negative value
 * means no session or no preview, and the connect and display buttons toggle on them. logout, run
 * on back press and on state saving, stops previews and discards the grid.
 */
package com.example.kepler.jd.sdkdemo.monitor.monitor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.User;
import com.example.kepler.jd.sdkdemo.monitor.jna.HCNetSDKJNAInstance;
import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.INT_PTR;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;
import com.hikvision.netsdk.RealDataCallBack;
import com.hikvision.netsdk.StdDataCallBack;
import com.kepler.jx.Listener.ActionCallBck;
import com.kepler.jx.sdk.net1.NetLinker;
import com.kepler.jx.sdk.net1.NetRequest;
import com.kepler.jx.sdk.net1.NetResponse;
import com.kepler.jx.sdk.net1.OnRequestListener;
import com.kepler.jx.sdk.util.JXConstants;
import com.kepler.jx.sdk.util.StatusBarUtils;
import com.kepler.jx.sdk.util.UrlUtil;
import com.tensoft.wysgj.R;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.MediaPlayer.PlayM4.Player;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMonitorActivity extends Activity implements SurfaceHolder.Callback, PlaySurfaceView.IMuiltSurface {
    private String TAG = "监控";

    /**
     * Login handle; any negative value means no device session, and initConnect, onResume, the
     * server callback and connectClick all branch on it. logout sets it back to -1 only when the
     * SDK logout succeeds.
     */
    private int m_iLogID = -1; // return by NET_DVR_Login_v30
    /**
     * Handle of the running real-time preview, or -1. In grid mode it holds only the first view's
     * handle, and stopSinglePreview clears it only after a successful stop.
     */
    private int m_iPlayID = -1; // return by NET_DVR_RealPlay_V40
    /**
     * Checked before each preview start; a value of 0 or more blocks the preview with a 'stop
     * playback first' toast.
     */
    private int m_iPlaybackID = -1;
    /**
     * Filled by NET_DVR_Login_V30 with the device's channel layout, which is read right after
     * login to set m_iStartChan and m_iChanNum.
     */
    private NET_DVR_DEVICEINFO_V30 m_oNetDvrDeviceInfoV30 = null;

    /**
     * Standard-stream callback, built once and then reused by the external-decode branch of
     * connectClick.
     */
    private StdDataCallBack cbf = null;
    private RealDataCallBack rdf = null;
    SurfaceView svSurfaceView;

    /**
     * Selects SDK-side decoding into the PlaySurfaceViews (true) over receiving the raw stream in
     * processRealData (false).
     */
    private boolean m_bInsideDecode = true;

    /**
     * Player library port for the external-decode path; it stays -1 until the first system header
     * arrives, and it is restored from saved state.
     */
    private int m_iPort = -1; // play port

    /**
     * First channel and channel count reported at login; view i of the grid previews channel
     * m_iStartChan + i.
     */
    private int m_iStartChan = 0; // start channel no
    private int m_iChanNum = 0; // channel number
    /**
     * Whether the grid preview is running; connectClick flips it and logout resets it.
     */
    private boolean m_bMultiPlay = false;

    /**
     * Grid columns: views are placed row by row, two per row.
     */
    static final int columns = 2;
    /**
     * Number of PlaySurfaceViews in the grid, and also the surface count that triggers the
     * multi-channel preview.
     */
    static final int viewsCount = 11;
    static final int groupItemCount = 4;
    private int currentGroup = 0;

    /**
     * Preview button labels: 显示 while stopped, 停止 while playing.
     */
    String strDisplay = "显示";
    String strStopDisplay = "停止";

    EditText etIp;
    EditText etPort;
    EditText etUser;
    EditText etPassWord;
    TextView tvConnect;
    TextView tvPrview;
    LinearLayout ll_info;
    FrameLayout ll_playlist;

    /**
     * Static, so the array outlives a single activity instance. ChangeSingleSurFace fills only
     * null slots, and logout swaps in a fresh empty array after removing the views from the
     * layout.
     */
    private static PlaySurfaceView[] playView = new PlaySurfaceView[viewsCount];
    private int isInitSuerViews=0;

    /**
     * The surface callback is registered before any login, so surfaceCreated can bind the player
     * port once processRealData has taken one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            StatusBarUtils.setStatusBarColor(this,getResources().getColor(R.color.background_titlebar));
            setContentView(com.example.sdkdemo.R.layout.activity_new_monitor);
            svSurfaceView = (SurfaceView) findViewById(com.example.sdkdemo.R.id.sv_surfaceview);
            svSurfaceView.getHolder().addCallback(this);
        //  初始化布局和监听事件
            getConfig();
    }

    /**
     * Returns the stored user's enterprise code, or an empty string when no user loads or the map
     * lacks an entcode key; the config request sends the value either way.
     */
    private String getEntCode() {
        String entCode = "";
        if (User.getSingleton().getUser(this)) {
            Map<String, String> userInfoMap = User.getSingleton().getmap();
            if (userInfoMap.containsKey("entcode")) {
                //企业代码
                entCode = userInfoMap.get("entcode");
            }
        }

        return entCode;
    }

    /**
     * Builds the config URL from the user's fields plus entcode via UrlUtil.getHtmlUrl. The
     * response body goes to mActionCallBck.onDateCall with key 1, and a failure goes to onErrCall
     * with the error type and message.
     */
    void getConfig(){
        String entcode = getEntCode();
        HashMap<String, String> req = new HashMap<>();
        User.getSingleton().putThisToMap(req);

        String url = JXConstants.UrlHost_static_moniter_config;
        req.put("entcode", entcode);
        url = UrlUtil.getHtmlUrl(url,req);
        NetRequest netRequest = new NetRequest(url);
        // 执行网络请求
        NetLinker linker = new NetLinker(netRequest, "getDate", 19,
                new OnRequestListener() {
                    @Override
                    public void onRequestSuccess(NetResponse response) {
                        Log.v("knight", response.toString());
                        String msg = response.getResp();
                        mActionCallBck.onDateCall(1,msg);
                    }

                    @Override
                    public void onRequestFailed(int errType, String errMsg, Object extraMsg) {
                        Log.v("knight", errMsg);
                        mActionCallBck.onErrCall(errType,errMsg);
                    }
                });
        linker.net();
    }

    /**
     * Handles the config response. Both methods return false and move their UI work onto mHandler.
     */
    ActionCallBck mActionCallBck =new ActionCallBck() {
        @Override
        public boolean onErrCall(int Key, String errMsg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showErr("请求失败 错误代码:"+Key+"错误信息:"+errMsg);
                    finish();
                }
            });
            return false;
        }

        @Override
        public boolean onDateCall(int key, String info) {
            try {
                JSONObject respObject=new JSONObject(info);
                JSONObject statusObject=respObject.getJSONObject("status");
                Log.i("scanLoginActivity","Key:"+key);
                int code=statusObject.getInt("code");
                String msg=statusObject.getString("msg");
                if(code==200){
                    JSONObject dataObject=respObject.optJSONObject("data");
                    // If data or its inner data object is missing, configObject is null. Each
                    // optString below then throws, its catch keeps the field as "", and
                    // saveMonitorConfig rejects the empty IP with a toast, so no login is tried.
                    JSONObject configObject=dataObject==null?null:dataObject.optJSONObject("data");

                    String strIp="";
                    try{
                        strIp=configObject.optString("ipaddress");
                    }catch (Exception e){

                    }
                    String strPort="";
                    try{
                        strPort=configObject.optString("deviceport");
                    }catch (Exception e){

                    }
                    String strUsername="";
                    try{
                        strUsername=configObject.optString("username");
                    }catch (Exception e){

                    }
                    String strPwd="";
                    try{
                        strPwd=configObject.optString("pwd");
                    }catch (Exception e){

                    }
                    // strIp and the others are reassigned inside their try blocks, so they are not
                    // effectively final; the posted Runnable reads them through this final array
                    // instead.
                    final String[] config = {strIp, strPort, strUsername, strPwd};
                    // saveMonitorConfig() shows toasts and initCapter() touches views, so both are
                    // posted to mHandler, which is bound to the thread that created the activity.
                    // onResume may have logged in with the stored settings already, and
                    // connecting again would log out.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (saveMonitorConfig(config[0], config[1], config[2], config[3]) && m_iLogID < 0) initCapter();
                        }
                    });



                }else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showErr("请求失败 错误代码:"+code+"错误信息:"+msg);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    private void showErr(String msg){
        Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
        return;
    }


    /**
     * Order matters: views must be found before the listeners are set and before login, because
     * loginNormalDevice reads the edit fields and ChangeSingleSurFace adds views to ll_playlist.
     * If SDK initialisation fails, the activity finishes without connecting.
     */
    private void initCapter(){
        initViews();
        initListener();
        if (!initeSdk()) {
            this.finish();
            return;
        }
        initConnect();
    }
    /**
     * Finds the views and fills the fields from settings stored in the User map.
     * onRestoreInstanceState calls it too, before overwriting the fields with saved text.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.sdk_title)).setText("在线监控");
        etIp = (EditText) findViewById(com.example.sdkdemo.R.id.et_ip);
        etPort = (EditText) findViewById(com.example.sdkdemo.R.id.et_port);
        etUser = (EditText) findViewById(com.example.sdkdemo.R.id.et_user);
        etPassWord = (EditText) findViewById(com.example.sdkdemo.R.id.et_password);
        tvConnect = (TextView) findViewById(com.example.sdkdemo.R.id.btn_connect);
        tvPrview = (TextView) findViewById(com.example.sdkdemo.R.id.btn_yl);
        tvPrview.setText(strDisplay);
        ll_info = (LinearLayout) findViewById(com.example.sdkdemo.R.id.ll_info);
        ll_playlist = (FrameLayout) findViewById(com.example.sdkdemo.R.id.ll_playlist);
        getMonitorConfig();
    }
    public void onReturnButton(View v) {
        this.onBackPressed();
    }
    /**
     * The display button toggles preview. The connect button first validates and stores the
     * fields, and toggles the login only if that succeeds, so a login uses the values just saved.
     */
    private void initListener(){
        tvPrview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectClick();
            }
        });
        tvConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               boolean ret= saveMonitorConfig();
                if (ret){
                    initConnect();
                }
            }
        });
    }

    /* SurfaceView has created */
    public void surfaceCreated(SurfaceHolder arg0) {
        // 显示最上层
        svSurfaceView.setZOrderMediaOverlay(true);
        // Nothing to bind until processRealData has taken a player port.
        if (-1 == m_iPort) {
            return;
        }
        // Binds the player's display to the new surface, so rendering resumes after the surface
        // has been recreated.
        if (true == arg0.getSurface().isValid() && !Player.getInstance().setVideoWindow(m_iPort, 0, arg0)) {
            Log.e(TAG, "Player setVideoWindow failed!");
        }
    }

    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    /* SurfaceView has destroyed */
    public void surfaceDestroyed(SurfaceHolder arg0) {
        Log.i(TAG, "Player setVideoWindow release!" + m_iPort);
        // With no port there is nothing to detach; otherwise passing null stops the player drawing
        // to the surface that is going away.
        if (-1 == m_iPort) {
            return;
        }
        if (true == arg0.getSurface().isValid() && !Player.getInstance().setVideoWindow(m_iPort, 0, null)) {
            Log.e(TAG, "Player setVideoWindow failed!");
        }
    }

    /* when Activity saveInstanceState call this function */
    protected void onSaveInstanceState(Bundle outState) {
        // The port, channel count and four edit fields are saved, then the session is logged out,
        // so a recreated activity has to log in again.
        outState.putInt("m_iPort", m_iPort);
        outState.putInt("m_iChanNum", m_iChanNum);
        String strIP = etIp.getText().toString();
        String nPort = etPort.getText().toString();
        String strUser = etUser.getText().toString();
        String strPsd = etPassWord.getText().toString();
        outState.putString("strIP", strIP);
        outState.putString("nPort", nPort);
        outState.putString("strUser", strUser);
        outState.putString("strPsd", strPsd);
        // After a successful logout m_iLogID is -1, so the next onResume runs initCapter and
        // reconnects.
        logout();
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState");
    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onResume() {
        super.onResume();
        // Runs on every resume that finds no login, not just the first. Views, listeners, SDK init
        // and connect are repeated each time; a login still open is kept, as connecting toggles.
        if (m_iLogID < 0) initCapter();
    }

    /**
     * Restores the port and channel count. When field text was saved, it rebuilds the view
     * references first so the fields exist, then puts the saved text back.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        m_iPort = savedInstanceState.getInt("m_iPort");
        m_iChanNum = savedInstanceState.getInt("m_iChanNum");
        if (savedInstanceState != null && savedInstanceState.getString("strIP") != null) {
            initViews();
            etIp.setText(savedInstanceState.getString("strIP"));
            {
                etPort.setText(savedInstanceState.getString("nPort"));
            }
            etUser.setText(savedInstanceState.getString("strUser"));
            etPassWord.setText(savedInstanceState.getString("strPsd"));
        }
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(TAG, "onRestoreInstanceState");
    }

    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Initialises the SDK and turns on SDK file logging; returning false makes initCapter finish
     * the activity.
     */
    private boolean initeSdk() {
        // init net sdk
        if (!HCNetSDK.getInstance().NET_DVR_Init()) {
            showToast("初始化SDK失败");
            Log.e(TAG, "HCNetSDK init is failed!");
            return false;
        }
        HCNetSDK.getInstance().NET_DVR_SetLogToFile(3, "/mnt/sdcard/sdklog/", true);
        return true;
    }

    /**
     * Toggles preview for the logged-in device. With inside decode, more than one channel toggles
     * the grid through m_bMultiPlay, and one channel toggles the single view through m_iPlayID.
     * Otherwise the stream is requested without a window and its data goes to processRealData. Any
     * exception is swallowed.
     */
    private void connectClick() {
        try {
        if (m_iLogID < 0) {
            showToast("请先连接设备");
            Log.e(TAG, "请先连接设备");
            return;
        }
        if (m_iPlaybackID >= 0) {
            showToast("请先停止回放");
            Log.i(TAG, "请先停止回放");
            return;
        }

            if (m_bInsideDecode) {
                if (m_iChanNum > 1)// 预览
                {
                    if (!m_bMultiPlay) {
                        startMultiPreview();
                        m_bMultiPlay = true;
                        tvPrview.setText(strStopDisplay);
                    } else {
                        stopMultiPreview();
                        m_bMultiPlay = false;
                        tvPrview.setText(strDisplay);
                    }
                } else {// 单通道
                    if (m_iPlayID < 0) {
                        startSinglePreview();
                        tvPrview.setText(strStopDisplay);
                    } else {
                        stopSinglePreview();
                        tvPrview.setText(strDisplay);
                    }
                }
            } else {
                if (m_iPlayID < 0) {
                    if (m_iPlaybackID >= 0) {
                        showToast("请先停止回放");
                        Log.i(TAG, "请先停止回放");
                        return;
                    }

                    Log.i(TAG, "m_iStartChan:" + m_iStartChan);

                    // No window is given, so the SDK only delivers data; the standard-data
                    // callback below forwards each chunk to processRealData with view number 1 and
                    // stream mode 0.
                    NET_DVR_PREVIEWINFO previewInfo = new NET_DVR_PREVIEWINFO();
                    previewInfo.lChannel = m_iStartChan;
                    previewInfo.dwStreamType = 1;
                    previewInfo.bBlocked = 1;
                    m_iPlayID = HCNetSDK.getInstance().NET_DVR_RealPlay_V40(m_iLogID, previewInfo, null);
                    // 预览数据通过回调返回
                    if (m_iPlayID < 0) {
                        Log.e(TAG, "NET_DVR_RealPlay is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
                        return;
                    }
                    Log.i(TAG, "NetSdk Play sucess ***********************3***************************");
                    tvPrview.setText(strDisplay);
                    if (cbf == null) {
                        cbf = new StdDataCallBack() {
                            public void fStdDataCallback(int iRealHandle, int iDataType, byte[] pDataBuf,
                                                         int iDataSize) {
                                processRealData(1, iDataType, pDataBuf, iDataSize, 0);
                            }
                        };
                    }
                    if (!HCNetSDK.getInstance().NET_DVR_SetStandardDataCallBack(m_iPlayID, cbf)) {
                        Log.e(TAG,
                                "NET_DVR_SetStandardDataCallBack is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
                    }
                    Log.i(TAG, "NET_DVR_SetStandardDataCallBack sucess ***************************************************");
                } else {
                    stopSinglePreview();
                    tvPrview.setText(strDisplay);
                }
            }
        } catch (Exception err) {

        }
    }

    /**
     * Plays channel m_iStartChan into the first PlaySurfaceView's holder, so that view must
     * already exist, which loginNormalDevice ensures through ChangeSingleSurFace. Sound is opened
     * through the JNA binding, and a sound failure does not stop the preview.
     */
    private void startSinglePreview() {
        if (m_iPlaybackID >= 0) {
            showToast("请先停止回放");
            Log.i(TAG, "Please stop palyback first");
            return;
        }
        Log.i(TAG, "m_iStartChan:" + m_iStartChan);

        NET_DVR_PREVIEWINFO previewInfo = new NET_DVR_PREVIEWINFO();
        previewInfo.lChannel = m_iStartChan;
        previewInfo.dwStreamType = 0;
        previewInfo.bBlocked = 1;
        previewInfo.hHwnd = playView[0].getHolder();
        m_iPlayID = HCNetSDK.getInstance().NET_DVR_RealPlay_V40(m_iLogID, previewInfo, null);
        if (m_iPlayID < 0) {
            Log.e(TAG, "NET_DVR_RealPlay is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return;
        }
        boolean ret = HCNetSDKJNAInstance.getInstance().NET_DVR_OpenSound(m_iPlayID);
        if (ret) {
            Log.e(TAG, "NET_DVR_OpenSound Succ!");
        }
        Log.i(TAG, "NetSdk Play sucess ***********************3***************************");
        tvPrview.setText("停止");
    }

    /**
     * Closes sound, then stops the preview. If the stop fails, m_iPlayID keeps its handle, so the
     * next click tries to stop again rather than start.
     */
    private void stopSinglePreview() {
        if (m_iPlayID < 0) {
            Log.e(TAG, "m_iPlayID < 0");
            return;
        }
        boolean ret = HCNetSDKJNAInstance.getInstance().NET_DVR_CloseSound();
        if (ret) {
            Log.e(TAG, "NET_DVR_CloseSound Succ!");
        }
        // net sdk stop preview
        if (!HCNetSDK.getInstance().NET_DVR_StopRealPlay(m_iPlayID)) {
            showToast("关闭播放器失败");
            Log.e(TAG, "StopRealPlay is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return;
        }
        Log.i(TAG, "NET_DVR_StopRealPlay succ");
        m_iPlayID = -1;
    }

    /**
     * Starts preview on each view whose surface exists, with view i showing channel m_iStartChan +
     * i; with start channel 33, view 2 shows channel 35. Views without a surface are skipped and
     * not retried here.
     */
    private void startMultiPreview() {
        for (int i = 0; i < viewsCount; i++) {
            if (!playView[i].bCreate) {
                continue;
            }
            playView[i].startPreview(m_iLogID, m_iStartChan + i);
        }
        // Only view 0's handle is kept in m_iPlayID; the other views hold their own preview
        // handles.
        m_iPlayID = playView[0].m_iPreviewHandle;
    }

    /**
     * Calls stopPreview on every slot whatever its state, then clears m_iPlayID.
     */
    private void stopMultiPreview() {
        for (int i = 0; i < viewsCount; i++) {
            playView[i].stopPreview();
        }
        m_iPlayID = -1;
    }

    /**
     * Handles stream chunks from the standard-data callback. The first system header takes a
     * player port, opens the stream with a 4 × 1024 × 1024 = 4,194,304 byte buffer, and starts
     * video and sound on svSurfaceView. Later headers are ignored while a port is held, even when
     * an open or play step failed. Each non-header chunk is appended to a file that is reopened
     * for every chunk.
     */
    public void processRealData(int iPlayViewNo, int iDataType, byte[] pDataBuffer, int iDataSize, int iStreamMode) {
        if (HCNetSDK.NET_DVR_SYSHEAD == iDataType) {
            if (m_iPort >= 0) {
                return;
            }
            m_iPort = Player.getInstance().getPort();
            if (m_iPort == -1) {
                showToast("打开端口失败");
                Log.e(TAG, "getPort is failed with: " + Player.getInstance().getLastError(m_iPort));
                return;
            }
            Log.i(TAG, "getPort succ with: " + m_iPort);
            // A header with no bytes still takes the port but opens nothing, and every later
            // header then returns early.
            if (iDataSize > 0) {
                if (!Player.getInstance().setStreamOpenMode(m_iPort, iStreamMode)) // set stream mode
                {
                    showToast("设置播放模式失败");
                    Log.e(TAG, "setStreamOpenMode failed");
                    return;
                }
                if (!Player.getInstance().openStream(m_iPort, pDataBuffer, iDataSize, 4 * 1024 * 1024)) // open stream
                {
                    showToast("打开视频流失败");
                    Log.e(TAG, "openStream failed");
                    return;
                }
                if (!Player.getInstance().play(m_iPort, svSurfaceView.getHolder())) {
                    showToast("播放视频失败");
                    Log.e(TAG, "play failed");
                    return;
                }
                if (!Player.getInstance().playSound(m_iPort)) {
                    Log.e(TAG, "playSound failed with error code:" + Player.getInstance().getLastError(m_iPort));
                    return;
                }
            }
        } else {
            try {
                FileOutputStream out = new FileOutputStream("/sdcard/StdPlayData.mp4", true);
                out.write(pDataBuffer, 0, iDataSize);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs in with the current field values and returns the login handle or -1. Integer.parseInt
     * throws on a non-numeric port, and initConnect's catch absorbs that.
     */
    private int loginNormalDevice() {
        m_oNetDvrDeviceInfoV30 = new NET_DVR_DEVICEINFO_V30();
        if (m_oNetDvrDeviceInfoV30 == null) {
            showToast("初始化监控设备失败");
            Log.e(TAG, "HKNetDvrDeviceInfoV30 new is failed!");
            return -1;
        }

        String strIP = etIp.getText().toString();
        int nPort = Integer.parseInt(etPort.getText().toString());
        String strUser = etUser.getText().toString();
        String strPsd = etPassWord.getText().toString();
        // call NET_DVR_Login_v30 to login on
        int iLogID = HCNetSDK.getInstance().NET_DVR_Login_V30(strIP, nPort, strUser, strPsd, m_oNetDvrDeviceInfoV30);
        if (iLogID < 0) {
            HCNetSDK.getInstance().NET_DVR_GetLastError();
            Toast.makeText(this, "连接设备超时，请稍后重试...", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "NET_DVR_Login is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError()+" message:"+HCNetSDK.getInstance().NET_DVR_GetErrorMsg(new INT_PTR()));
            return -1;
        }
        // Analog channels take precedence. When there are none, IP channels are used, with the
        // count split over a low byte and a high byte: byIPChanNum 4 and byHighDChanNum 1 give 4 +
        // 256 = 260. With neither, the previous start channel and count stay.
        if (m_oNetDvrDeviceInfoV30.byChanNum > 0) {
            m_iStartChan = m_oNetDvrDeviceInfoV30.byStartChan;
            m_iChanNum = m_oNetDvrDeviceInfoV30.byChanNum;
        } else if (m_oNetDvrDeviceInfoV30.byIPChanNum > 0) {
            m_iStartChan = m_oNetDvrDeviceInfoV30.byStartDChan;
            m_iChanNum = m_oNetDvrDeviceInfoV30.byIPChanNum + m_oNetDvrDeviceInfoV30.byHighDChanNum * 256;
        }
        // More than one channel builds the grid; one or zero channels shows only view 0, enlarged.
        if (m_iChanNum > 1) {
            ChangeSingleSurFace(false);
        } else {
            ChangeSingleSurFace(true);
        }
        showToast("监控登录成功");
        Log.i(TAG, "NET_DVR_Login is Successful!");
        return iLogID;
    }

    /**
     * Checks the server-supplied values in the order IP, user, password, port, and the first empty
     * one toasts and returns false. The values go into the user map only when a user is logged in,
     * but saveUser runs either way and its result is returned.
     */
    private boolean saveMonitorConfig(String ip, String port, String user, String pwd){
        if (TextUtils.isEmpty(ip)) {
            showToast("解析IP地址失败");
            return false;
        }
        if (TextUtils.isEmpty(user)) {
            showToast("解析用户名失败");
            return false;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast("解析密码失败");
            return false;
        }
        if (TextUtils.isEmpty(port)) {
            showToast("解析端口失败");
            return false;
        }
        if(User.getSingleton().isLogin(getApplicationContext())){
            //存起来
            User.getSingleton().getmap().put("strIP",ip);
            User.getSingleton().getmap().put("nPort", ""+port);
            User.getSingleton().getmap().put("strUser",user);
            User.getSingleton().getmap().put("strPsd",pwd);
        }
        boolean ret= User.getSingleton().saveUser(getApplicationContext());
        return ret;
    }

    /**
     * Same as the four-argument form, but it reads the fields. The port is checked first because
     * Integer.parseInt rejects an empty string; parsing also normalises it, so "08000" is stored
     * as "8000".
     */
    private boolean saveMonitorConfig(){
        if (etPort.getText().length() <= 0) {
            showToast("请输入端口编号");
            return false;
        }
        String strIP = etIp.getText().toString();
        int nPort = Integer.parseInt(etPort.getText().toString());
        String strUser = etUser.getText().toString();
        String strPsd = etPassWord.getText().toString();
        if (TextUtils.isEmpty(strIP)) {
            showToast("请输入IP地址");
            return false;
        }
        if (TextUtils.isEmpty(strUser)) {
            showToast("请输入用户名");
            return false;
        }
        if (TextUtils.isEmpty(strPsd)) {
            showToast("请输入密码");
            return false;
        }
        if(User.getSingleton().isLogin(getApplicationContext())){
            //存起来
            User.getSingleton().getmap().put("strIP",strIP);
            User.getSingleton().getmap().put("nPort", ""+nPort);
            User.getSingleton().getmap().put("strUser",strUser);
            User.getSingleton().getmap().put("strPsd",strPsd);
        }
        boolean ret= User.getSingleton().saveUser(getApplicationContext());
        return ret;
    }

    /**
     * Fills the fields only when a logged-in user has a stored strIP; otherwise the fields keep
     * their current text.
     */
    private void getMonitorConfig() {
        if(User.getSingleton().isLogin(getApplicationContext())){
            //如果存在
            if(User.getSingleton().getmap().containsKey("strIP")){
                String strIP = User.getSingleton().getmap().get("strIP");
                String nPort =  User.getSingleton().getmap().get("nPort");
                String strUser =  User.getSingleton().getmap().get("strUser");
                String strPsd =  User.getSingleton().getmap().get("strPsd");
                Log.v("监控信息", strIP + "，" + nPort + "," + strUser);
                etIp.setText(strIP);
                etPort.setText(nPort);
                etUser.setText(strUser);
                etPassWord.setText(strPsd);
            }
        }
    }

    Handler mHandler = new Handler();

    /**
     * Creates any missing PlaySurfaceView and places it in the two-column grid by margins: view i
     * goes to row i / 2 and column i % 2. For example, view 5 sits at row 2, column 1, offset by
     * two view heights and one view width. Created views stay in place until logout clears the
     * layout.
     */
    private void ChangeSingleSurFace(boolean bSingle) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        for (int i = 0; i < viewsCount; i++) {
            if (playView[i] == null) {
                playView[i] = new PlaySurfaceView(this,this);
                playView[i].setParam(width, columns);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = (i / columns) * playView[i].getM_iHeight();
                params.leftMargin = i % columns * playView[i].getM_iWidth();
                params.gravity = Gravity.LEFT | Gravity.TOP;
                Log.v("监控视频margin", "top:" + params.topMargin + " left:" + params.leftMargin);
                ll_playlist.addView(playView[i], params);
                Log.v("监控", ll_playlist.getWidth() + " ，" + ll_playlist.getHeight()+" screenWidth:"+width);

            }
        }
        // Single mode hides every view, then widens view 0 with setParam(width * 2) and pins it
        // bottom-left. The bottom margin works out to h − h × 1 = 0 for any height.
        if (bSingle) {
            for (int i = 0; i < viewsCount; i++) {
                playView[i].setVisibility(SurfaceView.INVISIBLE);
            }
            playView[0].setParam(dm.widthPixels*2);
            // 单通道时第一个窗口放大并贴底显示
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = playView[viewsCount - 1].getM_iHeight() - playView[viewsCount - 1].getM_iHeight() * 1;
            params.leftMargin = 0;
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
            playView[0].setLayoutParams(params);
            playView[0].setVisibility(SurfaceView.VISIBLE);
        } else {
            for (int i = 0; i < viewsCount; i++) {
                Log.v(TAG,i+"设置为可见");
            }
        }
    }

    private int loginDevice() {
        // login on the device
        return loginNormalDevice();
    }

    /**
     * Builds a callback that prints the exception type the SDK reports; initConnect registers it
     * with the SDK after each login.
     */
    private ExceptionCallBack getExceptiongCbf() {
        ExceptionCallBack oExceptionCbf = new ExceptionCallBack() {
            public void fExceptionCallBack(int iType, int iUserID, int iHandle) {
                System.out.println("recv exception, type:" + iType);
            }
        };
        return oExceptionCbf;
    }

    /**
     * Toggles the device session. Without a login, it logs in, registers the exception callback,
     * relabels the connect button 断开连接 and starts single-channel preview at once; with a login, it
     * logs out. Exceptions are logged, and m_iLogID keeps its previous value.
     */
    private void initConnect() {
        try{
            if (m_iLogID < 0) {
                m_iLogID = loginDevice();
                if (m_iLogID < 0) {
                    showToast("初始化连接失败");
                    Log.e(TAG, "This device logins failed!");
                    return;
                } else {
                    System.out.println("m_iLogID=" + m_iLogID);
                }
                ExceptionCallBack oexceptionCbf = getExceptiongCbf();
                if (oexceptionCbf == null) {
                    Log.e(TAG, "ExceptionCallBack object is failed!");
                    return;
                }

                if (!HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(oexceptionCbf)) {
                    Log.e(TAG, "NET_DVR_SetExceptionCallBack is failed!");
                    return;
                }
                tvConnect.setText("断开连接");
                Log.i(TAG, "Login sucess ****************************1***************************");
                //登陆成功
                //开始预览: the grid starts from onCreate() once its views' surfaces exist.
                if (m_iChanNum <= 1) connectClick();
            } else {
                logout();
            }

        }catch (Exception err) {
            Log.e(TAG, "error: " + err.toString());
        }
    }

    /**
     * Ends the device session. A failed SDK logout toasts and returns, leaving m_iLogID, the
     * previews and the views as they were. On success the buttons are relabelled, previews are
     * stopped, and the grid views are removed and forgotten, so the next login builds new ones.
     */
    private void logout() {
        if (!HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID)) {
            showToast("系统注销失败");
            Log.e(TAG, " NET_DVR_Logout is failed!");
            return;
        }
        tvConnect.setText("连接");
        m_bMultiPlay = false;
        // The single preview first: stopMultiPreview resets m_iPlayID, which it checks.
        stopSinglePreview();
        stopMultiPreview();
        tvPrview.setText(strDisplay);
        m_iLogID = -1;

        //清除所有页面控件
        ll_playlist.removeAllViews();
        //播放窗口重新赋值
        playView=new PlaySurfaceView[viewsCount];
        System.gc();
    }

    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the keyboard, then lets the activity finish. Because super.onBackPressed comes first,
     * logout runs while the activity is already finishing.
     */
    @Override
    public void onBackPressed() {
        closeInputType();
        super.onBackPressed();
        if(m_iLogID>=0){
            logout();
        }
    }

    /**
     * With no focused view there is no window token to hide the keyboard from.
     */
    private void closeInputType() {
        View focusView = getCurrentFocus();
        if (focusView == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The number of PlaySurfaceViews whose surface exists: onCreate() adds 1, onDestory()
     * subtracts 1.
     */
    int surfaceCount=0;

    /**
     * Called by a PlaySurfaceView once its surface exists. When all 11 have reported, connectClick
     * starts the grid preview; since connectClick toggles, the count rising to 11 again after a
     * surface is destroyed and recreated toggles the preview again.
     */
    @Override
    public void onCreate() {
        surfaceCount++;

        // 全部播放窗口创建完成后开始预览
        if(surfaceCount==viewsCount){
            connectClick();
        }
    }

    private void changeGroup(){


    }

    /**
     * Counts a surface as gone, so the next onCreate that brings the count back to 11 calls
     * connectClick again.
     */
    @Override
    public void onDestory() {
        surfaceCount--;
    }
}
