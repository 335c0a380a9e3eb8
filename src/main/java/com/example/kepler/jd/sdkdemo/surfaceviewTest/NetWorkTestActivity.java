/*
 * Compares two ways of sending the same login request, one per button. btn_ct builds a URL from
 * the User fields plus a username and password and sends it through NetLinker. btn_xx sends the
 * pair through HttpsTestFactory's Retrofit call. Both outcomes are written into tv_result. The
 * NetLinker path reports through mActionCallBck, which posts to the main thread and closes the
 * activity on error.
 */
package com.example.kepler.jd.sdkdemo.surfaceviewTest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bean.User;
import com.example.kepler.jd.sdkdemo.surfaceviewTest.network.HttpsTestFactory;
import com.example.kepler.jd.sdkdemo.surfaceviewTest.network.httpsTestEntity;
import com.example.sdkdemo.R;
import com.kepler.jx.Listener.ActionCallBck;
import com.kepler.jx.sdk.net1.NetLinker;
import com.kepler.jx.sdk.net1.NetRequest;
import com.kepler.jx.sdk.net1.NetResponse;
import com.kepler.jx.sdk.net1.OnRequestListener;
import com.kepler.jx.sdk.util.JXConstants;
import com.kepler.jx.sdk.util.UrlUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 测试网络请求方式
 */

public class NetWorkTestActivity extends Activity implements View.OnClickListener {
    TextView btn_ct, btn_xx, tv_result;
    EditText et_url;
    /**
     * The handler is created with the activity on the main thread, so runnables posted to it run
     * there and may update views.
     */
    Handler mHandler = new Handler();
    /**
     * Bridges NetLinker results to the screen: both methods hand their text to setRestule through
     * mHandler, whatever thread calls them.
     */
    ActionCallBck mActionCallBck = new ActionCallBck() {
        @Override
        public boolean onDateCall(final int key, final String s) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setRestule("传统测试结果为：" + s);
                }
            });

            return false;
        }


        @Override
        public boolean onErrCall(final int key, final String errStr) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setRestule("传统请求失败 错误代码:" + key+"错误信息:"+errStr);
                    // The activity closes right after the error text is set, so the message stays
                    // visible only until the activity goes away.
                    finish();
                }
            });

            return false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_work_test);
        init();
        setLinistener();
    }

    private void init() {
        btn_ct = findViewById(R.id.btn_ct);
        btn_xx = findViewById(R.id.btn_xx);
        tv_result = findViewById(R.id.tv_result);
        et_url = findViewById(R.id.et_url);
    }

    private void setLinistener() {
        btn_ct.setOnClickListener(this);
        btn_xx.setOnClickListener(this);
    }

    /**
     * Both buttons share this listener and are told apart by view id.
     */
    @Override
    public void onClick(View v) {
        //获取url地址
        String url = et_url.getText().toString();
        switch (v.getId()) {
            case R.id.btn_ct:
                netWorkRequest_ct();
                break;
            case R.id.btn_xx:
                netWorkRequest_xx();

                break;
        }
    }

    //传统请求方式
    private void netWorkRequest_ct() {
        //对接传统的网络请求方式
        //初始化一个HashMap
        HashMap<String, String> mHashMap = new HashMap<>();
        //将公用字段添加进入
        User.getSingleton().putThisToMap(mHashMap);
        mHashMap.put("username", "admin");
        mHashMap.put("password", "YOUR_PASSWORD");
        // The common User fields plus the login pair are combined with the login address on the server.
        String url = UrlUtil.getHtmlUrl(JXConstants.server_address + "/login", mHashMap);
        final NetRequest request = new NetRequest(url);
        final String key = "getDate";
        // The listener passes success to onDateCall with key 1 and the response text, and failure
        // to onErrCall with the error code and message.
        NetLinker mNetLinker = new NetLinker(request, key, 19, new OnRequestListener() {

            @Override
            public void onRequestSuccess(final NetResponse resp) {
                Log.v("knight",resp.toString());
                String resps = resp.getResp();


                mActionCallBck.onDateCall(1,resps);
            }

            @Override
            public void onRequestFailed(final int errorcode, final String error, final Object obj) {
                Log.v("knight",error);
                mActionCallBck.onErrCall(errorcode,error);
            }
        });
        mNetLinker.net();


    }

    private void setRestule(String result) {
        tv_result.setText(result);

    }

    //新式网络请求的方式
    private void netWorkRequest_xx() {
        // Retrofit on Android delivers these callbacks on the main thread, so setRestule is called
        // here directly without mHandler.
        HttpsTestFactory.getInstance().sendReqeust("admin", "YOUR_PASSWORD").enqueue(new Callback<httpsTestEntity>() {
            @Override
            public void onResponse(Call<httpsTestEntity> call, Response<httpsTestEntity> response) {
                // An error status has no body; its code is shown as the failure.
                if (response.body() == null) {
                    // For example, an HTTP 404 reply shows the failure text followed by 404.
                    setRestule("新式请求结果失败：" + response.code());
                    return;
                }
                // Shows the entity's message, then String.valueOf of the whole body, which uses
                // the entity's toString.
                setRestule("新式请求结果：" + response.body().getMsg().toString() + ","+String.valueOf(response.body()));
            }

            @Override
            public void onFailure(Call<httpsTestEntity> call, Throwable t) {
                // Network and parsing errors land here and are shown by their exception message.
                setRestule("新式请求结果失败：" + t.getMessage());

            }
        });

    }
}
