/*
 * Tests the startup path of SplashActivity against the stub server and the stored preferences: the
 * consent dialog, the version check and its update dialogs, the refresh of a stored login, and the
 * choice of the first web page. Most tests first set state with consentGiven, login or edits to
 * the server's JSON data. They then build a splash with start() and wait for the activity it
 * starts. pageOf reads the target page from that intent, and the result is compared with a
 * JXConstants URL.
 */
package com.example.kepler.jd.sdkdemo;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bean.User;
import com.example.kepler.jd.sdkdemo.checkVersion.Net.UpGradeActivity;
import com.example.kepler.jd.sdkdemo.checkVersion.Net.Entity.VersionResult;
import com.google.gson.JsonObject;
import com.kepler.jx.sdk.WebViewActivity;
import com.kepler.jx.sdk.util.JXConstants;
import com.kepler.jx.sdk.util.SharePreferenceutils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestCase;

import static org.junit.Assert.assertEquals;
import static testsupport.TestViews.click;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

    /**
     * Uses the same preference key that the first test checks after consent, so tests calling this
     * skip the consent dialog.
     */
    private void consentGiven() {
        SharePreferenceutils.putBoolean(app(), "isShowNewVision_1.0", true);
    }

    private SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * The web shell gets its target as JSON in the params extra, and finalGetUrl is the field the
     * tests compare.
     */
    private static String pageOf(Intent intent) throws Exception {
        return new JSONObject(intent.getStringExtra("params")).getString("finalGetUrl");
    }

    /**
     * Tests add properties to this object before start() to change the version that the check
     * reports.
     */
    private JsonObject version() {
        return server.data("shell").getAsJsonObject("versions").getAsJsonObject("android");
    }

    @Test
    public void firstLaunchAsksForConsentAndRemembersIt() throws Exception {
        SplashActivity refused = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, "不同意");
        // Refusing only closes this splash; the next start shows the dialog again.
        assertTrue(refused.isFinishing());

        SplashActivity accepted = start();
        // Accepting leads to NewVersionActivity, which stores the consent flag when set up and
        // then starts the splash again.
        click(ShadowDialog.getLatestDialog(), "同意");
        Intent next = shadowOf(accepted).getNextStartedActivity();
        assertEquals(NewVersionActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(NewVersionActivity.class, next).setup();
        assertTrue(SharePreferenceutils.getBoolean(app(), "isShowNewVision_1.0", false));

        // NewVersionActivity's start of the splash is read from the application's record of
        // started activities.
        Intent again = shadowOf(app()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), again.getComponent().getClassName());
        // Clearing the recorded dialogs lets the null check below prove that the restarted splash
        // shows none.
        ShadowDialog.reset();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, again).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(JXConstants.Url_login, pageOf(waitForStarted(splash)));
    }

    @Test
    public void sameVersionWithoutUserOpensLoginPage() throws Exception {
        consentGiven();
        SplashActivity splash = start();
        Intent page = waitForStarted(splash);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(JXConstants.Url_login, pageOf(page));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertNotNull(web.findViewById(com.jd.jdsdk.R.id.sdk_title_id));
        // The title is kept between 关闭 and the right-hand buttons (Robolectric measures no real text).
        RelativeLayout.LayoutParams title = (RelativeLayout.LayoutParams) web.findViewById(com.jd.jdsdk.R.id.sdk_title).getLayoutParams();
        assertEquals(com.jd.jdsdk.R.id.sdk_closed, title.getRule(RelativeLayout.RIGHT_OF));
        assertEquals(com.jd.jdsdk.R.id.bar_scan, title.getRule(RelativeLayout.LEFT_OF));
    }

    @Test
    public void optionalUpdateCanBePostponedOrDownloaded() throws Exception {
        consentGiven();
        // With newversion at 1.1 the check reports an update, and the splash shows the optional
        // update dialog before going on.
        version().addProperty("newversion", "1.1");
        SplashActivity later = start();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        click(ShadowDialog.getLatestDialog(), "稍后再说");
        // Postponing the update still leads to the login page.
        assertEquals(JXConstants.Url_login, pageOf(waitForStarted(later)));

        // Reset so the waitFor below waits for the second splash's dialog, not the one already
        // shown.
        ShadowDialog.reset();
        SplashActivity now = start();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        click(ShadowDialog.getLatestDialog(), "开始升级");
        // Starting the upgrade shows a toast and also continues to the login page; the download
        // runs in the background.
        assertEquals("开始后台下载", ShadowToast.getTextOfLatestToast());
        assertEquals(JXConstants.Url_login, pageOf(waitForStarted(now)));
    }

    @Test
    public void forcedUpdateOpensUpgradeScreen() {
        consentGiven();
        version().addProperty("newversion", "1.1");
        // updatetype 2 selects the forced update, whose button opens UpGradeActivity and closes
        // the splash instead of going on.
        version().addProperty("updatetype", "2");
        SplashActivity splash = start();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.setCancelable(true);
        click(dialog, "点我开始升级");
        Intent upgrade = shadowOf(splash).getNextStartedActivity();
        assertEquals(UpGradeActivity.class.getName(), upgrade.getComponent().getClassName());
        // The upgrade screen receives the version data as a Serializable extra, and its download
        // address is checked against the request below.
        VersionResult.Result result = (VersionResult.Result) upgrade.getSerializableExtra("versionResult");
        assertEquals("1.1", result.getNewversion());
        assertTrue(splash.isFinishing());

        // Robolectric numbers downloads from 0, a device from 1; the screen ignores id 0.
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // This extra download takes id 0, so the download the screen enqueues gets id 1.
        downloads.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/none")));
        ActivityController<UpGradeActivity> upgrading = Robolectric.buildActivity(UpGradeActivity.class, upgrade).setup();
        UpGradeActivity screen = upgrading.get();
        ShadowDownloadManager shadow = shadowOf(downloads);
        DownloadManager.Request request = shadow.getRequest(1);
        assertEquals(result.getDownload(), shadowOf(request).getUri().toString());
        // 500 of 2000 bytes: 500 * 100 / 2000 = 25, which the label shows as 已下载 25%.
        shadowOf(request).setTotalSize(2000);
        shadowOf(request).setBytesSoFar(500);
        // The change notice on the downloads URI reaches the screen's observer, and idling the
        // main looper runs its update.
        screen.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已下载 25%", ((TextView) screen.findViewById(com.example.sdkdemo.R.id.tv_upgrade_progess)).getText().toString());

        // Paused and resumed, the screen follows the download once; re-created, it downloads no second copy.
        upgrading.pause().resume();
        // A single observer after pause and resume shows the observer was not registered twice.
        assertEquals(1, shadowOf(screen.getContentResolver()).getContentObservers(Uri.parse("content://downloads/my_downloads")).size());
        Bundle state = new Bundle();
        upgrading.pause().saveInstanceState(state);
        Robolectric.buildActivity(UpGradeActivity.class, upgrade).setup(state);
        // Two requests are the extra one enqueued above plus the screen's first; the re-created
        // screen adds none.
        assertEquals(2, shadow.getRequestCount());
    }

    @Test
    public void storedUserGetsRightsPushIdAndHomePage() throws Exception {
        consentGiven();
        login("1001", "WYSG001");
        // The server's rights and entcode have changed since the login was stored.
        JsonObject record = server.data("shell").getAsJsonObject("users").getAsJsonObject("1001");
        // The server's record now differs from the stored login, so the assertions below show the
        // splash took the server's values.
        record.addProperty("funlist", "11,21,23");
        record.addProperty("entcode", "WYSG006");
        SplashActivity splash = start();
        Intent page = waitForStarted(splash);
        assertEquals(JXConstants.Url_home, pageOf(page));
        assertEquals("11,21,23", User.getSingleton().getmap().get("funlist"));
        assertEquals("WYSG006", User.getSingleton().getmap().get("entcode"));
        // The refresh also sets the user type kept in the User singleton.
        assertEquals("2", User.getSingleton().getUtype());
        String pushId = SharePreferenceutils.getString(app(), "jID", "");
        assertFalse(pushId.isEmpty());
        // The push id is uploaded asynchronously, so the test polls until the server's record
        // holds the locally stored id.
        waitFor("the push id on the server", () -> pushId.equals(record.get("jpushregistrationid").getAsString()));
    }

    @Test
    public void defaultHomeChoosesThePage() throws Exception {
        consentGiven();
        login("1003", "WYSG002");
        // User 1003 lands on the water page and user 1002 on the select page, each from that
        // user's stored default home.
        assertEquals(JXConstants.Url_water, pageOf(waitForStarted(start())));
        login("1002", "WYSG001");
        assertEquals(JXConstants.Url_select, pageOf(waitForStarted(start())));
    }

    @Test
    public void refusedRightsShowTheServerCode() {
        consentGiven();
        // Uid 9999 is unknown to the server, so the splash shows the server's code and message in
        // a toast and starts no activity.
        login("9999", "WYSG001");
        SplashActivity splash = start();
        waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请求失败 错误代码:404错误信息:用户不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void failedVersionCheckGoesOnToTheLoginPage() throws Exception {
        consentGiven();
        // Without versions the version check fails, and the splash goes on to the login page all
        // the same.
        server.data("shell").remove("versions");
        assertEquals(JXConstants.Url_login, pageOf(waitForStarted(start())));
    }
}
