/*
 * Builds a test entry page whose buttons each open a web page, another screen or a crash-reporting
 * test. onCreate binds every id in ids to this activity as click listener, and onClick picks the
 * action by view id. The QR button starts the scanner for a result, which onActivityResult matches
 * by the same request code.
 */
package com.example.kepler.jd.sdkdemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.acker.simplezxing.activity.CaptureActivity;
import com.example.jpushdemo.PushMainActivity;
import com.example.kepler.jd.sdkdemo.qusition.QuansitionActivity;
import com.example.kepler.jd.sdkdemo.qusition.WaterQuansitionActivity;
import com.example.kepler.jd.sdkdemo.surfaceviewTest.NetWorkTestActivity;
import com.example.kepler.jd.sdkdemo.view.scanlogin.ScanLoginActivity;
import com.example.kepler.jd.sdkdemo.view.test.GridViewActivity;
import com.example.sdkdemo.R;
import com.kepler.jx.login.JXApiManager;
import com.kepler.jx.sdk.util.BASE64Encoder;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.UnsupportedEncodingException;

public class StartActivityForSDK2 extends Activity implements View.OnClickListener {
    /**
     * Set in onCreate; nothing else in this file reads it or mHandler.
     */
    Context mContext;
    Handler mHandler;
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.url_to:
                EditText urlEdit = (EditText) findViewById(R.id.url_edit);
                Editable url = urlEdit.getEditableText();
                String urls =  url.toString();
                if(TextUtils.isEmpty(urls))
                    return;
                if(!urls.startsWith("http")){
                    urls = "http://"+urls;
                }

                JXApiManager.getWebViewService().openJXUrlWebViewPage(urls, null);
                break;
            case R.id.url_to2:
                EditText urlEdit2 = (EditText) findViewById(R.id.url_edit2);
                Editable url2 = urlEdit2.getEditableText();
                String url2Sring =  url2.toString();
                if(TextUtils.isEmpty(url2Sring))
                    return;
                try {
                    // The typed address is Base64-encoded from its UTF-8 bytes and passed as the
                    // file parameter of the bundled PDF viewer page in the app's assets.
                    String srcData = new BASE64Encoder().encode(url2Sring.getBytes("UTF-8"));
                    String jumpUrl = "file:///android_asset/pdfjs/web/viewer.html?file="+srcData;
                    JXApiManager.getWebViewService().openJXUrlWebViewPage(jumpUrl, null);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.show_add:
                Log.e("packageName","" + ScanLoginActivity.class.getPackage().getName());
                intent = new Intent(getApplicationContext(), QuansitionActivity.class);
                startActivity(intent);
                break;
            case R.id.show_add2:
                intent = new Intent(getApplicationContext(), NetWorkTestActivity.class);
                startActivity(intent);
                break;
            case R.id.show_add3:
                intent = new Intent(getApplicationContext(), GridViewActivity.class);
                startActivity(intent);
                break;
            case R.id.show_add4:
                intent = new Intent(getApplicationContext(), WaterQuansitionActivity.class);
                startActivity(intent);
                break;
            case R.id.show_5:
                intent = new Intent(getApplicationContext(), TabMainActivity.class);
                intent.putExtra("p",false);
                startActivity(intent);
                break;
            case R.id.qr_code:
                intent = new Intent(this, CaptureActivity.class);
                // This request code must match the case in onActivityResult, or the scan result is
                // not read.
                startActivityForResult(intent, 0xf0f0);
                break;
            case R.id.push:
                intent = new Intent(getApplicationContext(), PushMainActivity.class);
                startActivity(intent);
                break;
            case R.id.jMessage:
                intent = new Intent(getApplicationContext(), SplashActivity.class);
                startActivity(intent);
                break;
            case R.id.btnTestJavaCrash:
                // Bugly test call that raises a Java crash on purpose, to check crash reporting.
                CrashReport.testJavaCrash();
                break;
            case R.id.btnTestANRCrash:
                // Despite its id, this button only shows a toast.
                Toast.makeText(this, "shjhjjjs", Toast.LENGTH_LONG).show();
                break;
            case R.id.btnTestNativeCrash:
                CrashReport.testNativeCrash();
                break;
            default:
                break;

        }
    }
    /**
     * Every id here must exist in layout main2; findViewById would return null for a missing one
     * and setOnClickListener in onCreate would throw.
     */
    int[] ids = new int[]{
            R.id.url_to,
            R.id.url_to2,
            R.id.show_add,
            R.id.show_add2,
            R.id.show_add3,
            R.id.show_add4,
            R.id.show_5,
            R.id.qr_code,
            R.id.push,
            R.id.jMessage,
            R.id.btnTestJavaCrash,
            R.id.btnTestANRCrash,
            R.id.btnTestNativeCrash
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mHandler = new Handler();
        this.setContentView(R.layout.main2);
        setTitle("测试入口页");
        // Binding all ids to this activity routes every click through the single switch in
        // onClick.
        for(int id:ids){
            this.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 0xf0f0:
                switch (resultCode) {
                    case RESULT_OK:
                        // The scanner puts its text in the SCAN_RESULT extra.
                        String url_response = data.getStringExtra("SCAN_RESULT");
                        break;
                    case RESULT_CANCELED:
                        // A cancelled scan may return no intent, hence the null check before
                        // reading the extra.
                        if (data != null) {
                            String errorInfo = data.getStringExtra("SCAN_RESULT");
                        }
                        break;
                }
                break;
        }
    }
}
