/*
 * Checks that StaticAccelerate caches the static files the server lists, and that the web shell's
 * WebViewClient answers requests for them from that cache. start() waits for the configuration and
 * the SDK's start. It then re-initialises the shared cache if that cache still holds another
 * application's context, and waits until both listed files are cached. useStatic flips the
 * server's switch and forces a fresh configuration load. The second test edits the server's file
 * list and calls checkChange, then checks that the cached entries and their files are gone.
 */
package com.kepler.jx.hybrid.controller;

import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kepler.jx.login.JXApiManager;
import com.kepler.jx.sdk.control.ConfigUtil;
import com.kepler.jx.sdk.control.LoginService;
import com.kepler.jx.sdk.util.JXConstants;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import testsupport.AppTestCase;
import testsupport.WebShell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StaticAccelerateTest extends AppTestCase {
    private static final String FILES = JXConstants.server_address + "/files/";
    /**
     * A process-wide instance, so its cache context can still be an earlier test's application.
     */
    private final StaticAccelerate accelerate = StaticAccelerate.getInstance();

    private JsonObject config() {
        return server.data("shell").getAsJsonObject("configurations").getAsJsonObject("android_new");
    }

    private void loadConfig() {
        boolean[] loaded = {false};
        // The callback gets an array whose first element reports success. The one-element array
        // lets the lambda set a flag that waitFor can then read.
        ConfigUtil.getInstance().getConfig(ok -> loaded[0] = ok[0]);
        waitFor("the configuration", () -> loaded[0]);
    }

    /**
     * The SDK's start (MyApplication) fills the cache once per process, for its application; a
     * later test has an application of its own and starts the cache again for it, as the SDK does.
     */
    private void start() throws Exception {
        loadConfig();
        // The start flag is a static field read through reflection, so getBoolean takes null as
        // its target.
        Field started = JXApiManager.class.getDeclaredField("isinit");
        started.setAccessible(true);
        waitFor("the SDK's start", () -> {
            try {
                return started.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Compared by identity: each test has its own application, and the cache must be bound to
        // the current one.
        if (accelerate.mAccelerateCache.mContext != app()) {
            accelerate.initByNoMainThread(app());
        }
        waitFor("the cached files", () -> accelerate.getAccelerateItemByUrl(FILES + "wysgj.css") != null
                && accelerate.getAccelerateItemByUrl(FILES + "wysgj.js") != null);
    }

    /** The switch in the configuration, after the cached configuration has expired. */
    private void useStatic(String on) {
        config().addProperty("isUseStatic_114", on);
        // Zeroing the stored time marks the cached configuration as expired, so loadConfig fetches
        // the edited one.
        LoginService.getInstance().putLong(app(), "time", 0);
        loadConfig();
    }

    private static WebResourceResponse request(WebShell page, String url) {
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        return client.shouldInterceptRequest(page.webView, url);
    }

    @Test
    public void listedFilesAreCachedAndServedForTheirUrl() throws Exception {
        start();
        WebShell page = WebShell.open(JXConstants.server_address + "/h5/index.html");
        // The query string does not stop the match. The response carries exactly the bytes of the
        // stub file, with a MIME type that follows the extension.
        WebResourceResponse js = request(page, FILES + "wysgj.js?v=3");
        assertEquals("application/javascript", js.getMimeType());
        assertEquals("utf-8", js.getEncoding());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/wysgj.js")), js.getData().readAllBytes());
        assertEquals("text/css", request(page, FILES + "wysgj.css").getMimeType());
        // An unlisted file gets null, leaving the WebView to load it itself. The favicon request
        // gets a response that has no data.
        assertNull(request(page, FILES + "other.js"));
        assertNull(request(page, JXConstants.server_address + "/favicon.ico").getData());

        useStatic("0");
        try {
            assertNull(request(page, FILES + "wysgj.js"));
        } finally {
            useStatic("1");
        }
    }

    @Test
    public void changedOrDroppedFilesAreNoLongerServed() throws Exception {
        config().addProperty("timeout", 0);
        start();
        File js = accelerate.getAccelerateItemByUrl(FILES + "wysgj.js").file;
        File css = accelerate.getAccelerateItemByUrl(FILES + "wysgj.css").file;
        assertTrue(js.exists() && css.exists());

        JsonArray list = server.data("shell").getAsJsonArray("staticRes");
        // An md5 that cannot match the first file, plus removing the second entry, makes
        // checkChange drop both entries and delete both files from disk.
        list.get(0).getAsJsonObject().addProperty("md5", "0123456789abcdef0123456789abcdef");
        list.remove(1);
        accelerate.checkChange();
        waitFor("the new list", () -> accelerate.getAccelerateItemByUrl(FILES + "wysgj.js") == null);
        assertNull(accelerate.getAccelerateItemByUrl(FILES + "wysgj.css"));
        assertFalse(js.exists());
        assertFalse(css.exists());
    }
}
