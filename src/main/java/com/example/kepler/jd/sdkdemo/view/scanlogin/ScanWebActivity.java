/*
 * Shows a scanned link in an in-app WebView: onCreate binds and configures the view, then loads
 * the url extra when it is not empty and leaves the page blank otherwise.
 */
package com.example.kepler.jd.sdkdemo.view.scanlogin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.sdkdemo.R;

public class ScanWebActivity extends Activity{
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_web);
        initViews();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))){
            String url=getIntent().getStringExtra("url");
            webView.loadUrl(url);
        }

    }
    private void initViews(){
        webView=(WebView)findViewById(R.id.wv_webview);
        TextView tv_title=(TextView)findViewById(com.tensoft.wysgj.R.id.sdk_title);
        tv_title.setText("结果");
        setWebView();
    }
    private void setWebView(){
        WebSettings webSettings = webView.getSettings();
        // Scripts and zoom are enabled, and wide pages open zoomed out to fit the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.requestFocusFromTouch();//支持获取手势焦点
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }
    /**
     * Finishing this screen also closes ScanResultActivity through its OPEN_URL result.
     */
    public void onReturnButton(View v){
        onBackPressed();
    }
}
