/*
 * Checks how the configuration ConfigUtil fetches shapes the web shell. It covers the device
 * details sent with the request, link rewriting, blocked and app-scheme links, title-bar controls,
 * back navigation, and a reply that carries no data. open() waits for the configuration before
 * opening a page so its rules are in force. follow() hands a URL to the page's WebViewClient and
 * returns what the WebView was asked to load. Tests that replace a server route restore the full
 * ShellApi routes in a finally block, even when a check fails.
 */
package com.kepler.jx.sdk.control;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.jd.jdsdk.R;
import com.kepler.jx.sdk.util.JXConstants;
import com.kepler.jx.sdk.util.UrlUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.URLEncoder;
import java.util.Map;

import stubserver.Request;
import stubserver.ShellApi;
import testsupport.AppTestCase;
import testsupport.WebShell;

import static org.junit.Assert.assertEquals;
import static testsupport.TestViews.click;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the server's configuration (stubs/data/shell.json), as the web shell applies them. */
public class ConfigUtilTest extends AppTestCase {
    private static final String H5 = JXConstants.server_address + "/h5/";

    private WebShell open(String page) {
        boolean[] loaded = {false};
        ConfigUtil.getInstance().getConfig(ok -> loaded[0] = ok[0]);
        waitFor("the configuration", () -> loaded[0]);
        return WebShell.open(H5 + page);
    }

    /** The page follows a link; returns what the WebView was asked to load. */
    private static String follow(WebShell page, String url) {
        client(page).shouldOverrideUrlLoading(page.webView, url);
        return page.lastLoaded();
    }

    private static WebViewClient client(WebShell page) {
        return shadowOf(page.webView).getWebViewClient();
    }

    private static void history(WebShell page, String... pages) {
        for (String p : pages) {
            shadowOf(page.webView).pushEntryToHistory(H5 + p);
        }
    }

    private static String current(WebShell page) {
        return page.webView.copyBackForwardList().getCurrentItem().getUrl();
    }

    private static boolean shown(WebShell page, int id) {
        return page.activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Back goes through the activity's key dispatch as a down and up pair, like a hardware key,
     * rather than through the title bar button.
     */
    private static void pressBack(WebShell page) {
        page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void configRequestSendsTheDeviceAsItIs() {
        // The brand and model are sent joined by an underscore with the model's space kept, the
        // MAC is sent unchanged, and configid names the android_new section.
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setModel("Mi 9");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:00:00:00:00:00");
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        Request[] seen = new Request[1];
        // The replacement route records the request and answers with an empty object.
        server.route(ShellApi.PUBLIC + "getConfiguration", req -> {
            seen[0] = req;
            return "{}";
        });
        try {
            // Called with a null callback, since only the request is observed.
            ConfigUtil.getInstance().getConfig(null);
            waitFor("the configuration request", () -> seen[0] != null);
        } finally {
            new ShellApi().register(server);
        }
        assertEquals("Xiaomi_Mi 9", seen[0].param("WYSG_devicemodel"));
        assertEquals("02:00:00:00:00:00", seen[0].param("WYSG_mac"));
        assertEquals("android_new", seen[0].param("configid"));
    }

    @Test
    public void linksAreRewrittenByTheRules() throws Exception {
        WebShell page = open("news.html");
        // repairList.html becomes repair.html with the same query. waterDetail.html?id=7 becomes
        // knowledge.html with the URL-encoded article.html?id=7 as detail, plus source=app. A bare
        // knowledge.html gains source=app.
        assertEquals(H5 + "repair.html?id=5", follow(page, H5 + "repairList.html?id=5"));
        String article = URLEncoder.encode(H5 + "article.html?id=7", "utf-8");
        assertEquals(H5 + "knowledge.html?detail=" + article + "&source=app", follow(page, H5 + "waterDetail.html?id=7"));
        assertEquals(H5 + "knowledge.html?source=app", follow(page, H5 + "knowledge.html"));

        // Following selectPage records its entcode and plcode. A later index link loses its own
        // plcode and gets exactly those two, so day is not carried over.
        follow(page, H5 + "selectPage.html?entcode=E1&plcode=P1&day=3");
        String home = follow(page, H5 + "index.html?plcode=old");
        assertTrue(home, home.startsWith(H5 + "index.html?"));
        Map<String, String> params = UrlUtil.getParameter(home);
        assertEquals("E1", params.get("entcode"));
        assertEquals("P1", params.get("plcode"));
        assertEquals(2, params.size());
    }

    @Test
    public void blacklistedAndAppLinksAreNotLoaded() {
        WebShell page = open("news.html");
        String before = page.lastLoaded();
        // For a blacklisted page, shouldOverrideUrlLoading returns true and nothing new is loaded.
        assertTrue(client(page).shouldOverrideUrlLoading(page.webView, H5 + "offline.html?x=1"));
        assertEquals(before, page.lastLoaded());
        // The openapp scheme neither starts an activity nor loads anything.
        follow(page, "openapp.jdmobile://virtual?params=1");
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(before, page.lastLoaded());

        // This other app scheme is handed off as an ACTION_VIEW intent for the same URI, and the
        // page stays where it was.
        follow(page, "weixin://dl/business/?t=abc");
        Intent wx = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wx.getAction());
        assertEquals(Uri.parse("weixin://dl/business/?t=abc"), wx.getData());
        assertEquals(before, page.lastLoaded());
    }

    @Test
    public void titleBarFollowsThePage() {
        WebShell page = open("index.html");
        // On the index page the back button is hidden and the scan button shown.
        client(page).onPageStarted(page.webView, H5 + "index.html", null);
        assertFalse(shown(page, R.id.sdk_back));
        assertTrue(shown(page, R.id.bar_scan));

        // Other pages show back and title. A knowledge page swaps the title for the search field,
        // and clicking that field runs searchWithValue with an empty string.
        follow(page, H5 + "news.html");
        assertTrue(shown(page, R.id.sdk_back));
        assertFalse(shown(page, R.id.bar_scan));
        assertTrue(shown(page, R.id.sdk_title));
        assertFalse(shown(page, R.id.et_search));

        follow(page, H5 + "knowledge.html?k=1");
        assertTrue(shown(page, R.id.et_search));
        assertFalse(shown(page, R.id.sdk_title));
        page.activity.findViewById(R.id.et_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.lastLoaded().contains("searchWithValue('')"));
    }

    @Test
    public void backStepsOverPagesThatLeadOn() {
        WebShell page = open("index.html");
        // From detail.html, back skips orderConfirm.html and lands on index.html, keeping the
        // activity open.
        history(page, "index.html", "orderConfirm.html", "detail.html");
        page.activity.findViewById(R.id.sdk_back).performClick();
        assertEquals(H5 + "index.html", current(page));
        assertFalse(page.activity.isFinishing());
    }

    @Test
    public void backOnThePayPageAsksBeforeLeaving() {
        WebShell page = open("orderConfirm.html");
        history(page, "orderConfirm.html", "pay.html?order=9");
        // On the pay page, back raises a dialog instead of leaving. The first choice closes it and
        // stays on the pay page, and the second steps back to orderConfirm.html.
        pressBack(page);
        assertFalse(page.activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, "继续支付");
        assertFalse(dialog.isShowing());
        assertEquals(H5 + "pay.html?order=9", current(page));

        pressBack(page);
        click(ShadowDialog.getLatestDialog(), "确认离开");
        assertEquals(H5 + "orderConfirm.html", current(page));
        assertFalse(page.activity.isFinishing());
    }

    @Test
    public void configWithoutItsDataIsNotTaken() {
        // A reply with a success status but no data makes the callback report false and leaves the
        // stored configuration string as it was.
        String before = LoginService.getInstance().getString(app(), "config");
        Boolean[] answer = {null};
        server.route(ShellApi.PUBLIC + "getConfiguration", req -> "{\"status\":{\"code\":200,\"msg\":\"成功\"}}");
        try {
            ConfigUtil.getInstance().getConfig(ok -> answer[0] = ok[0]);
            waitFor("the configuration", () -> answer[0] != null);
        } finally {
            new ShellApi().register(server);
        }
        assertFalse(answer[0]);
        assertEquals(before, LoginService.getInstance().getString(app(), "config"));
    }
}
