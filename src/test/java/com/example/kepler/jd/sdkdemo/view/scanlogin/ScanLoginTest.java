/*
 * Covers what follows a scan: a scan button on a web shell page opens ScanResultActivity, which
 * asks the scanner activity for a result and acts on the text. A console login link shows a login
 * panel whose button sends the code with the logged-in user to the fake server's scan sessions; a
 * link under the server address opens ScanWebActivity; other text is shown as it is; an empty or
 * cancelled scan closes the screen. ScanLoginActivity is also checked with a code passed as an
 * extra.
 */
package com.example.kepler.jd.sdkdemo.view.scanlogin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.acker.simplezxing.activity.CaptureActivity;
import com.bean.User;
import com.example.sdkdemo.R;
import com.google.gson.JsonObject;
import com.kepler.jx.sdk.util.JXConstants;
import com.kepler.jx.sdk.util.SharePreferenceutils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestCase;
import testsupport.TestViews;
import testsupport.WebShell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanLoginTest extends AppTestCase {

    /** The web shell's scan button on a page of showscanlist: the scan screen it opens. */
    private ScanResultActivity scanScreen() {
        // The scan button must be visible on this page before the tap; the scan screen is built
        // from the intent the shell started.
        WebShell shell = WebShell.open(JXConstants.server_address + "/h5/index.html");
        View button = shell.activity.findViewById(com.jd.jdsdk.R.id.bar_scan);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent started = waitForStarted(shell.activity);
        return Robolectric.buildActivity(ScanResultActivity.class, started).setup().get();
    }

    /** Scans text (typed into the scanner stand-in); null cancels the scanner with back. */
    private ScanResultActivity scan(String text) {
        ScanResultActivity scan = scanScreen();
        // ScanResultActivity requests the scanner when it starts; the scanner is built from that
        // same request, and its result code and intent go back through receiveResult as the system
        // would pass them.
        Intent request = shadowOf(scan).getNextStartedActivityForResult().intent;
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
        View root = capture.getWindow().getDecorView();
        if (text == null) {
            // Back finishes the scanner with whatever result it sets on cancel.
            capture.onBackPressed();
        } else {
            TestViews.all(root, EditText.class).get(0).setText(text);
            TestViews.all(root, Button.class).get(0).performClick();
        }
        assertTrue(capture.isFinishing());
        shadowOf(scan).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        return scan;
    }

    private JsonObject session(String code) {
        return server.data("scan").getAsJsonObject("sessions").getAsJsonObject(code);
    }

    private void loginAndWait(Activity screen, String toast) {
        screen.findViewById(R.id.btn_login).performClick();
        waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scannedLoginCodeLogsTheUserInAtTheConsole() {
        login("1001", "WYSG001");
        // A camera password the monitor saved: the request carries it whole.
        User.getSingleton().getmap().put("strPsd", "Lk7#mon");
        ScanResultActivity scan = scan("http://127.0.0.1/console/login?wysgjcode=PC20240601A");
        // A login link shows the login panel and hides the plain-text result.
        assertEquals(View.VISIBLE, scan.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, scan.findViewById(R.id.tv_result).getVisibility());
        loginAndWait(scan, "登录成功");
        assertTrue(scan.isFinishing());
        // The session now holds uid 1001 and entcode WYSG001 from the login.
        assertEquals("1001", session("PC20240601A").get("uid").getAsString());
        assertEquals("WYSG001", session("PC20240601A").get("entcode").getAsString());
    }

    @Test
    public void refusedOrImpossibleLoginShowsWhyAndStays() {
        login("1001", "WYSG001");
        // An unknown code gets 404 from the server, shown in the failure toast with code and
        // message; the screen stays open.
        ScanResultActivity unknown = scan("http://127.0.0.1/console/login?wysgjcode=OLD");
        loginAndWait(unknown, "请求失败 错误代码:404错误信息:二维码已失效");
        assertFalse(unknown.isFinishing());

        // An empty code still counts as a login link and shows the panel; the server answers 400.
        ScanResultActivity empty = scan("http://127.0.0.1/console/login?wysgjcode=");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_login).getVisibility());
        loginAndWait(empty, "请求失败 错误代码:400错误信息:缺少参数");

        // With the stored user cookies cleared there is no user id, so the tap ends in a toast at
        // once, the screen stays and the session's uid stays empty.
        SharePreferenceutils.putString(app(), JXConstants.UserCookies, "");
        ScanResultActivity noUser = scan("http://127.0.0.1/console/login?wysgjcode=PC20240601A");
        noUser.findViewById(R.id.btn_login).performClick();
        assertEquals("获取用户ID失败", ShadowToast.getTextOfLatestToast());
        assertFalse(noUser.isFinishing());
        assertEquals("", session("PC20240601A").get("uid").getAsString());
    }

    @Test
    public void scannedLinkOpensInResultPageAndBackLeavesTheScanScreen() {
        String link = JXConstants.server_address + "/h5/article.html?id=7";
        ScanResultActivity scan = scan(link);
        // A link under the server address opens ScanWebActivity for a result; cancelling that
        // screen is what finishes the scan screen.
        Intent open = shadowOf(scan).getNextStartedActivityForResult().intent;
        ScanWebActivity web = Robolectric.buildActivity(ScanWebActivity.class, open).setup().get();
        assertEquals("结果", ((TextView) web.findViewById(com.tensoft.wysgj.R.id.sdk_title)).getText().toString());
        WebView view = web.findViewById(R.id.wv_webview);
        assertEquals(link, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        web.onBackPressed();
        assertTrue(web.isFinishing());
        assertFalse(scan.isFinishing());
        shadowOf(scan).receiveResult(open, Activity.RESULT_CANCELED, null);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void otherTextShowsAsText() {
        // The code parameter without a link is not taken as a login; the text is shown and the
        // screen stays.
        ScanResultActivity scan = scan("wysgjcode=PC20240601A");
        TextView result = scan.findViewById(R.id.tv_result);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("wysgjcode=PC20240601A", result.getText().toString());
        assertEquals(View.GONE, scan.findViewById(R.id.ll_login).getVisibility());
        assertFalse(scan.isFinishing());
    }

    @Test
    public void emptyOrCancelledScanGoesBack() {
        // An empty scan shows a toast and finishes the screen; scan(null) cancels with back and
        // also finishes it.
        ScanResultActivity empty = scan("");
        assertEquals("获取登录信息失败，请重新扫码", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
        assertTrue(scan(null).isFinishing());
    }

    @Test
    public void scanLoginScreenLogsInWithTheCodeItIsGiven() {
        login("1001", "WYSG001");
        // The code goes in the data extra, so this screen logs in with no scanning step.
        Intent intent = new Intent(app(), ScanLoginActivity.class).putExtra("data", "PC20240601B");
        ScanLoginActivity screen = Robolectric.buildActivity(ScanLoginActivity.class, intent).setup().get();
        loginAndWait(screen, "登录成功");
        assertTrue(screen.isFinishing());
        assertEquals("1001", session("PC20240601B").get("uid").getAsString());
    }
}
