/*
 * Tests the processing-line tab screen through the LinesTestCase helpers: the screen is opened
 * from the home page bridge call, and the tests check its pager tabs, the pond list on each page,
 * the no-data panel, the toasts for missing rights, the attestation dialog, and re-creation. Each
 * test logs in as a stub-server user whose data decides which lines and rights appear. Loading is
 * asynchronous, so the tests poll with waitFor before asserting.
 */
package com.example.kepler.jd.sdkdemo;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kepler.jd.sdkdemo.bean.Pond;
import com.example.kepler.jd.sdkdemo.view.waterView.PLListView;
import com.kepler.jx.sdk.WebViewActivity;
import com.kepler.jx.sdk.control.ConfigUtil;
import com.kepler.jx.sdk.util.JXConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.TestViews;
import testsupport.WebShell;

import static org.junit.Assert.assertEquals;
import static testsupport.TestViews.click;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabMainActivityTest extends LinesTestCase {

    /**
     * Returns an empty list while the list has no adapter, so waitFor can poll it before the data
     * arrives.
     */
    private static List<String> ponds(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((Pond) list.getAdapter().getItem(i)).getNodename());
        }
        return names;
    }

    @Test
    public void showModeHasOneTabPerLineWithItsPondsInOrder() {
        login("1001", "WYSG001");
        TabMainActivity tabs = openTabs("show");
        assertEquals("工艺流程", title(tabs));
        // User 1001 of WYSG001 has two lines on the stub server, one tab each.
        assertEquals(2, pager(tabs).getAdapter().getCount());
        assertEquals("一号车间", pager(tabs).getAdapter().getPageTitle(0));
        assertEquals("二号车间", pager(tabs).getAdapter().getPageTitle(1));
        List<PLListView> pages = TestViews.all(pager(tabs), PLListView.class);
        ListView first = pages.get(0).findViewById(com.example.sdkdemo.R.id.pl_listview);
        // Waits for all three ponds before comparing, so the order check never runs on a partial
        // list.
        waitFor("the ponds", () -> ponds(first).size() == 3);
        assertEquals(List.of("沉淀池", "过滤池", "养殖池"), ponds(first));

        // The second line has no ponds and shows the no-data panel with an empty list instead.
        TextView empty = pages.get(1).findViewById(com.example.sdkdemo.R.id.load_lin_text_err);
        waitFor("the no-data panel", empty::isShown);
        assertEquals("很抱歉，页面暂无数据", empty.getText().toString());
        assertTrue(ponds(pages.get(1).findViewById(com.example.sdkdemo.R.id.pl_listview)).isEmpty());
    }

    @Test
    public void refusedModulesShowTheToast() {
        // User 1004 lacks the module rights: the delete button and a pond tap both raise a toast
        // and start nothing.
        login("1004", "WYSG002");
        TabMainActivity tabs = openTabs("show");
        PLListView page = TestViews.all(pager(tabs), PLListView.class).get(0);
        ListView list = page.findViewById(com.example.sdkdemo.R.id.pl_listview);
        waitFor("the ponds", () -> list.getAdapter() != null);

        page.findViewById(com.example.sdkdemo.R.id.delete_pro_lin_button).performClick();
        assertEquals("您尚无该模块权限！", ShadowToast.getTextOfLatestToast());
        // Reset so the next assertion proves the item click raised its own toast.
        ShadowToast.reset();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("您尚无该模块权限！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void unattestedUserGetsTheAttestationDialog() throws Exception {
        // The rights are narrowed to 13 before login, so the stored user carries only that right.
        server.data("shell").getAsJsonObject("users").getAsJsonObject("1002").addProperty("funlist", "13");
        login("1002", "WYSG001");
        // The dialog's target comes from the configuration, so the test requests it and waits for
        // a non-empty attestation address.
        ConfigUtil.getInstance().getConfig(null);
        waitFor("the configuration", () -> !ConfigUtil.getInstance().attestationUrl().isEmpty());
        TabMainActivity tabs = openTabs("show");

        tabs.findViewById(com.example.sdkdemo.R.id.add_pro_lin_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestViews.all(dialog.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(t -> t.getText().toString().equals(tabs.getString(com.example.sdkdemo.R.string.dialog_title))));
        click(dialog, "确定");
        // The confirm button's start is recorded on the application, and the tabs screen starts
        // nothing itself.
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ConfigUtil.getInstance().attestationUrl(),
                new JSONObject(web.getStringExtra("params")).getString("finalGetUrl"));
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void recreatedTabsKeepTheirLines() {
        login("1001", "WYSG001");
        WebShell home = WebShell.open(JXConstants.Url_home);
        home.jsLoad("x_openNewActivityView", "show");
        // The controller is kept so the activity can be recreated below.
        ActivityController<TabMainActivity> controller =
                Robolectric.buildActivity(TabMainActivity.class, waitForStarted(home.activity)).setup();
        waitFor("the pages", () -> pager(controller.get()).getAdapter() != null);
        // After recreate, controller.get() returns the new instance, which must load the same
        // lines again.
        controller.recreate();
        TabMainActivity tabs = controller.get();
        waitFor("the pages", () -> pager(tabs).getAdapter() != null);
        ListView first = page(tabs, 0).findViewById(com.example.sdkdemo.R.id.pl_listview);
        waitFor("the ponds", () -> ponds(first).size() == 3);
        assertEquals(List.of("沉淀池", "过滤池", "养殖池"), ponds(first));
    }
}
