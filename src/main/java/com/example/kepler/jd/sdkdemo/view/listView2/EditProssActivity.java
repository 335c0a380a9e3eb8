/*
 * Loads the item templates and the current node list of a processing line, shows them in an
 * editable drag-sort list with a name field, and then saves or deletes the line through the
 * server. The chain runs getItems, then mActionCallBckItem, then getProcessingLineDate, then
 * mActionCallBckLine, then showDate. The second request starts only after itemsMode is filled,
 * because the node parsing marks each pond's items against those templates. Network results reach
 * the UI through mHandler posts. The noData flag decides whether leaving the screen asks for
 * confirmation.
 */
package com.example.kepler.jd.sdkdemo.view.listView2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.User;
import com.example.kepler.jd.sdkdemo.MyApplication;
import com.example.kepler.jd.sdkdemo.bean.ItemParameter;
import com.example.kepler.jd.sdkdemo.bean.Pond;
import com.example.kepler.jd.sdkdemo.bean.ProcessingLine;
import com.example.kepler.jd.sdkdemo.bean.Status;
import com.example.kepler.jd.sdkdemo.qusition.utils.DialogUtil;
import com.example.kepler.jd.sdkdemo.view.waterView.ProLin;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.kepler.jx.Listener.ActionCallBck;
import com.kepler.jx.sdk.net1.NetLinker;
import com.kepler.jx.sdk.net1.NetRequest;
import com.kepler.jx.sdk.net1.NetResponse;
import com.kepler.jx.sdk.net1.OnRequestListener;
import com.kepler.jx.sdk.util.JXConstants;
import com.kepler.jx.sdk.util.JsonUtil;
import com.kepler.jx.sdk.util.StringUtil;
import com.kepler.jx.sdk.util.UrlUtil;
import com.mobeta.android.dslv.DragSortListView;
import com.tensoft.wysgj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the confirm and cancel buttons, and also receives the list
 * settings through onEnabledOkClick.
 */
public class EditProssActivity extends FragmentActivity implements View.OnClickListener {


    /**
     * These counts are passed straight to DSLVFragmentClicks2.newInstance each time a list
     * fragment is built.
     */
    private int mNumHeaders = 0;
    private int mNumFooters = 0;

    /**
     * These drag, remove and sort settings are copied into the fragment only when permission check
     * 11 passes; otherwise getNewDslvFragment disables remove, sort and drag.
     */
    private int mDragStartMode = 2;
    private boolean mRemoveEnabled = true; // whether remove is enabled
    private int mRemoveMode = 0; // curr remove mode
    // control fragment's DSLV controller
    private boolean mSortEnabled = true;
    private boolean mDragEnabled = true;
    EditText add_new_pl_mode_name_edit;
    ProcessingLine lins;
    /**
     * old is the line passed in through the "p" extra, and mode is its clone; the node list, the
     * name and the save request all use mode, while delete and the duplicate-name exception use
     * old.
     */
    private ProcessingLine old, mode;
    private ProLin mProLin;
    /**
     * Holds the names of the other lines from the "p_list_name" extra; isHasSame treats null or
     * empty as having no duplicates.
     */
    ArrayList<String> hasName;
    /**
     * Created while the activity is constructed, so runnables posted from the network callbacks
     * run on the main thread.
     */
    Handler mHandler = new Handler();
    LinearLayout show_all_lin;

    /**
     * Item templates from the first request; stays null until that request succeeds with at least
     * one item.
     */
    ArrayList<ItemParameter> itemsMode;

    /**
     * Reads the intent extras and clones the line before building the views. The delete button and
     * both confirm buttons check permissions first. It ends by starting the item request that
     * begins the loading chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.background_titlebar), false);
        hasName = (ArrayList<String>) getIntent().getSerializableExtra("p_list_name");
        old = (ProcessingLine) getIntent().getSerializableExtra("p");
        try {
            // If cloning fails, finish() is called, but the rest of onCreate still runs with mode
            // left null.
            mode = (ProcessingLine) old.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            finish();
        }
        setContentView(com.example.sdkdemo.R.layout.edit_plmode_lin);
        ((TextView) findViewById(R.id.sdk_title)).setText("编辑流程");

        mProLin = new ProLin(this);
        mProLin.addInto(this, com.example.sdkdemo.R.id.pro_lin_con);
        show_all_lin = (LinearLayout) findViewById(com.example.sdkdemo.R.id.show_all_lin);
        add_new_pl_mode_name_edit = (EditText) findViewById(com.example.sdkdemo.R.id.add_new_pl_mode_name_edit);

        findViewById(com.example.sdkdemo.R.id.delete_lin_in_edit_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete needs check 12 here and check 21 inside showDeleteDialog, so both must
                // pass before the confirmation dialog opens.
                if (!DialogUtil.checkPree(12, EditProssActivity.this)) {
                    return;
                }
                showDeleteDialog();
            }
        });
        findViewById(com.example.sdkdemo.R.id.confirm_cancel_lin_cancel_button).setOnClickListener(this);
        findViewById(com.example.sdkdemo.R.id.confirm_cancel_lin_confirm_button).setOnClickListener(this);
        getItems();
    }

    /**
     * Shows a delete confirmation; only the positive button calls deleteMode, and the negative
     * button just closes the dialog.
     */
    private void showDeleteDialog() {
        if (!DialogUtil.checkPree(21, EditProssActivity.this)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除？");

        builder.setTitle("提示");

        builder.setPositiveButton("删除", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteMode();
            }
        });

        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Returns true only when name differs from the line's own original name and appears in
     * hasName. For example, keeping the current name is never a duplicate.
     */
    boolean isHasSame(String name) {
        if (old.getPlname().equals(name)) {
            return false;
        }
        if (hasName == null || hasName.size() <= 0) {
            return false;
        }
        return hasName.contains(name);
    }

    public void onReturnButton(View view) {
        onBackPressed();
    }


    /**
     * Parses the "data.itemlist" array into ItemParameter objects with Gson. An empty or missing
     * list is turned into an error, and success posts the node-list request.
     */
    ActionCallBck mActionCallBckItem = new ActionCallBck() {
        @Override
        public boolean onDateCall(int key, String response) {
            ItemParameter[] items = null;
            try {
                JSONObject all = new JSONObject(response);
                // getJSONObject throws when "data" is absent; the catch leaves items null, so the
                // empty-data error below is reported.
                JSONArray dataArray = all.getJSONObject("data").optJSONArray("itemlist");
                if (dataArray != null && dataArray.length() > 0) {
                    int length = dataArray.length();
                    items = new ItemParameter[length];
                    for (int i = 0; i < length; i++) {
                        JSONObject rootData = (JSONObject) dataArray.get(i);
                        if (rootData == null) {
                            continue;
                        }
                        items[i] = new Gson().fromJson(rootData.toString(), ItemParameter.class);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Both a parse failure and an empty array go to the same error path with key -1.
            if (items == null || items.length == 0) {
                mActionCallBckItem.onErrCall(-1, "数据为空");
            } else {
                itemsMode = new ArrayList<>();
                for (ItemParameter itp : items) {
                    itemsMode.add(itp);
                }
                // Posting makes the second request start from the main thread, and only after
                // itemsMode has been assigned.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getProcessingLineDate();
                    }
                });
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

    /**
     * Hides the loading/error view before building the list so the two don't show together.
     */
    private void showDate(ProcessingLine tLine) {
        mProLin.gone();
        showPages(tLine);
    }

    private void showErr(int key, String error) {
        mProLin.setErr(key, error);
    }

    /**
     * Shows loading and requests the item templates without any user parameters; the result goes
     * to mActionCallBckItem.
     */
    private void getItems() {
        mProLin.setloading("加载...");
        String url = UrlUtil.getHtmlUrl(JXConstants.URL_getLine_Pounds_Found_Mode_Items, null);
        NetRequest request = new NetRequest(url);
        NetLinker netLinker = new NetLinker(request, "getItem", 19, new OnRequestListener() {
            @Override
            public void onRequestSuccess(NetResponse response) {
                String date = response.getResp();
                mActionCallBckItem.onDateCall(1, date);
            }

            @Override
            public void onRequestFailed(int error, String errMsg, Object arg) {
                mActionCallBckItem.onErrCall(error, errMsg);
            }
        });
        netLinker.net();
    }

    /**
     * Parses "data.nodelist" into Pond objects and attaches the template items to each pond. It
     * then replaces mode's nodes with the ponds and posts showDate; an empty result is reported as
     * an error.
     */
    ActionCallBck mActionCallBckLine = new ActionCallBck() {
        @Override
        public boolean onDateCall(int key, String response) {
            Pond[] ponds = null;
            try {
                JSONObject all = new JSONObject(response);
                JSONArray ponArray = all.getJSONObject("data").optJSONArray("nodelist");
                if (ponArray != null && ponArray.length() > 0) {
                    int length = ponArray.length();
                    ponds = new Pond[length];
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = (JSONObject) ponArray.get(i);
                        if (jsonObject != null) {
                            ponds[i] = new Gson().fromJson(jsonObject.toString(), Pond.class);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (ponds == null || ponds.length == 0) {
                mActionCallBckLine.onErrCall(-1, "数据为空");
            } else {
                int length = ponds.length;
                for (int i = 0; i < length; i++) {
                    Pond pond = ponds[i];
                    // Without templates, ponds keep whatever item-mode list they came with.
                    if (itemsMode == null) continue;
                    List<ItemParameter> ips = pond.getItemlistTrue();
                    // Collects the names of items the pond already has, so that the template
                    // clones below can be matched by name.
                    HashSet<String> itsSet = new HashSet<>();
                    if (ips != null) {
                        for (ItemParameter itt : ips) {
                            itsSet.add(itt.getItemname());
                        }
                    }
                    // mark the template items this pond already uses
                    for (ItemParameter cti : itemsMode) {
                        // Example: with templates A, B, C and pond items A, C, the clones of A and
                        // C get setSelcet(true), B stays unselected, and all three are appended to
                        // the pond's item-mode list.
                        try {
                            ItemParameter na = (ItemParameter) cti.clone();
                            if (itsSet.contains(na.getItemname())) {
                                na.setSelcet(true);
                            }
                            pond.getItemlistMode().add(na);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The node list is cleared first so the server's nodes replace the cloned ones
                // instead of being appended to them.
                mode.getNodelist().clear();
                mode.addPonds(ponds);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDate(mode);
                    }
                });
                // Set after posting showDate; from now on, back and cancel ask before discarding
                // edits.
                noData = false;
            }
            return false;
        }

        @Override
        public boolean onErrCall(final int key, final String error) {
            // A load failure resets the flag so back leaves at once, since there is nothing to
            // discard.
            noData = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showErr(key, error);
                }
            });
            return false;
        }
    };

    /**
     * Requests the node status of this line, using the user's map entries plus mode's plcode; the
     * result goes to mActionCallBckLine.
     */
    void getProcessingLineDate() {
        mProLin.setloading("加载...");
        HashMap<String, String> maps = new HashMap<String, String>();
        User.getSingleton().putThisToMap(maps);
        maps.put("plcode", mode.getPlcode());
        String url = UrlUtil.getHtmlUrl(JXConstants.URL_getLine_Pounds_All_Status, maps);
        NetRequest request = new NetRequest(url);
        NetLinker netLinker = new NetLinker(request, "getDate", 19, new OnRequestListener() {
            @Override
            public void onRequestSuccess(NetResponse response) {
                String date = response.getResp();
                mActionCallBckLine.onDateCall(1, date);
            }

            @Override
            public void onRequestFailed(int error, String errMsg, Object arg) {
                mActionCallBckLine.onErrCall(error, errMsg);
            }
        });
        netLinker.net();
    }

    /**
     * Stores the line, fills the name field with a name that doesn't clash with the other lines,
     * then builds the list.
     */
    private void showPages(ProcessingLine tLine) {
        lins = tLine;
        String newname = getNewname(mode.getPlname());
        add_new_pl_mode_name_edit.setText(newname);
        showOne();
    }

    /**
     * Appends "_1" until the name is free. For example, if "L" and "L_1" are both in hasName and
     * "L" isn't old's name, the result is "L_1_1".
     */
    private String getNewname(String newname) {
        if (isHasSame(newname)) {
            return getNewname(newname + "_1");
        }
        return newname;
    }

    /**
     * Clears the container first so that repeated loads don't stack fragments. The fragment is
     * tagged with mode's plcode, which is how onEnabledOkClick and getDate find it again.
     */
    private void showOne() {
        ((LinearLayout) findViewById(com.example.sdkdemo.R.id.main_add_pl_mode_lin)).removeAllViews();
        getSupportFragmentManager().beginTransaction()
                .add(com.example.sdkdemo.R.id.main_add_pl_mode_lin, getNewDslvFragment(mode), mode.getPlcode()).commit();
    }

    /**
     * Saves the new flags for later fragments and applies them right away to the fragment found by
     * mode's plcode tag.
     */
    public void onEnabledOkClick(boolean drag, boolean sort, boolean remove) {
        mSortEnabled = sort;
        mRemoveEnabled = remove;
        mDragEnabled = drag;
        DSLVFragment3 f = (DSLVFragment3) getSupportFragmentManager().findFragmentByTag(mode.getPlcode());
        DragSortListView d = (DragSortListView) f.getListView();
        f.getController().setRemoveEnabled(remove);
        f.getController().setSortEnabled(sort);
        d.setDragEnabled(drag);
    }

    /**
     * Puts the line into the application singleton before creating the fragment. If User check 11
     * fails, remove, sort and drag are all forced off whatever the fields hold.
     */
    private Fragment getNewDslvFragment(ProcessingLine line) {
        MyApplication.getSingleton().setProcessingLine(line);
        DSLVFragmentClicks2 frag = DSLVFragmentClicks2.newInstance(
                mNumHeaders, mNumFooters);
        if (!User.getSingleton().isCheckPree(11, getApplication())) {
            frag.removeMode = mRemoveMode;
            frag.removeEnabled = false;
            frag.dragStartMode = mDragStartMode;
            frag.sortEnabled = false;
            frag.dragEnabled = false;
        } else {
            frag.removeMode = mRemoveMode;
            frag.removeEnabled = mRemoveEnabled;
            frag.dragStartMode = mDragStartMode;
            frag.sortEnabled = mSortEnabled;
            frag.dragEnabled = mDragEnabled;
        }
        return frag;
    }

    /**
     * Both buttons require check 11; a failed check returns without any dialog or save.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.example.sdkdemo.R.id.confirm_cancel_lin_cancel_button:
                if (!DialogUtil.checkPree(11, EditProssActivity.this)) {
                    return;
                }
                showCancle();
                break;
            case com.example.sdkdemo.R.id.confirm_cancel_lin_confirm_button:
                if (!DialogUtil.checkPree(11, EditProssActivity.this)) {
                    return;
                }
                saveAction();
                break;
            default:
                break;
        }
    }


    /**
     * Asks before discarding edits; confirming finishes the activity without setting a result.
     */
    void showCancle() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认不保存吗？");

        builder.setTitle("提示");

        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Starts true, so back before any successful load skips the dialog.
     */
    boolean noData = true;

    /**
     * The prompt appears only when mode exists and the node list loaded, so a failed or
     * still-running load lets back close the screen directly.
     */
    @Override
    public void onBackPressed() {
        if (mode != null && !noData) {
            showCancle();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends a delete request for the original line's plcode, using the user's map entries; the
     * response goes to mActionCallBckDelete.
     */
    private void deleteMode() {
        mProLin.setloading("同步中...");
        HashMap<String, String> maps = new HashMap<String, String>();
        User.getSingleton().putThisToMap(maps);
        // The "funlist" entry that putThisToMap may add is dropped from the delete request's
        // parameters.
        maps.remove("funlist");
        maps.put("plcode", old.getPlcode());
        String uril = JXConstants.URL_Add_Deletenodeitems;
        uril = UrlUtil.getHtmlUrl(uril, maps);
        NetRequest request = new NetRequest(uril);
        new NetLinker(request, "delete", 19, new OnRequestListener() {
            @Override
            public void onRequestSuccess(NetResponse response) {
                String resp = response.getResp();
                mActionCallBckDelete.onDateCall(1, resp);
            }

            @Override
            public void onRequestFailed(int i, String s, Object o) {
                mActionCallBckDelete.onErrCall(i, s);
            }
        }).net();
    }

    /**
     * Builds the JSON body first; a null body means validation failed and already showed a toast,
     * so no request or loading view appears.
     */
    void saveAction() {
        String postDate = getDate();
        if (postDate == null) {
            return;
        }
        mProLin.setloading("正在保存，请稍后...");
        String uril = JXConstants.URL_Updata_PoundsSattus;
        NetRequest request = new NetRequest(uril);
        // The body is sent as POST bytes with JSON Accept and Content-Type headers, instead of the
        // query parameters the other requests use.
        request.setpostBytes(postDate.getBytes());
        request.setRequestProperty("Accept","application/json");
        request.setRequestProperty("Content-Type","application/json");
        new NetLinker(request, "saveAction", 19, new OnRequestListener() {
            @Override
            public void onRequestSuccess(NetResponse response) {
                String resp = response.getResp();
                mActionCallBckSave.onDateCall(1, resp);
            }

            @Override
            public void onRequestFailed(int i, String s, Object o) {
                mActionCallBckSave.onErrCall(i, s);
            }
        }).net();
    }

    /**
     * Returns the JSON to save, or null after a toast when the name is empty or used by another
     * line. The name is written into mode only when it passes.
     */
    public String getDate() {
        DSLVFragmentClicks2 f = (DSLVFragmentClicks2) getSupportFragmentManager().findFragmentByTag(mode.getPlcode());
        if (f != null) {
            // Lets the list fragment push its pending state before mode is serialized; if the
            // fragment isn't found, mode is serialized as it stands.
            f.checkData();
        }
        String name = add_new_pl_mode_name_edit.getEditableText().toString();

        if (!StringUtil.isEmpty(name)) {
            if (isHasSame(name)) {
                Toast.makeText(EditProssActivity.this, "输入名称和已有池重复", Toast.LENGTH_LONG).show();
                return null;
            } else {
                mode.setPlname(name);
                // Combines mode with the user's map through JsonUtil.addPort to make the request
                // body.
                return JsonUtil.addPort(mode, User.getSingleton().getmap());
            }
        } else {
            Toast.makeText(EditProssActivity.this, "请输入名称", Toast.LENGTH_LONG).show();
            return null;
        }
    }

    /**
     * Reads the "status" object of the response; code 200 shows success, sets result 1000 and
     * finishes. Any other code or a parse exception is reported with key -2.
     */
    ActionCallBck mActionCallBckSave = new ActionCallBck() {
        @Override
        public boolean onDateCall(int key, String response) {
            try {
                JSONObject all = new JSONObject(response);
                String status = all.optString("status");
                Status statu = new Gson().fromJson(status, Status.class);
                if (statu.code == 200) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProLin.setOk("保存成功");
                            Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                            setResult(1000);
                            finish();
                        }
                    });
                } else {
                    // Example: status code 500 with msg "fail" is shown as "500:fail".
                    mActionCallBckSave.onErrCall(-2, statu.code + ":" + statu.msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mActionCallBckSave.onErrCall(-2, "解析出错");
            }
            return false;
        }

        // Shows the error, then hides the loading/error view 2000 ms later so that the list is
        // usable again.
        @Override
        public boolean onErrCall(final int key, final String error) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showErr(key, error + "\n");
                }
            });
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProLin.gone();
                }
            }, 2000);
            return false;
        }
    };
    /**
     * Works like the save callback, but success only shows a toast, sets result 1000 and finishes,
     * and errors stay visible for 3000 ms.
     */
    ActionCallBck mActionCallBckDelete = new ActionCallBck() {
        @Override
        public boolean onDateCall(int key, String response) {
            try {
                JSONObject all = new JSONObject(response);
                String status = all.optString("status");
                Status statu = new Gson().fromJson(status, Status.class);
                if (statu.code == 200) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                            setResult(1000);
                            finish();
                        }
                    });
                } else {
                    mActionCallBckDelete.onErrCall(-2, statu.code + ":" + statu.msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mActionCallBckDelete.onErrCall(-2, "解析出错");
            }
            return false;
        }

        @Override
        public boolean onErrCall(final int key, final String error) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showErr(key, error + "\n");
                }
            });
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProLin.gone();
                }
            }, 3000);
            return false;
        }
    };
}
