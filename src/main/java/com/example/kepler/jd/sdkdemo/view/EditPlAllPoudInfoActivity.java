/*
 * Loads the pond status data of one processing line, or of a single pond in it, lets the user edit
 * it, previews the result in a confirm dialog and posts the confirmed JSON back to the server.
 * onCreate reads the line and optional pond from the intent, then getProcessingLineDate requests
 * the data. Responses reach mActionCallBck, which parses them, rebuilds lineP's pond list and
 * posts the rendering to mHandler. The preview button runs check on every PondEditViewHolder and
 * serializes lineP. The dialog's confirmData then triggers saveaction, whose reply is handled by
 * mActionCallBckSave. lineP is shared by loading, rendering and serializing, so what the load
 * leaves in its nodelist is exactly what gets previewed and saved.
 */
package com.example.kepler.jd.sdkdemo.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.User;
import com.example.kepler.jd.sdkdemo.bean.ItemParameter;
import com.example.kepler.jd.sdkdemo.bean.Pond;
import com.example.kepler.jd.sdkdemo.bean.ProcessingLine;
import com.example.kepler.jd.sdkdemo.bean.Status;
import com.example.kepler.jd.sdkdemo.qusition.utils.DialogUtil;
import com.example.kepler.jd.sdkdemo.view.dialog.PIShowPoundInfoDialog;
import com.example.kepler.jd.sdkdemo.view.waterView.PondEditViewHolder;
import com.example.kepler.jd.sdkdemo.view.waterView.ProLin;
import com.google.gson.Gson;
import com.kepler.jx.Listener.ActionCallBck;
import com.kepler.jx.sdk.net1.NetLinker;
import com.kepler.jx.sdk.net1.NetRequest;
import com.kepler.jx.sdk.net1.NetResponse;
import com.kepler.jx.sdk.net1.OnRequestListener;
import com.kepler.jx.sdk.util.JXConstants;
import com.kepler.jx.sdk.util.JsonUtil;
import com.kepler.jx.sdk.util.StatusBarUtils;
import com.kepler.jx.sdk.util.StringUtil;
import com.kepler.jx.sdk.util.UrlUtil;
import com.tensoft.wysgj.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditPlAllPoudInfoActivity extends Activity implements View.OnClickListener, PIShowPoundInfoDialog.IConfirm {
    ProcessingLine lineP;
    Pond mpoud;
    /**
     * Created while the activity is constructed, so it is bound to the main looper; every view
     * change made from a network callback goes through it.
     */
    Handler mHandler = new Handler();
    /**
     * Handles the load response. The key argument is not read. In whole-line mode it fills lineP
     * from data.nodelist; in single-pond mode it fills mpoud from data.itemlist.
     */
    ActionCallBck mActionCallBck = new ActionCallBck() {
        @Override
        public boolean onDateCall(int key, String resp) {
            // Without a single pond the whole line's ponds are loaded, otherwise only that pond's items
            if (mpoud == null) {
                Pond[] ponds = null;
                try {
                    // If data is missing, jo is null and the next line throws; catch Exception
                    // absorbs it and ponds stays null, which is reported as an empty-data error.
                    JSONObject jData = new JSONObject(resp);
                    JSONObject jo = jData.optJSONObject("data");
                    JSONArray ja = jo.optJSONArray("nodelist");
                    if (ja != null && ja.length() > 0) {
                        // The array has one slot per JSON element, so a response with three nodes
                        // yields ponds[0..2].
                        ponds = new Pond[ja.length()];
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject joo = (JSONObject) ja.get(i);
                            if (joo != null) {
                                ponds[i] = new Gson().fromJson(joo.toString(), Pond.class);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The nodelist is cleared before the null check, so an empty or unparsable
                // response also leaves lineP with no ponds.
                lineP.getNodelist().clear();
                lineP.addPonds(ponds);
                if (ponds == null) {
                    // Errors are routed through onErrCall so that the message reaches ProLin on
                    // the main thread.
                    mActionCallBck.onErrCall(-1, "数据为空");
                } else {
                    final ProcessingLine finalLine = lineP;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showDate(finalLine);
                        }
                    });
                }
            } else {
                ItemParameter[] items = null;
                try {
                    JSONObject jData = new JSONObject(resp);
                    JSONObject jo = jData.optJSONObject("data");
                    // Unlike the whole-line branch, a missing data object here gives a null array
                    // and not an exception.
                    JSONArray ja = jo == null ? null : jo.optJSONArray("itemlist");
                    if (ja != null && ja.length() > 0) {
                        items = new ItemParameter[ja.length()];
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject joo = (JSONObject) ja.get(i);
                            if (joo != null) {
                                items[i] = new Gson().fromJson(joo.toString(), ItemParameter.class);
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (items == null) {
                    mActionCallBck.onErrCall(-1, "数据为空");
                } else {
                    // lineP is reduced to this one pond, so the preview payload later built from
                    // lineP covers only that pond.
                    lineP.getNodelist().clear();
                    lineP.getNodelist().add(mpoud);
                    for (ItemParameter p : items) {
                        // Items are appended to the list returned by getItemlistTrue without
                        // clearing it first.
                        mpoud.getItemlistTrue().add(p);
                    }
                    final Pond finalPond = mpoud;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showDate(finalPond);
                        }
                    });
                }
            }
            return false;
        }

        @Override
        public boolean onErrCall(final int key, final String error) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showErr(key, error);
                }
            });
            return false;
        }

    };

    LinearLayout show_all_lin;
    /**
     * Holders are only ever added here, never removed; the preview button calls check on each one.
     */
    ArrayList<PondEditViewHolder> list = new ArrayList<>();
    private ProLin mProLin;
    public void onReturnButton(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.background_titlebar));
        // The extra "p" must be present, because getProcessingLineDate reads its plcode. The extra
        // "poud" is optional; when it is set, the screen works in single-pond mode.
        lineP = (ProcessingLine) getIntent().getSerializableExtra("p");
        mpoud = (Pond) getIntent().getSerializableExtra("poud");
        setContentView(com.example.sdkdemo.R.layout.pl_edit_all_main);
        TextView sdkTitle = findViewById(com.tensoft.wysgj.R.id.sdk_title);
        // The title ends in 全部 for a whole line or 单池 for a single pond.
        sdkTitle.setText("数据录入-" + (mpoud == null ? "全部" : "单池"));


        // ProLin must be created before getProcessingLineDate, because that method calls
        // setloading on it first.
        mProLin = new ProLin(this);
        mProLin.addInto(this, com.example.sdkdemo.R.id.pro_lin_con);

        show_all_lin = (LinearLayout) findViewById(com.example.sdkdemo.R.id.show_all_lin);
        // show_all_lin is assigned before the request starts, so the rendering posted later always
        // has its container.
        getProcessingLineDate();
        findViewById(com.example.sdkdemo.R.id.add_pro_lin_button).setOnClickListener(this);
        findViewById(com.example.sdkdemo.R.id.confirm_cancel_lin_cancel_button).setOnClickListener(this);
        Button button = findViewById(com.example.sdkdemo.R.id.confirm_cancel_lin_confirm_button);
        button.setOnClickListener(this);
        // The confirm button is relabelled to act as the preview trigger.
        button.setText("预览");

    }

    private void showErr(int key, String error) {
        mProLin.setErr(key, error);
    }

    /**
     * Builds the query from the user's own fields plus plcode. nodecode is added, and the
     * single-pond URL is used, only when mpoud is set; otherwise the whole-line URL is used.
     */
    void getProcessingLineDate() {
        mProLin.setloading("加载...");
        HashMap<String, String> mapa = new HashMap<>();
        User.getSingleton().putThisToMap(mapa);
        mapa.put("plcode", lineP.getPlcode());
        String url;
        if (mpoud == null) {
            url = JXConstants.URL_edit_getLine_Pounds_All_Status;
        } else {
            mapa.put("nodecode", mpoud.getNodecode());
            url = JXConstants.URL_edit_getLine_Pound_Status;
        }
        String htmlUrl = UrlUtil.getHtmlUrl(url, mapa);
        NetRequest request = new NetRequest(htmlUrl);
        NetLinker linker = new NetLinker(request, "getDate", 19, new OnRequestListener() {
            @Override
            public void onRequestSuccess(NetResponse response) {
                String resp = response.getResp();
                // The key 1 is passed through but the callback ignores it.
                mActionCallBck.onDateCall(1, resp);
            }

            @Override
            public void onRequestFailed(int code, String msg, Object who) {
                mActionCallBck.onErrCall(code, msg);
            }
        });
        linker.net();
    }

    /**
     * The two showDate overloads are chosen by the static type of the argument: a line renders all
     * its ponds, a Pond renders just itself.
     */
    private void showDate(ProcessingLine line) {
        mProLin.gone();
        showPages(line);
    }
    private void showDate(Pond line) {
        mProLin.gone();
        showPages(line);
    }

    private void showPages(ProcessingLine line) {
        // The container is emptied first, but the list of holders is not.
        show_all_lin.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (Pond pond : line.getNodelist()) {
            PondEditViewHolder p = new PondEditViewHolder(this, pond, inflater);
            list.add(p);
            show_all_lin.addView(p.getView());
        }
    }
    private void showPages(Pond pond) {
        show_all_lin.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        PondEditViewHolder p = new PondEditViewHolder(this, pond, inflater);
        list.add(p);
        show_all_lin.addView(p.getView());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.example.sdkdemo.R.id.add_pro_lin_button:
                Toast.makeText(this, "设备暂无资料\n", Toast.LENGTH_SHORT).show();
                break;
            case com.example.sdkdemo.R.id.confirm_cancel_lin_cancel_button:
                onBackPressed();
                break;
            case com.example.sdkdemo.R.id.confirm_cancel_lin_confirm_button:
                // Preview stops here unless DialogUtil.checkPree accepts 21 for this activity.
                if (!DialogUtil.checkPree(21, this)) {
                    return;
                }
                for (PondEditViewHolder viewHolder : list) {
                    // Every holder's check runs before JsonUtil.addPort reads lineP, so that order
                    // must stay.
                    viewHolder.check();
                }
                // The payload combines lineP with the user's map; in single-pond mode lineP holds
                // only mpoud, as set during the load.
                String datas = JsonUtil.addPort(lineP, User.getSingleton().getmap());
                if (StringUtil.isEmpty(datas)) {
                    Toast.makeText(this, "数据为空", Toast.LENGTH_SHORT).show();
                } else {
                    // This activity is passed as the IConfirm, so confirming the dialog calls
                    // confirmData and then saveaction with the same payload.
                    new PIShowPoundInfoDialog(this, lineP, datas, this).show();
                }


                break;

            default:
                break;
        }
    }

    /**
     * Parses the save reply by reading the "status" field as a string and decoding it with Gson.
     * Only code 200 shows success and finishes the activity. Any other code is reported as
     * "code:msg", for example code 500 with msg x becomes "500:x". Any exception, including a null
     * status, becomes 解析出错.
     */
    ActionCallBck mActionCallBckSave = new ActionCallBck() {
        @Override
        public boolean onDateCall(int key, String resp) {
            try {
                JSONObject jsonObject = new JSONObject(resp);
                Status status = new Gson().fromJson(jsonObject.optString("status"), Status.class);
                if (status.code == 200) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProLin.setOk("保存成功");
                            Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else {
                    // Key -2 marks errors from the save path.
                    mActionCallBckSave.onErrCall(-2, status.code + ":" + status.msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mActionCallBckSave.onErrCall(-2, "解析出错");
            }

            return false;
        }

        @Override
        public boolean onErrCall(final int key, final String error) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showErr(key, error);
                    // Save errors are cleared from ProLin 3000 ms after being shown, unlike load
                    // errors, which stay.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProLin.gone();
                        }
                    }, 3000);
                }
            });

            return false;
        }

    };

    /**
     * Posts the confirmed JSON as the raw request body, with JSON Accept and Content-Type headers.
     * getBytes without an argument encodes with the platform default charset.
     */
    private void saveaction(String datas) {
        mProLin.setloading("保存...");
        String datas2 = datas;

        String htmlUrl = JXConstants.URL_Add_PoundsSattus;
        NetRequest request = new NetRequest(htmlUrl);
        request.setpostBytes((datas2.getBytes()));
        request.setRequestProperty("Accept", "application/json");
        request.setRequestProperty("Content-Type", "application/json");
        NetLinker netLinker = new NetLinker(request, "savePondAction", 19, new OnRequestListener() {
            @Override
            public void onRequestSuccess(NetResponse response) {
                String resp = response.getResp();
                mActionCallBckSave.onDateCall(1, resp);
            }

            @Override
            public void onRequestFailed(int code, String msg, Object who) {
                mActionCallBckSave.onErrCall(code, msg);
            }
        });
        netLinker.net();
    }

    @Override
    public void confirmData(String data) {
        saveaction(data);
    }
}
