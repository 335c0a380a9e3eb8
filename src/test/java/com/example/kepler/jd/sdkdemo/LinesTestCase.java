package com.example.kepler.jd.sdkdemo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kepler.jd.sdkdemo.view.waterView.PLListView;
import com.kepler.jx.sdk.util.JXConstants;

import org.robolectric.Robolectric;

import stubserver.LinesApi;
import stubserver.ShellApi;
import stubserver.StubServer;
import testsupport.AppTestCase;
import testsupport.TestViews;
import testsupport.WebShell;

/**
 * Helpers for the processing line screens: the tab screen opened from the home page's bridge
 * call, and the screens it starts.
 */
public abstract class LinesTestCase extends AppTestCase {

    /** The tab screen as the home page's openNewActivityView("show"/"edit") opens it, with its pages. */
    protected TabMainActivity openTabs(String mode) {
        WebShell page = WebShell.open(JXConstants.Url_home);
        page.jsLoad("x_openNewActivityView", mode);
        TabMainActivity tabs = start(TabMainActivity.class, waitForStarted(page.activity));
        waitFor("the pages", () -> pager(tabs).getAdapter() != null);
        return tabs;
    }

    protected static ViewPager pager(TabMainActivity tabs) {
        return tabs.findViewById(com.example.sdkdemo.R.id.viewpager);
    }

    /** The page of a line on the tab screen, once its ponds are listed. */
    protected PLListView page(TabMainActivity tabs, int index) {
        PLListView page = TestViews.all(pager(tabs), PLListView.class).get(index);
        ListView list = page.findViewById(com.example.sdkdemo.R.id.pl_listview);
        waitFor("the ponds", () -> list.getAdapter() != null);
        return page;
    }

    /** Taps the pond at position on a page. */
    protected static void tapPond(PLListView page, int position) {
        ListView list = page.findViewById(com.example.sdkdemo.R.id.pl_listview);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    /** Builds the activity the app started, after checking its class. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the steps while the server answers endpoint with an error status and no data object. */
    protected void withoutData(String endpoint, Runnable steps) {
        server.route(ShellApi.PUBLIC + endpoint, req -> StubServer.status(500, "服务器错误").toString());
        try {
            steps.run();
        } finally {
            new LinesApi().register(server);
        }
    }

    /** Waits for the no-data panel of the ProLin in container. */
    protected void assertNoData(View container) {
        TextView error = container.findViewById(com.example.sdkdemo.R.id.load_lin_text_err);
        waitFor("the no-data panel", error::isShown);
        org.junit.Assert.assertEquals("很抱歉，页面暂无数据", error.getText().toString());
    }

    protected static String title(Activity a) {
        return ((TextView) a.findViewById(com.tensoft.wysgj.R.id.sdk_title)).getText().toString();
    }
}
