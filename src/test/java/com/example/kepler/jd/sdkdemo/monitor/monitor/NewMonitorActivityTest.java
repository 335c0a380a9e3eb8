/*
 * Tests the online monitoring screen: open() drives it from the home page bridge call through the
 * monitor config reply, the device login and the surface callbacks to a running preview. Tests
 * then press buttons or run lifecycle steps and check button labels, the login and play ids read
 * by reflection, the saved settings, toasts and log lines. Replies arrive on other threads, so
 * tests poll with waitFor, and configReplied waits for the thread named getDate to end. playView
 * is a static field shared by every instance, so it is replaced before each test.
 */
package com.example.kepler.jd.sdkdemo.monitor.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bean.User;
import com.example.sdkdemo.R;
import com.hikvision.netsdk.HCNetSDK;
import com.kepler.jx.sdk.net1.NetResponse;
import com.kepler.jx.sdk.util.JXConstants;
import com.kepler.jx.sdk.util.SharePreferenceutils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.MonitorApi;
import stubserver.ShellApi;
import stubserver.StubServer;
import testsupport.AppTestCase;
import testsupport.TestViews;
import testsupport.WebShell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class NewMonitorActivityTest extends AppTestCase {
    /**
     * Kept from open() so a test can build a second screen from the same intent.
     */
    private Intent intent;
    /**
     * Kept from open() for pause, resume and save-state steps on the opened screen.
     */
    private ActivityController<NewMonitorActivity> controller;

    /** Each test starts with no views of an earlier screen. */
    @Before
    public void freshScreen() {
        // Eleven slots, matching the eleven play views the tests count.
        ReflectionHelpers.setStaticField(NewMonitorActivity.class, "playView", new PlaySurfaceView[11]);
    }

    /**
     * The page's openOnlinePlayer opens the screen; after the device login the shown surfaces are
     * created in view order, as a device does after layout; waits until the device preview runs.
     */
    private NewMonitorActivity open(String uid, String entcode) {
        login(uid, entcode);
        WebShell shell = WebShell.open(JXConstants.Url_home);
        shell.jsLoad("x_openOnlinePlayer", "");
        intent = waitForStarted(shell.activity);
        // A device creates and resumes the screen in one step, before any reply is handled; here
        // the server (its routes lock it) answers only after that.
        synchronized (server) {
            controller = Robolectric.buildActivity(NewMonitorActivity.class, intent).setup();
        }
        NewMonitorActivity screen = controller.get();
        // The connect button reading 断开连接 marks a finished device login.
        waitFor("the login", () -> "断开连接".equals(text(screen, R.id.btn_connect)));
        // Surface callbacks are made by hand: the main surface first, then only the visible play
        // views, in view order.
        screen.surfaceCreated(screen.svSurfaceView.getHolder());
        for (PlaySurfaceView view : views(screen)) {
            if (view.getVisibility() == View.VISIBLE) {
                view.surfaceCreated(view.getHolder());
            }
        }
        // The preview button reading 停止 marks a running preview.
        waitFor("the preview", () -> "停止".equals(text(screen, R.id.btn_yl)));
        return screen;
    }

    /** Waits until the monitorconfig reply has been handled. */
    private void configReplied() {
        // The config request runs on a thread named getDate, so once no such thread is alive its
        // reply has been handled.
        waitFor("the config reply", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("getDate") && t.isAlive()));
    }

    private static String text(NewMonitorActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(NewMonitorActivity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    private static int playId(NewMonitorActivity screen) {
        // Negative once the preview is stopped; the tests expect -1 after a stop or a logout.
        return ReflectionHelpers.getField(screen, "m_iPlayID");
    }

    private static int logId(NewMonitorActivity screen) {
        return ReflectionHelpers.getField(screen, "m_iLogID");
    }

    private static List<PlaySurfaceView> views(NewMonitorActivity screen) {
        return TestViews.all(screen.findViewById(R.id.ll_playlist), PlaySurfaceView.class);
    }

    private static boolean logged(String message) {
        // Matches whole messages logged under the tag 监控.
        return ShadowLog.getLogsForTag("监控").stream().anyMatch(l -> l.msg.equals(message));
    }

    @Test
    public void openingLoadsTheSettingsLogsInAndPreviewsOneChannelWithSound() throws Exception {
        NewMonitorActivity screen = open("1001", "WYSG001");
        assertEquals("在线监控", ((TextView) screen.findViewById(com.tensoft.wysgj.R.id.sdk_title)).getText());
        // Form fields come from WYSG001's monitor config on the stub server.
        assertEquals("192.0.2.64", text(screen, R.id.et_ip));
        assertEquals("8000", text(screen, R.id.et_port));
        assertEquals("admin", text(screen, R.id.et_user));
        assertEquals("cam12345", text(screen, R.id.et_password));
        // The settings are also saved as JSON in preferences under JXConstants.UserCookies.
        JSONObject stored = new JSONObject(SharePreferenceutils.getString(app(), JXConstants.UserCookies, ""));
        assertEquals("192.0.2.64", stored.getString("strIP"));
        assertEquals("cam12345", stored.getString("strPsd"));
        assertEquals("断开连接", text(screen, R.id.btn_connect));
        assertTrue(ShadowToast.showedToast("监控登录成功"));
        assertTrue(playId(screen) >= 0);
        assertTrue(logged("NET_DVR_OpenSound Succ!"));
        List<PlaySurfaceView> views = views(screen);
        // All eleven views exist even for one channel; only the first is visible.
        assertEquals(11, views.size());
        assertEquals(View.VISIBLE, views.get(0).getVisibility());
        assertEquals(View.INVISIBLE, views.get(1).getVisibility());
    }

    @Test
    public void openingADeviceOfSeveralChannelsShowsTheGrid() {
        // WYSG002's device has several channels, so every view is shown in a grid.
        NewMonitorActivity screen = open("1003", "WYSG002");
        assertEquals("192.0.2.65", text(screen, R.id.et_ip));
        assertEquals("断开连接", text(screen, R.id.btn_connect));
        List<PlaySurfaceView> views = views(screen);
        assertEquals(11, views.size());
        int width = views.get(0).getM_iWidth();
        for (int i = 0; i < views.size(); i++) {
            FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) views.get(i).getLayoutParams();
            assertEquals(View.VISIBLE, views.get(i).getVisibility());
            // Two columns: view i sits at column i % 2 and row i / 2, so view 5 has a left margin
            // of one width and a top margin of two heights.
            assertEquals(i % 2 * width, at.leftMargin);
            assertEquals(i / 2 * views.get(0).getM_iHeight(), at.topMargin);
        }
        // The recorder's four channels preview in the first four views.
        for (int i = 0; i < 4; i++) {
            assertTrue(HCNetSDK.getInstance().NET_DVR_SetStandardDataCallBack(views.get(i).m_iPreviewHandle, null));
        }
    }

    @Test
    public void previewButtonStopsAndRestartsThePreview() {
        NewMonitorActivity screen = open("1001", "WYSG001");
        int first = playId(screen);
        // The first press stops the preview and closes the sound; the second restarts it with a
        // new play id while the login stays.
        screen.findViewById(R.id.btn_yl).performClick();
        assertEquals("显示", text(screen, R.id.btn_yl));
        assertEquals(-1, playId(screen));
        assertTrue(logged("NET_DVR_CloseSound Succ!"));
        screen.findViewById(R.id.btn_yl).performClick();
        assertEquals("停止", text(screen, R.id.btn_yl));
        assertEquals("断开连接", text(screen, R.id.btn_connect));
        assertTrue(playId(screen) >= 0);
        assertNotEquals(first, playId(screen));
    }

    @Test
    public void connectButtonSavesTheFormAndLogsOutOrIn() throws Exception {
        NewMonitorActivity screen = open("1001", "WYSG001");
        // The wrong password is typed before disconnecting, and the disconnect still saves the
        // form to the User map and the preferences.
        type(screen, R.id.et_password, "wrong");
        screen.findViewById(R.id.btn_connect).performClick();
        assertEquals("连接", text(screen, R.id.btn_connect));
        assertEquals("显示", text(screen, R.id.btn_yl));
        // Logging out removes every play view from the list.
        assertEquals(0, views(screen).size());
        assertEquals("wrong", User.getSingleton().getmap().get("strPsd"));
        JSONObject stored = new JSONObject(SharePreferenceutils.getString(app(), JXConstants.UserCookies, ""));
        assertEquals("wrong", stored.getString("strPsd"));

        // Reconnecting with the wrong password fails with two toasts, the last being 初始化连接失败, and
        // the SDK error is logged.
        screen.findViewById(R.id.btn_connect).performClick();
        assertEquals("连接", text(screen, R.id.btn_connect));
        assertTrue(ShadowToast.showedToast("连接设备超时，请稍后重试..."));
        assertEquals("初始化连接失败", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("NET_DVR_Login is failed!Err:1 message:User name or password error."));

        // With the right password the press logs in again and restarts the preview.
        type(screen, R.id.et_password, "cam12345");
        screen.findViewById(R.id.btn_connect).performClick();
        assertEquals("断开连接", text(screen, R.id.btn_connect));
        assertEquals("停止", text(screen, R.id.btn_yl));
    }

    @Test
    public void connectNeedsEveryField() {
        NewMonitorActivity screen = open("1001", "WYSG001");
        // An empty port is rejected with a toast before anything else happens; the IP field is
        // checked only once the port is filled.
        type(screen, R.id.et_port, "");
        screen.findViewById(R.id.btn_connect).performClick();
        assertEquals("请输入端口编号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_port, "8000");
        type(screen, R.id.et_ip, "");
        screen.findViewById(R.id.btn_connect).performClick();
        assertEquals("请输入IP地址", ShadowToast.getTextOfLatestToast());
        assertEquals("断开连接", text(screen, R.id.btn_connect));
        // Neither rejected press logged out or saved the form, so the stored IP is unchanged.
        assertEquals("192.0.2.64", User.getSingleton().getmap().get("strIP"));
    }

    @Test
    public void backLogsOutAndCloses() {
        NewMonitorActivity screen = open("1001", "WYSG001");
        // The title bar's return button logs out, stops the preview and sound, and closes the
        // screen.
        screen.findViewById(com.tensoft.wysgj.R.id.com_title_lay_return_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(-1, logId(screen));
        assertEquals(-1, playId(screen));
        assertTrue(logged("NET_DVR_CloseSound Succ!"));
        assertEquals("连接", text(screen, R.id.btn_connect));
    }

    @Test
    public void pausedAndResumedScreenKeepsItsLogin() {
        NewMonitorActivity screen = open("1001", "WYSG001");
        // Waits for the config reply so that the pause and resume run on a screen whose
        // configuration has been applied.
        configReplied();
        controller.pause().resume();
        assertEquals("断开连接", text(screen, R.id.btn_connect));
        assertTrue(logId(screen) >= 0);
    }

    @Test
    public void storedSettingsLogInOncePerOpen() {
        NewMonitorActivity first = open("1001", "WYSG001");
        configReplied();
        // Going back logs out; the second open must log in and preview again, showing the stored
        // settings are used afresh.
        first.onBackPressed();
        NewMonitorActivity again = open("1001", "WYSG001");
        configReplied();
        assertEquals("断开连接", text(again, R.id.btn_connect));
        assertEquals("停止", text(again, R.id.btn_yl));
        assertTrue(logId(again) >= 0);
        assertTrue(playId(again) >= 0);
    }

    @Test
    public void restoredScreenGetsItsForm() {
        NewMonitorActivity screen = open("1001", "WYSG001");
        configReplied();
        type(screen, R.id.et_user, "guest");
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // Created from the saved state without resume: the edited user field comes from that state
        // and the IP from the config.
        NewMonitorActivity restored = Robolectric.buildActivity(NewMonitorActivity.class, intent)
                .create(state).start().restoreInstanceState(state).get();
        assertEquals("guest", text(restored, R.id.et_user));
        assertEquals("192.0.2.64", text(restored, R.id.et_ip));
        // Also waits for the restored screen's own config request, so no getDate thread outlives
        // the test.
        configReplied();
    }

    @Test
    public void configErrorsAreShown() {
        // WYSG009 has no device on the stub server: the 404 message is shown, and the screen stays
        // open and logged out.
        login("1001", "WYSG009");
        NewMonitorActivity unknown = Robolectric.buildActivity(NewMonitorActivity.class).setup().get();
        waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请求失败 错误代码:404错误信息:该企业没有监控设备", ShadowToast.getTextOfLatestToast());
        assertFalse(unknown.isFinishing());
        assertEquals("连接", text(unknown, R.id.btn_connect));

        // A config without pwd makes the screen show 解析密码失败 and stay open.
        server.data("monitor").getAsJsonObject("configs").getAsJsonObject("WYSG001").remove("pwd");
        login("1001", "WYSG001");
        NewMonitorActivity noPassword = Robolectric.buildActivity(NewMonitorActivity.class).setup().get();
        waitFor("the toast", () -> "解析密码失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(noPassword.isFinishing());

        // A reply with only a status and no data makes the screen show 解析IP地址失败; the finally block
        // restores the normal monitor routes for later tests.
        server.route(ShellApi.PUBLIC + "monitorconfig", req -> StubServer.status(200, "成功").toString());
        try {
            Robolectric.buildActivity(NewMonitorActivity.class).setup();
            waitFor("the toast", () -> "解析IP地址失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            new MonitorApi().register(server);
        }

        // The config address is a static field, so it is pointed at a missing path only inside try
        // and restored in finally; the IO error toast appears and the screen closes.
        String url = JXConstants.UrlHost_static_moniter_config;
        JXConstants.UrlHost_static_moniter_config = JXConstants.server_address + "/wysgj/public/none";
        try {
            NewMonitorActivity failed = Robolectric.buildActivity(NewMonitorActivity.class).setup().get();
            waitFor("the screen to close", failed::isFinishing);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请求失败 错误代码:" + NetResponse.NetLinker_Err_IOException));
        } finally {
            JXConstants.UrlHost_static_moniter_config = url;
        }
    }
}
