/*
 * Fetches the processing lines from a server and shows them as tabbed pages, with one Fragment1
 * per line. onCreate reads the "p" extra to choose edit mode, attaches the ProLin loading and
 * error view, then calls getProcessingLineDate. That method sends a NetLinker request, and the
 * request's success or failure goes through mActionCallBck. The callback parses the JSON into
 * lines, listName and oldmap, then posts showDate or showErr through mHandler. Outside edit mode
 * the add button opens AddProssActivity, and a result code of 1000 from it triggers a reload.
 */
package com.example.kepler.jd.sdkdemo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.User;
import com.example.kepler.jd.sdkdemo.bean.ProcessingLine;
import com.example.kepler.jd.sdkdemo.qusition.utils.DialogUtil;
import com.example.kepler.jd.sdkdemo.view.listView2.AddProssActivity;
import com.example.kepler.jd.sdkdemo.view.tabView.com.zms.diyview.PagerSlidingTabStrip;
import com.example.kepler.jd.sdkdemo.view.tabView.com.zms.tab.Fragment1;
import com.example.kepler.jd.sdkdemo.view.tabView.com.zms.tab.MyFragmentPagerAdapter;
import com.example.kepler.jd.sdkdemo.view.waterView.ProLin;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.gson.Gson;
import com.kepler.jx.Listener.ActionCallBck;
import com.kepler.jx.login.JXApiManager;
import com.kepler.jx.sdk.control.ConfigUtil;
import com.kepler.jx.sdk.net1.NetLinker;
import com.kepler.jx.sdk.net1.NetRequest;
import com.kepler.jx.sdk.net1.NetResponse;
import com.kepler.jx.sdk.net1.OnRequestListener;
import com.kepler.jx.sdk.util.JXConstants;
import com.kepler.jx.sdk.util.StatusBarUtils;
import com.kepler.jx.sdk.util.UrlUtil;
import com.tensoft.wysgj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabMainActivity extends FragmentActivity implements View.OnClickListener {
    private PagerSlidingTabStrip tabs;
    private ViewPager viewpager;
    /**
     * Read from the "p" extra. When true it sets the title, hides the add button, blocks onClick
     * and is passed to every Fragment1.
     */
    private boolean isEditMode;
    /**
     * Replaced as a whole by each non-empty load, and null until the first one succeeds.
     */
    private ProcessingLine[] lines;
    /**
     * Created along with the activity, so posted runnables run on the looper of the thread that
     * built it. The callbacks route all view updates through it.
     */
    private Handler mHandler = new Handler();
    private ProLin mProLin;
    /**
     * The plname of each line, in server order. It is cleared and refilled in place on each
     * non-empty load, and handed to the fragments and to AddProssActivity.
     */
    private ArrayList<String> listName = new ArrayList<>();
    /**
     * Keyed by plcode and holding the latest ProcessingLine for each code across reloads. Entries
     * are never removed, so codes the server stops sending stay here.
     */
    private Map<String, ProcessingLine> oldmap = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.background_titlebar));
        isEditMode = getIntent().getBooleanExtra("p", false);
        setContentView(com.example.sdkdemo.R.layout.fm_activity_main);
        TextView sdk_title = findViewById(R.id.sdk_title);
        sdk_title.setText(isEditMode ? "数据录入" : "工艺流程");
        Button add_pro_lin_b = findViewById(com.example.sdkdemo.R.id.add_pro_lin_button);

        if (isEditMode) {
            add_pro_lin_b.setVisibility(View.GONE);
        } else {
            add_pro_lin_b.setBackgroundResource(com.example.sdkdemo.R.drawable.add_lc);
        }
        add_pro_lin_b.setOnClickListener(this);
        viewpager = findViewById(com.example.sdkdemo.R.id.viewpager);
        tabs = findViewById(com.example.sdkdemo.R.id.tabs);
        mProLin = new ProLin(this);
        // The view must be attached before getProcessingLineDate runs, because that method
        // immediately calls setloading on it.
        mProLin.addInto(this, com.example.sdkdemo.R.id.pro_lin_con);
        getProcessingLineDate();
    }

    public void onReturnButton(View view) {
        onBackPressed();
    }


    /**
     * Receives the outcome of the request made in getProcessingLineDate. Both methods return
     * false.
     */
    ActionCallBck mActionCallBck = new ActionCallBck() {

        @Override
        public boolean onDateCall(int key, String data) {
            try {
                JSONObject json = new JSONObject(data);
                JSONObject dataJson = json.optJSONObject("data");
                // A missing "data" object or an empty list leaves lines unchanged. A previous load
                // is then shown again, and only a screen that never loaded reports empty data.
                JSONArray array = dataJson == null ? null : dataJson.optJSONArray("PlnameAndPlcodeList");
                if (array != null && array.length() > 0) {
                    // A fresh array the size of the JSON array, so index i in lines matches
                    // element i of the response.
                    lines = new ProcessingLine[array.length()];
                    listName.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject lineJson = (JSONObject) array.get(i);
                        if (lineJson != null) {
                            ProcessingLine line = new Gson().fromJson(lineJson.toString(), ProcessingLine.class);
                            lines[i] = line;
                            listName.add(line.getPlname());
                            ProcessingLine old = oldmap.get(line.getPlcode());
                            if (old != null && old.getNeedChange() > 0) {
                                line.setNeedChange(old.getNeedChange());
                            }
                            // Stores the new instance so the next reload copies from it.
                            oldmap.put(line.getPlcode(), line);
                        }
                    }
                }
            } catch (JSONException e) {
                // Input that is not JSON at all leaves lines as it was, and control falls through
                // to the emptiness check below.
                e.printStackTrace();
            }

            // Tests the field, not the parse result, so a failed or empty reload after a good one
            // re-shows the old lines.
            if (lines == null || lines.length == 0) {
                // Calls the callback's own onErrCall with key -1, so the error path also goes
                // through the handler.
                this.onErrCall(-1, "数据为空");
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the lines field when the runnable runs, not when it was posted.
                        showDate(lines);
                    }
                });
                // 刷新界面
            }
            return false;
        }

        @Override
        public boolean onErrCall(final int key, final String msg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showErr(key, msg);
                }
            });
            return false;
        }
    };

    /**
     * Hides the loading or error view before building the pages.
     */
    private void showDate(ProcessingLine[] lines) {
        mProLin.gone();
        showPages(lines);
    }

    private void showErr(int key, String msg) {
        mProLin.setErr(key, msg);
    }

    void getProcessingLineDate() {
        mProLin.setloading("加载...");
        HashMap<String, String> map = new HashMap<>();
        // Fills the map with the current user's values, which getHtmlUrl combines with URL_getLins
        // to build the request URL.
        User.getSingleton().putThisToMap(map);
        String url = UrlUtil.getHtmlUrl(JXConstants.URL_getLins, map);
        NetRequest request = new NetRequest(url);

        NetLinker netLinker = new NetLinker(request, "getDate", 19, new OnRequestListener() {
            @Override
            public void onRequestSuccess(NetResponse netResponse) {
                String response = netResponse.getResp();
                mActionCallBck.onDateCall(1, response);
            }

            @Override
            public void onRequestFailed(int
                                                failCode, String msg, Object tag) {
                mActionCallBck.onErrCall(failCode, msg);
            }
        });
        // Starts the request. Its listener forwards the response text or the failure code and
        // message to mActionCallBck.
        netLinker.net();
    }

    private void showPages(ProcessingLine[] lines) {
        int i = 0;
        // The titles are filled in the same order as the fragments, so tab i is labelled with the
        // name of lines[i].
        String[] titles = new String[lines.length];
        List<Fragment1> fragments = new ArrayList<>();
        for (ProcessingLine line : lines) {
            // Every fragment receives the same listName instance that the next load clears and
            // refills.
            fragments.add(Fragment1.newInstance(line, isEditMode, listName));
            titles[i] = line.getPlname();
            i++;
        }

        // Each call builds a new adapter and rebinds the tab strip, replacing the previous set of
        // pages.
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewpager.setAdapter(adapter);
        tabs.setViewPager(viewpager);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.example.sdkdemo.R.id.add_pro_lin_button:
                // The button is already hidden in edit mode, and this check blocks the action as
                // well.
                if (isEditMode)
                    return;
                // Stops here when DialogUtil.checkPree(10, ...) returns false.
                if (!DialogUtil.checkPree(10, TabMainActivity.this))
                    return;
                Intent intent = new Intent(getApplicationContext(), AddProssActivity.class);
                intent.putExtra("p_list_name", listName);
                // Request code 100 is the one onActivityResult checks.
                startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when AddProssActivity returns result code 1000. Any other result leaves the
        // current pages as they are.
        if (requestCode == 100 && resultCode == 1000) {
            getProcessingLineDate();
        }
    }

    /**
     * Builds a confirmation dialog. Cancel only dismisses it, and confirm opens the attestation
     * URL from ConfigUtil in the JX web view.
     */
    private void showAttestation() {
        //新建一个自定义对话框

        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.content(getResources().getString(com.example.sdkdemo.R.string.dialog_content))
                .btnText("取消", "确定")
                .title(getResources().getString(com.example.sdkdemo.R.string.dialog_title))
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit())
        ;

        dialog.show();

        // The first listener belongs to the "取消" button and the second to "确定", matching the order
        // given to btnText.
        dialog.setOnBtnClickL(new OnBtnClickL() {
                                  @Override
                                  public void onBtnClick() {
                                      dialog.dismiss();
                                  }
                              },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        Log.v("认证地址", ConfigUtil.getInstance().attestationUrl());
                        //获取认证url
                        String url = ConfigUtil.getInstance().attestationUrl();
                        //判断非空
                        if (!TextUtils.isEmpty(url)) {
                            // The dialog is dismissed in both branches. An empty URL shows a toast
                            // instead of opening a page.
                            JXApiManager.getWebViewService().openJXUrlWebViewPage(url, null);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(TabMainActivity.this, "解析认证信息失败", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }
                });
    }

}
