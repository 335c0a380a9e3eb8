/*
 * Exercises WebViewActivity, the SDK's web shell, mostly through WebShell. It covers opening a
 * page, the title bar, the back and close buttons, the error panel, and the bridge calls a page
 * makes through jsLoad, grouped by prefixes such as user_, app_, ui_, file_ and view_. Tests share
 * the stub server and application from AppTestCase. idle() drains the main looper so that work the
 * bridge posts has run before the page's last loaded URL, title or dialogs are read.
 */
package com.kepler.jx.sdk;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bean.User;
import com.example.kepler.jd.sdkdemo.TabMainActivity;
import com.jd.jdsdk.R;
import com.kepler.jx.login.JXApiManager;
import com.kepler.jx.sdk.control.ConfigUtil;
import com.kepler.jx.sdk.util.JXConstants;
import com.kepler.jx.sdk.util.SharePreferenceutils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

import testsupport.AppTestCase;
import testsupport.TestViews;
import testsupport.WebShell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JXViewTest extends AppTestCase {
    /**
     * Both pages live on the server's own address, which the last test shows is where the bridge
     * answers.
     */
    private static final String PAGE = JXConstants.server_address + "/h5/news.html";
    private static final String OTHER = JXConstants.server_address + "/h5/detail.html";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(WebShell page, int id) {
        return ((TextView) page.activity.findViewById(id)).getText().toString();
    }

    /**
     * A started page carries its target as JSON in the params extra, with the URL under
     * finalGetUrl.
     */
    private static String pageOf(Intent intent) throws Exception {
        return new JSONObject(intent.getStringExtra("params")).getString("finalGetUrl");
    }

    /**
     * No active network info means offline. On true, a connected Wi-Fi network is installed.
     */
    private void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            shadowOf(cm).setActiveNetworkInfo(null);
        } else {
            shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(null,
                    ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        }
    }

    private void loadConfig() {
        boolean[] loaded = {false};
        ConfigUtil.getInstance().getConfig(ok -> loaded[0] = ok[0]);
        waitFor("the configuration", () -> loaded[0]);
    }

    @Test
    public void pageLoadsWithItsTitleAndTheControlsWork() throws Exception {
        // The service starts WebViewActivity by intent. The activity built from that intent loads
        // the URL with a WYSG_m header added.
        JXApiManager.getWebViewService().openJXUrlWebViewPage(PAGE, null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity created = Robolectric.buildActivity(WebViewActivity.class, intent).create().get();
        WebView web = TestViews.all(created.getWindow().getDecorView(), WebView.class).get(0);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals("WYSG_m", shadowOf(web).getLastAdditionalHttpHeaders().get("WYSG_m"));

        WebShell page = WebShell.start(intent);
        // showSource hands the page source to the shell. Its fourteen-character title is cut to
        // the first ten characters followed by three dots.
        page.invoke("local_obj", "showSource", "<head><title>水产养殖管理系统首页数据统计</title></head>", PAGE);
        // The title is set after showSource returns, so the test waits for the title view to fill.
        waitFor("the title", () -> text(page, R.id.sdk_title).length() > 0);
        assertEquals("水产养殖管理系统首页...", text(page, R.id.sdk_title));

        // With two history entries the first back press steps to PAGE and keeps the activity. With
        // nothing left to go back to, the second press finishes it.
        shadowOf(page.webView).pushEntryToHistory(PAGE);
        shadowOf(page.webView).pushEntryToHistory(OTHER);
        page.activity.findViewById(R.id.sdk_back).performClick();
        assertEquals(PAGE, page.webView.copyBackForwardList().getCurrentItem().getUrl());
        assertFalse(page.activity.isFinishing());
        page.activity.findViewById(R.id.sdk_back).performClick();
        assertTrue(page.activity.isFinishing());

        // The close button finishes the activity at once, whatever the history.
        WebShell closed = WebShell.open(PAGE);
        closed.activity.findViewById(R.id.sdk_closed).performClick();
        assertTrue(closed.activity.isFinishing());
    }

    @Test
    public void errorPanelShowsOnLookupFailureAndReloadsWhenOnline() {
        WebShell page = WebShell.open(PAGE);
        View panel = page.activity.findViewById(R.id.global_loading_container);
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // Code -6 (ERROR_CONNECT) leaves the panel hidden, while -2 (ERROR_HOST_LOOKUP) shows it.
        client.onReceivedError(page.webView, -6, "refused", PAGE);
        assertEquals(View.GONE, panel.getVisibility());
        client.onReceivedError(page.webView, -2, "host lookup", PAGE);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Offline, reload only shows a toast and the panel stays. Online, reload hides the panel,
        // and the page is loaded again once 150 ms of clock have run.
        online(false);
        page.activity.findViewById(R.id.btnReload).performClick();
        assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, panel.getVisibility());

        online(true);
        page.activity.findViewById(R.id.btnReload).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(PAGE, page.lastLoaded());
    }

    @Test
    public void loginInfoIsStoredSetAsCookiesAndRegisteredForPush() {
        // The configuration is loaded and a push id is stored under jID before the page opens.
        loadConfig();
        SharePreferenceutils.putString(app(), "jID", "push-7");
        WebShell page = WebShell.open(PAGE);
        String json = "{\"uid\":\"1004\",\"entcode\":\"WYSG002\"}";
        page.jsLoad("user_setLoginInfo", json);
        // setLoginInfo stores the JSON as given. It puts uid into User's map, sets uid and entcode
        // as cookies for URL_host, and sends the stored push id to the server for user 1004.
        assertEquals(json, page.jsLoad("user_getLoginInfo", ""));
        assertEquals("1004", User.getSingleton().getmap().get("uid"));
        String cookies = CookieManager.getInstance().getCookie(JXConstants.URL_host);
        assertTrue(cookies, cookies.contains("uid=1004") && cookies.contains("entcode=WYSG002"));
        waitFor("the push id on the server", () -> "push-7".equals(server.data("shell").getAsJsonObject("users")
                .getAsJsonObject("1004").get("jpushregistrationid").getAsString()));

        // removeUrlCookiles clears the cookies of the given host. clearAlLCookies, called after
        // the login is set again, leaves no cookies at all.
        page.jsLoad("user_removeUrlCookiles", JXConstants.URL_host);
        String left = CookieManager.getInstance().getCookie(JXConstants.URL_host);
        assertTrue(left, left == null || !left.contains("uid=1004"));
        page.jsLoad("user_setLoginInfo", json);
        page.jsLoad("user_clearAlLCookies", "");
        assertFalse(CookieManager.getInstance().hasCookies());
    }

    @Test
    public void bridgeAnswersAndActsOnThePage() {
        SharePreferenceutils.putString(app(), "jID", "push-7");
        WebShell page = WebShell.open(PAGE);
        // The direct answer is empty. The push id instead comes back as a loaded script built from
        // the two extra arguments around the quoted id: showPush('push-7');.
        assertEquals("", page.jsLoad("app_getPushID", "", "showPush(", ");"));
        idle();
        assertTrue(page.lastLoaded(), page.lastLoaded().contains("showPush('push-7');"));
        assertEquals("1", page.jsLoad("app_getVisionCode", ""));
        // The title arrives percent-encoded as UTF-8 and is shown decoded, once the looper has run
        // the posted update.
        page.jsLoad("app_setTitle", "%E5%85%BB%E6%AE%96");
        idle();
        assertEquals("养殖", text(page, R.id.sdk_title));
        page.jsLoad("app_clearLoad", "");
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        ((TextView) page.activity.findViewById(R.id.et_search)).setText("鱼病");
        // This call empties the search field once the looper idles.
        page.jsLoad("app_knowledgeChangePageView", "");
        idle();
        assertEquals("", text(page, R.id.et_search));

        // JDNet.check follows the connectivity state set by online().
        assertEquals(true, page.invoke("JDNet", "check"));
        online(false);
        assertEquals(false, page.invoke("JDNet", "check"));

        // activityDestroy and closeCurrentPage both finish the activity. Each is checked on its
        // own page.
        page.jsLoad("app_activityDestroy", "");
        assertTrue(page.activity.isFinishing());
        WebShell other = WebShell.open(PAGE);
        other.jsLoad("app_closeCurrentPage", "");
        assertTrue(other.activity.isFinishing());
    }

    @Test
    public void methodNamesWithUnderscoresAreReached() {
        WebShell page = WebShell.open(PAGE);
        // Setting a key answers with its previous value: empty the first time, then A1. The whole
        // name, underscores and trailing digits included, reaches its method.
        assertEquals("", page.jsLoad("ctx_setjsContextKeyValue_134", "{\"key\":\"pond\",\"value\":\"A1\"}"));
        assertEquals("A1", page.jsLoad("ctx_setjsContextKeyValue_134", "{\"key\":\"pond\",\"value\":\"A2\"}"));
    }

    @Test
    public void dialogButtonsRunTheirScripts() {
        WebShell page = WebShell.open(PAGE);
        // Key 1 describes the positive button and key -1 the negative one, each with a label and a
        // jsback script that is loaded when that button is clicked.
        String json = "{\"title\":\"提示\",\"message\":\"确定删除？\",\"1\":{\"name\":\"确定\",\"jsback\":\"doDelete();\"},"
                + "\"-1\":{\"name\":\"取消\",\"jsback\":\"keep();\"}}";
        page.jsLoad("ui_showDialog", json);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(page.lastLoaded().contains("doDelete();"));
        page.jsLoad("ui_showDialog", json);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(page.lastLoaded().contains("keep();"));

        // Resetting clears the last dialog, so null below means that JSON with neither button key
        // showed no dialog.
        ShadowDialog.reset();
        page.jsLoad("ui_showDialog", "{\"title\":\"提示\",\"message\":\"无按钮\"}");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void filesDownloadAndPdfsOpenInTheViewer() throws Exception {
        String doc = JXConstants.server_address + "/files/养殖手册.pdf";
        WebShell page = WebShell.open(PAGE);
        // A download shows a toast and queues one DownloadManager request for the document URL.
        page.jsLoad("file_loadFile", "{\"url\":\"" + doc + "\",\"fileName\":\"manual.pdf\"}");
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(doc, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        page.jsLoad("file_loadPDF", doc);
        Intent viewer = waitForStarted(page.activity);
        String encoded = Base64.getEncoder().encodeToString(doc.getBytes(StandardCharsets.UTF_8));
        // The viewer URL is PDF_static_Url followed by the standard Base64 of the document URL's
        // UTF-8 bytes.
        assertEquals(JXConstants.PDF_static_Url + encoded, pageOf(viewer));
        WebShell pdf = WebShell.start(viewer);
        // The viewer page takes its title from the file name in the URL and, unlike ordinary
        // pages, allows universal access from file URLs.
        assertEquals("养殖手册.pdf", text(pdf, R.id.sdk_title));
        assertTrue(pdf.webView.getSettings().getAllowUniversalAccessFromFileURLs());
        try (InputStream asset = app().getAssets().open("pdfjs/web/viewer.html")) {
            String html = new String(asset.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("<script src=\"pdf.min.js\">") && html.contains("pdfjsLib.getDocument("));
        }
        assertTrue(Arrays.asList(app().getAssets().list("pdfjs/web")).containsAll(Arrays.asList("pdf.min.js", "pdf.worker.min.js")));

        // With storage permission denied, a second download asks for it with request code 101102,
        // and the request count stays at one.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.jsLoad("file_loadFile", "{\"url\":\"" + doc + "\",\"fileName\":\"manual2.pdf\"}");
        assertEquals(101102, shadowOf(page.activity).getLastRequestedPermission().requestCode);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void nativeScreensNeedTheirModuleAndOtherValuesOpenAsPages() throws Exception {
        WebShell page = WebShell.open(PAGE);
        // With funlist 10,13, show opens TabMainActivity with extra p set to false, while edit
        // opens nothing.
        page.jsLoad("view_setLoginInfo", "{\"uid\":\"1004\",\"entcode\":\"WYSG002\",\"funlist\":\"10,13\"}");
        page.jsLoad("view_openNewActivityView", "show");
        Intent shown = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), shown.getComponent().getClassName());
        assertFalse(shown.getBooleanExtra("p", true));
        page.jsLoad("view_openNewActivityView", "edit");
        assertNull(shadowOf(page.activity).getNextStartedActivity());

        // An empty funlist stops show as well.
        page.jsLoad("view_setLoginInfo", "{\"uid\":\"1002\",\"entcode\":\"WYSG001\",\"funlist\":\"\"}");
        page.jsLoad("view_openNewActivityView", "show");
        assertNull(shadowOf(page.activity).getNextStartedActivity());

        // A value that is a URL opens it in a new WebViewActivity.
        page.jsLoad("view_openNewActivityView", OTHER);
        Intent next = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(OTHER, pageOf(next));
    }

    @Test
    public void onlyTheServersPagesReachTheBridgeAndFilePagesReadNoOtherFiles() {
        WebShell page = WebShell.open(PAGE);
        String json = "{\"uid\":\"1004\",\"entcode\":\"WYSG002\"}";
        page.jsLoad("user_setLoginInfo", json);
        assertEquals(json, page.jsLoad("user_getLoginInfo", ""));
        // Pages on the server's address reach the bridge yet cannot read files from file URLs.
        assertFalse(page.webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(page.webView.getSettings().getAllowFileAccessFromFileURLs());

        // A page loaded from a file path gets an empty answer where a server page gets the stored
        // login.
        WebShell local = WebShell.open("file:///sdcard/Download/page.html");
        assertEquals("", local.jsLoad("user_getLoginInfo", ""));
    }
}
