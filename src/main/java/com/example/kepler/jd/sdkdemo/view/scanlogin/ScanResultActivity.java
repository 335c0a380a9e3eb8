/*
 * Opens the barcode scanner as soon as the screen is created and routes the scanned text three
 * ways. Text containing http and a wysgjcode= marker reveals a login panel and keeps the code
 * after the marker as the session value. Other text starting with http opens ScanWebActivity, and
 * anything else is just shown. The login panel then works like the scan-login screen: the stored
 * uid, the session value and the user's fields go to the scan-login URL, and mActionCallBck turns
 * the JSON reply into a toast or a close on the main thread through mHandler. Cancelling the
 * scanner, an empty result or coming back from the web page closes this screen.
 */
package com.example.kepler.jd.sdkdemo.view.scanlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.acker.simplezxing.activity.CaptureActivity;
import com.bean.User;
import com.example.sdkdemo.R;
import com.kepler.jx.Listener.ActionCallBck;
import com.kepler.jx.sdk.net1.NetLinker;
import com.kepler.jx.sdk.net1.NetRequest;
import com.kepler.jx.sdk.net1.NetResponse;
import com.kepler.jx.sdk.net1.OnRequestListener;
import com.kepler.jx.sdk.util.JXConstants;
import com.kepler.jx.sdk.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanResultActivity extends Activity {
    TextView btn_login;
    TextView btn_cancel;
    TextView tv_result;
    LinearLayout ll_login;
    String data;

    private Handler mHandler=new Handler();
    /**
     * Request code for the web page opened by checkData; its result only closes this screen.
     */
    final int OPEN_URL=10012;
    ActionCallBck mActionCallBck=new ActionCallBck() {
        @Override
        public boolean onErrCall(int i, String s) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showErr("请求失败 错误代码:"+i+"错误信息:"+s);
                }
            });
            return false;
        }

        @Override
        public boolean onDateCall(int i, String s) {
            try {
                JSONObject mJSONObject=new JSONObject(s);
                JSONObject status=mJSONObject.getJSONObject("status");
                Log.i("scanLoginActivity","Key:"+i+"info:"+s);
                final int code=status.getInt("code");
                final String msg=status.getString("msg");
                if (code==200){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            back("登录成功");
                        }
                    });
                }else{
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showErr("请求失败 错误代码:"+code+"错误信息:"+msg);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onErrCall(-2,"解析出错");
            }

            return false;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        initViews();
        initListener();
        // Runs after the views are bound, because checkData fills tv_result and ll_login when the
        // scan returns.
        startCapter();

    }
    private void startCapter(){
        Intent mIntent=new Intent(this,CaptureActivity.class);
        startActivityForResult(mIntent,0xf0f0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==0xf0f0){
            // A cancelled or failed scan closes the screen without touching the views; on success
            // the SCAN_RESULT extra holds the decoded text.
            if (resultCode== Activity.RESULT_OK){
                String res=data.getStringExtra("SCAN_RESULT");
                checkData(res);
            }else{
                onBackPressed();
            }
        }else if (requestCode==OPEN_URL){
            // Returning from the web page closes this screen too, whatever the result code, so the
            // user goes back past the scan.
            onBackPressed();
        }
    }
    private void initViews(){
        TextView tv_title=(TextView)findViewById(com.tensoft.wysgj.R.id.sdk_title);
        tv_title.setText("扫码");
        btn_login=(TextView)findViewById(R.id.btn_login);
        btn_cancel=(TextView)findViewById(R.id.btn_cancel);
        tv_result=(TextView)findViewById(R.id.tv_result);
        ll_login=(LinearLayout)findViewById(R.id.ll_login);
    }
    private void initListener(){
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }
    public void onReturnButton(View v){
        onBackPressed();
    }
    private void login(){
        String userid=getUserid();
        if (TextUtils.isEmpty(userid)){
            Toast.makeText(getApplicationContext(),"获取用户ID失败",Toast.LENGTH_SHORT).show();
            return;
        }
        getDate(userid);
    }
    /**
     * data is non-null here only after checkData found a wysgjcode= marker. The uid and sessid are
     * put after the user's fields, so they win on equal keys.
     */
    void getDate(String uid){
        HashMap<String,String> map=new HashMap<>();
        User.getSingleton().putThisToMap(map);
        map.put("uid",uid);
        map.put("sessid",data);
        String urlbase=JXConstants.URL_Bar_Scan_login;
        String url= UrlUtil.getHtmlUrl(urlbase,map);
        NetRequest mNetRequest = new NetRequest(url, false);
        NetLinker mNetLinker = new NetLinker(mNetRequest,"getDate",19, new OnRequestListener() {
            @Override
            public void onRequestSuccess(NetResponse response) {
                String res = response.getResp();
                mActionCallBck.onDateCall(1,res);
            }

            @Override
            public void onRequestFailed(int resultCode, String errorMsg, Object userTag) {
                mActionCallBck.onErrCall(resultCode,errorMsg);
            }
        });
        mNetLinker.net();
    }
    private String getUserid(){
        String uid = "";
        if (User.getSingleton().getUser(this)){
            Map<String,String> map=User.getSingleton().getmap();
            if (map.containsKey("uid")){
                uid = map.get("uid");
            }
        }
        return uid;
    }
    private void showErr(String s){
        Toast.makeText(getApplicationContext(),s,Toast.LENGTH_SHORT).show();
    }
    private void showData(String s){
        Toast.makeText(getApplicationContext(),s,Toast.LENGTH_SHORT).show();
    }
    private void back(String s){
        showData(s);
        onBackPressed();
    }
    private void checkData(String s){
        if (TextUtils.isEmpty(s)){
            Toast.makeText(getApplicationContext(),"获取登录信息失败，请重新扫码",Toast.LENGTH_SHORT).show();
            onBackPressed();
            return;
        }
        tv_result.setText(s);
        // The marker test runs before the prefix test, so a link carrying wysgjcode= shows the
        // login panel instead of opening in the web view.
        if (s.contains("http")&s.contains("wysgjcode=")){
            tv_result.setVisibility(View.GONE);
            ll_login.setVisibility(View.VISIBLE);
            String arr[]=s.split("wysgjcode=",-1);
            data=arr[1];
        }else if (s.indexOf("http")==0||s.indexOf("https")==0){
            Intent mIntent=new Intent(getApplicationContext(),ScanWebActivity.class);
            mIntent.putExtra("url",s);
            startActivityForResult(mIntent,OPEN_URL);
        }else{
            tv_result.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);
        }

    }
}
