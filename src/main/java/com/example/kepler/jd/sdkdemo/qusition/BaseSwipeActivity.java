package com.example.kepler.jd.sdkdemo.qusition;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tensoft.wysgj.R;

/**
 * Base of a pull-to-refresh list screen: the refresh spinner takes the title bar colour and the
 * list is a vertical one.
 */
public class BaseSwipeActivity extends BaseActivity {

    protected void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(R.color.background_titlebar);
    }

    protected void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
