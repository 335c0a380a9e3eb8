/*
 * Serves WebView requests for static files from local copies when static acceleration is on, and
 * times page loads in dev mode. shouldInterceptRequest strips the query from the url, asks
 * StaticAccelerate for a matching item and streams its file back. With no match, or when the file
 * can't be opened, it falls through to the default handling. onPageStarted and onPageFinished
 * bracket each url with start and end calls on a DevRunTimeAc, which exists only when the timing
 * flag was on at construction.
 */
package com.kepler.jx.hybrid.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kepler.jx.hybrid.controller.AccelerateItem;
import com.kepler.jx.hybrid.controller.StaticAccelerate;
import com.kepler.jx.sdk.dev.DevRunTimeAc;
import com.kepler.jx.sdk.dev.DevSetting;
import com.kepler.jx.sdk.dev.LogUtil;
import com.kepler.jx.sdk.util.JXConstants;

import java.io.FileInputStream;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BaseWebViewClient extends WebViewClient {

    /**
     * Created only when timing is enabled at construction, so it stays null if the flag is turned
     * on later; both page callbacks check the flag and null.
     */
    protected DevRunTimeAc mDevRunTimeAc;

    public BaseWebViewClient() {
        if (DevSetting.isDev_ShowTime) {
            mDevRunTimeAc = new DevRunTimeAc();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (DevSetting.isDev_ShowTime && mDevRunTimeAc != null) {
            //统计页面加载时间
            mDevRunTimeAc.end(url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (DevSetting.isDev_ShowTime && mDevRunTimeAc != null) {
            mDevRunTimeAc.start(url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = null;
        // The do/while(false) body runs once; it either returns early or leaves response set or
        // null for the fallback below.
        do {
            if (!DevSetting.isDev_StaticAccelerateClose && JXConstants.is_StaticAccelerate) {
                /********************************** js/css加速 Start*****************************************************************/
                int indexs = url.indexOf("?");
                // The lookup key is the url before the first question mark, so "a.js?v=2" and
                // "a.js" match the same item.
                String tempnewurl = indexs == -1 ? url : url.substring(0, indexs);
                // While acceleration is on, any url containing favicon gets an empty response with
                // no data, so such requests never reach the default handling.
                if (url.contains("favicon")) {
                    return new WebResourceResponse("", "", null);
                }
                AccelerateItem tempItem = StaticAccelerate.getInstance().getAccelerateItemByUrl(tempnewurl);
                if (tempItem != null) {
                    if (DevSetting.isShowFindJSLog) {
                        LogUtil.logd("suwg", "清单中找到相对路径" + tempItem.tarUrl);
                    }
                    try {
                        FileInputStream fileInputStream = new FileInputStream(tempItem.file);
                        // A missing mime is taken from the text after the last dot of the url
                        // without its query, e.g. "app.css?v=1.2" gives "css", and kept on the item
                        // for later hits. If there is no dot, or the only dot is the first
                        // character, mime stays null.
                        if (tempItem.mime == null) {
                            String path = url.split("\\?")[0];
                            int a = path.lastIndexOf(".");
                            if (a > 0) {
                                tempItem.mime = path.substring(a + 1);
                            }
                        }
                        // The open stream is handed to WebView as the response body; the encoding
                        // is whatever the item already carries.
                        response = new WebResourceResponse(tempItem.mime, tempItem.encoding, fileInputStream);
                    } catch (Exception e) {//FileNotFoundException NullPointerException
                        // A missing file or a null item field is only logged; response stays null,
                        // so the request goes to the default handling below.
                        LogUtil.loge("找不到资源文件", tempItem.tarUrl);
                    } catch (Error error) {
                        LogUtil.loge("找不到资源文件", tempItem.tarUrl);
                    }
                }
            }
        } while (false);
        if (response == null) {
            response = super.shouldInterceptRequest(view, url);
        }
        return response;
    }
}
