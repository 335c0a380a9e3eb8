/*
 * Tests the launcher test page, whose buttons either start the web shell on an address typed into
 * a field or start one fixed screen each. A fresh page is built before every test. click() presses
 * a button and returns the next activity start recorded on the application. webPage fills a field,
 * presses the button and reads the page that the web shell is told to open. Other tests cover the
 * launcher entry, every screen button, and the crash buttons.
 */
package com.example.kepler.jd.sdkdemo;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.acker.simplezxing.activity.CaptureActivity;
import com.example.jpushdemo.PushMainActivity;
import com.example.kepler.jd.sdkdemo.qusition.QuansitionActivity;
import com.example.kepler.jd.sdkdemo.qusition.WaterQuansitionActivity;
import com.example.kepler.jd.sdkdemo.surfaceviewTest.NetWorkTestActivity;
import com.example.kepler.jd.sdkdemo.view.test.GridViewActivity;
import com.example.sdkdemo.R;
import com.obsalor.JPushUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import testsupport.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityForSDK2Test extends AppTestCase {
    /**
     * Rebuilt before each test by open(), so field text never carries over between tests.
     */
    private StartActivityForSDK2 page;

    @Before
    public void open() {
        page = Robolectric.buildActivity(StartActivityForSDK2.class).setup().get();
    }

    /**
     * Returns null when the press started nothing, as the empty-field checks rely on.
     */
    private Intent click(int button) {
        page.findViewById(button).performClick();
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The page the web shell is asked to open, from the button next to the field holding text. */
    private String webPage(int field, String text, int button) throws Exception {
        ((EditText) page.findViewById(field)).setText(text);
        return new JSONObject(click(button).getStringExtra("params")).getString("finalGetUrl");
    }

    @Test
    public void addressesOpenInTheWebShell() throws Exception {
        // With both fields still empty, neither button starts anything.
        assertNull(click(R.id.url_to));
        assertNull(click(R.id.url_to2));
        assertEquals("http://127.0.0.1/h5/index.html", webPage(R.id.url_edit, "127.0.0.1/h5/index.html", R.id.url_to));
        assertEquals("https://127.0.0.1/a.html", webPage(R.id.url_edit, "https://127.0.0.1/a.html", R.id.url_to));
        // Text in the second field is UTF-8 encoded, then Base64 encoded, and passed as the file
        // parameter of the bundled PDF.js viewer.
        assertEquals("file:///android_asset/pdfjs/web/viewer.html?file="
                        + Base64.getEncoder().encodeToString("水质报告".getBytes(StandardCharsets.UTF_8)),
                webPage(R.id.url_edit2, "水质报告", R.id.url_to2));
    }

    @Test
    public void theLauncherListsThePageAndOpensItWithItsTitle() {
        // Asks the package manager for this package's launcher activities, so the test fails if
        // the manifest drops the entry.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo entry = app().getPackageManager().queryIntentActivities(launcher, 0).stream()
                .filter(r -> r.activityInfo.name.equals(StartActivityForSDK2.class.getName())).findFirst().get();
        assertEquals("测试入口页", entry.loadLabel(app().getPackageManager()).toString());
        launcher.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
        StartActivityForSDK2 opened = Robolectric.buildActivity(StartActivityForSDK2.class, launcher).setup().get();
        // Opened through the launcher intent, the page shows its label as the action bar title.
        assertTrue(opened.getActionBar().isShowing());
        assertEquals("测试入口页", opened.getActionBar().getTitle().toString());
    }

    @Test
    public void screenButtonsOpenTheirScreens() {
        // Buttons and screens are paired by index, so both arrays must keep the same length and
        // order.
        int[] buttons = {R.id.show_add, R.id.show_add2, R.id.show_add3, R.id.show_add4, R.id.show_5, R.id.qr_code,
                R.id.push, R.id.jMessage};
        Class<?>[] screens = {QuansitionActivity.class, NetWorkTestActivity.class, GridViewActivity.class,
                WaterQuansitionActivity.class, TabMainActivity.class, CaptureActivity.class, PushMainActivity.class,
                SplashActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            Intent started = click(buttons[i]);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (buttons[i] == R.id.show_5) {
                // The default here is true, so the assertion also fails if the p extra is missing.
                assertFalse(started.getBooleanExtra("p", true));
            }
            if (buttons[i] == R.id.push) {
                // The push screen is built from the started intent, and it must show the same
                // non-empty registration id that JPushUtil reports.
                PushMainActivity push = Robolectric.buildActivity(PushMainActivity.class, started).setup().get();
                String id = ((TextView) push.findViewById(R.id.tv_regId)).getText().toString();
                assertFalse(id.isEmpty());
                assertEquals(JPushUtil.getRgid(app()), id);
            }
        }
    }

    @Test
    public void crashButtonsGoThroughBugly() {
        try {
            // The Java crash button throws straight out of performClick, and the test checks the
            // exception's message.
            page.findViewById(R.id.btnTestJavaCrash).performClick();
            fail("no Java crash");
        } catch (RuntimeException e) {
            assertEquals("This Crash create for Test! You can go to Bugly see more detail!", e.getMessage());
        }
        // No native library under Robolectric: Bugly reports nothing and the page goes on.
        page.findViewById(R.id.btnTestNativeCrash).performClick();
        page.findViewById(R.id.btnTestANRCrash).performClick();
        // The ANR button, pressed last, leaves this toast.
        assertEquals("shjhjjjs", ShadowToast.getTextOfLatestToast());
    }
}
