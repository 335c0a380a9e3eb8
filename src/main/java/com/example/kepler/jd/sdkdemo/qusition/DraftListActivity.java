/*
 * Shows the current user's drafts in a swipe-to-refresh list loaded over Retrofit, and opens a
 * tapped draft in WaterQuansitionActivity for a result. The overrides depend on each other: init
 * finds the views that initAdapter and initListener use, and initData must create draftList before
 * initAdapter builds the adapter from it. getData fetches the user's full draft list and refills
 * draftList in place before notifying the adapter. When the edit screen returns RESULT_OK, the
 * list reloads and this screen passes RESULT_OK on to its own caller.
 */
package com.example.kepler.jd.sdkdemo.qusition;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.kepler.jd.sdkdemo.qusition.Entity.Draft;
import com.example.kepler.jd.sdkdemo.qusition.Entity.WaterDraft;
import com.example.kepler.jd.sdkdemo.qusition.adapter.DraftListAdapter;
import com.example.kepler.jd.sdkdemo.qusition.utils.ContantUtil;
import com.example.kepler.jd.sdkdemo.qusition.views.RecycleViewDivider;
import com.example.kepler.jd.sdkdemo.qusition.webService.WaterService;
import com.kepler.jx.sdk.util.JXConstants;
import com.kepler.jx.sdk.util.StatusBarUtils;
import com.tensoft.wysgj.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 草稿箱
 */

public class DraftListActivity extends BaseSwipeActivity {
    /**
     * Request code for opening a draft; onActivityResult checks it so only that screen's result
     * triggers a reload.
     */
    private static final int DraftResult = 10001;
    TextView sdk_title;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    /**
     * getData clears and refills this same instance rather than replacing it, and openWaterDraft
     * indexes it with the adapter's click positions.
     */
    List<Draft> draftList;
    DraftListAdapter draftListAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.background_titlebar));
        setContentView(com.example.sdkdemo.R.layout.activity_draft_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        super.init();
        sdk_title = (TextView)findViewById(R.id.sdk_title);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(com.example.sdkdemo.R.id.sw_swipelayout);
        recyclerView = (RecyclerView) findViewById(com.example.sdkdemo.R.id.rv_recyclerview);
        setSwipeRefreshLayout(swipeRefreshLayout);
        setRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new RecycleViewDivider(getApplicationContext(), LinearLayoutManager.HORIZONTAL));
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        // Keeps an existing list if initData runs again, so the instance the adapter was built
        // from stays the one being updated.
        if (draftList == null){
            draftList = new ArrayList<>();
        }
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        draftListAdapter = new DraftListAdapter(draftList);
        recyclerView.setAdapter(draftListAdapter);
        draftListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openWaterDraft(position);
            }
        });
        // Load-more calls the same full fetch as refresh, and each successful response then calls
        // loadMoreEnd.
        draftListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData();
            }
        }, recyclerView);
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled edit screen or another request code leaves the list
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == DraftResult){
            getData(0);
            // Passes success upward so whatever opened this list also learns a draft changed.
            setResult(RESULT_OK);
        }
    }

    private void openWaterDraft(int position) {
        Intent intent = new Intent(getApplicationContext(), WaterQuansitionActivity.class);
        // The tapped position indexes draftList directly, because the adapter was built from that
        // list.
        intent.putExtra("draft", draftList.get(position));
        startActivityForResult(intent, DraftResult);
    }

    @Override
    protected void initListener() {
        super.initListener();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        sdk_title.setText("草稿列表");
    }

    private void getData() {
        getData(0);
    }

    /**
     * start only decides whether the list is cleared; the request itself sends just the user id.
     */
    private void getData(int start) {
        new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(JXConstants.UrlHOST_sever + "/")
                .build()
                .create(WaterService.class)
                .getDraftList(getUserid()).enqueue(new Callback<WaterDraft>() {
            @Override
            public void onResponse(Call<WaterDraft> call, Response<WaterDraft> response) {
                // With a null body, as on an error status, the list stays as it was.
                if (response.body() == null) {
                    return;
                }
                if (response.body().getStatus().getCode() == ContantUtil.SUCCESS_CODE){
                    // Every call passes 0, so the list is cleared when the server's full draft
                    // list arrives. Refresh and load-more therefore both replace the list instead
                    // of appending to it, and the shown rows stay those of draftList meanwhile.
                    if (start == 0){
                        draftList.clear();
                    }
                    draftList.addAll(response.body().getData().getWaterlist());
                    draftListAdapter.notifyDataSetChanged();
                    // The request has no paging, so each success marks loading as finished and
                    // load-more stops asking.
                    draftListAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onFailure(Call<WaterDraft> call, Throwable t) {
                // Failures are only logged; the list and its rows stay as they were.
                Log.v("retrofit 2.0", t.getMessage() + " ");
            }
        });
        // enqueue is asynchronous, so this runs right after the request is sent and stops the
        // refresh spinner before the response arrives.
        if (swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
