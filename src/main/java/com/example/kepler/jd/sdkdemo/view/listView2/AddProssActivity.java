/*
 * Lets the user create a new processing line from a server-side template and save it. On start it
 * fetches a catalogue of template items and then the saved lines, fills a spinner with the line
 * names, and loads the selected line's ponds when the line has none yet. Each pond gets its own
 * clones of the item catalogue, and the line is then shown in a drag-sort list fragment.
 * Confirming renames the selected clone, gives it a fresh code, POSTs it as JSON and finishes with
 * result 1000. Network callbacks never touch views directly; they post that work to mHandler.
 */
package com.example.kepler.jd.sdkdemo.view.listView2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.User;
import com.example.kepler.jd.sdkdemo.DateUtils;
import com.example.kepler.jd.sdkdemo.MyApplication;
import com.example.kepler.jd.sdkdemo.bean.ItemParameter;
import com.example.kepler.jd.sdkdemo.bean.Pond;
import com.example.kepler.jd.sdkdemo.bean.PondMode;
import com.example.kepler.jd.sdkdemo.bean.ProcessingLine;
import com.example.kepler.jd.sdkdemo.bean.Status;
import com.example.kepler.jd.sdkdemo.qusition.utils.DialogUtil;
import com.example.kepler.jd.sdkdemo.view.waterView.ProLin;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.kepler.jx.Listener.ActionCallBck;
import com.kepler.jx.Listener.ActionCallBck2;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器端获得流程和池子
 */
public class AddProssActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Header and footer counts passed unchanged to DSLVFragmentClicks2.newInstance for every pond
     * list this screen builds.
     */
    private int mNumHeaders = 0, mNumFooters = 0;
    /**
     * 打开拖拽功能
     */
    private boolean
    //使能拖拽
            mDragEnabled = true,
    mSortEnabled = true,
            //删除功能是否开启false表示不开启
    mRemoveEnabled = true;
    /**
     * 设置目前的删除模式
     */
    private int mRemoveMode = 0;

    /**
     * Copied onto each new fragment as its dragStartMode; onEnabledOkClick changes the drag, sort
     * and remove flags but never this one.
     */
    private int mDragStartMode = 2;

    /**
     * State view for the whole screen: loading, error and success states for the item catalogue,
     * the line list and the save request.
     */
    private ProLin mProLin;
    LinearLayout show_all_lin;
    EditText add_new_pl_mode_name_edit;
    /**
     * Names of existing lines, taken from the intent extra "p_list_name"; it may be null, which
     * isHasSame treats as "no duplicates".
     */
    ArrayList<String> hasName;
    /**
     * Template items from the catalogue request; stays null until that request succeeds, and every
     * fetched pond receives clones of all of them.
     */
    ArrayList<ItemParameter> itemsMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.background_titlebar),false);
        // The cast is unchecked; a missing extra just leaves hasName null.
        hasName = (ArrayList<String>) getIntent().getSerializableExtra("p_list_name");
        setContentView(com.example.sdkdemo.R.layout.add_plmode_lin);
        TextView title = (TextView) findViewById(R.id.sdk_title);
        title.setText("添加流程");
        mProLin = new ProLin(this);
        mProLin.addInto(this, com.example.sdkdemo.R.id.pro_lin_con);
        show_all_lin = (LinearLayout) findViewById(com.example.sdkdemo.R.id.show_all_lin);
        add_new_pl_mode_name_edit = (EditText) findViewById(com.example.sdkdemo.R.id.add_new_pl_mode_name_edit);
        findViewById(com.example.sdkdemo.R.id.confirm_cancel_lin_cancel_button).setOnClickListener(this);
        findViewById(com.example.sdkdemo.R.id.confirm_cancel_lin_confirm_button).setOnClickListener(this);

        // Starts the load chain: the line list is requested only after the item catalogue has
        // parsed with at least one entry.
        getItems();
    }

    /**
     * 是否含有池子中早已有的名字
     * @param str 输入名字
     * @return true 包含输入名字 false 不包含
     */
    boolean isHasSame(String str){
        // A null or empty name list short-circuits to false, so any name is accepted.
        if(hasName!=null && hasName.size()>0){
            return hasName.contains(str);
        }
        return false;
    }

    public void onReturnButton(View v) {
        onBackPressed();
    }

    /**
     * 去全部类型设备中选择
     */
    private void getItems() {
        mProLin.setloading("加载...");
        String url = UrlUtil.getHtmlUrl(JXConstants.URL_getLine_Pounds_Found_Mode_Items, null);
        NetRequest request = new NetRequest(url);
        // Success and failure are handed to mActionCallBckItem, which does the parsing and posts
        // any view work to mHandler.
        NetLinker netLinker = new NetLinker(request, "getItem", 19, new OnRequestListener() {
            @Override
            public void onRequestSuccess(NetResponse response) {
                String str = response.getResp();
                mActionCallBckItem.onDateCall(1,str);
            }

            @Override
            public void onRequestFailed(int i, String s, Object o) {
                mActionCallBckItem.onErrCall(i,s);
            }
        });
        netLinker.net();
    }

    /**
     * Parses data.itemlist into ItemParameter objects. If the result is non-empty, it keeps them
     * in itemsMode and chains to getProcessingLineDate. Otherwise it reports error -1.
     */
    ActionCallBck mActionCallBckItem = new ActionCallBck() {
        @Override
        public boolean onDateCall(int key, String str) {
            ItemParameter[] items = null;

            try {
                Gson gson = new Gson();
                JSONObject object = new JSONObject(str);
                JSONArray array = object.getJSONObject("data").optJSONArray("itemlist");
                if(array!=null && array.length()>0){
                    items = new ItemParameter[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = (JSONObject) array.get(i);
                        if(obj!=null) {
                            // Each array entry is re-serialized and mapped by Gson, so fields
                            // follow ItemParameter's Gson mapping rather than the org.json object.
                            items[i] = gson.fromJson(obj.toString(), ItemParameter.class);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(items!=null && items.length!=0) {
                itemsMode = new ArrayList<>();
                for (ItemParameter item:items
                     ) {
                    itemsMode.add(item);
                }
                // Posted rather than called directly, so the next request starts from mHandler's
                // thread, where mProLin's loading state can be set.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getProcessingLineDate();
                    }
                });
            }else{
                // Empty and unparsable replies share this path and reach the screen as error -1
                // through onErrCall.
                mActionCallBckItem.onErrCall(-1,"数据为空");
            }
            return false;
        }

        @Override
        public boolean onErrCall(final int key, final String b) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showErr(key, b);
                }
            });
            return false;
        }
    };

    private void showDate(ProcessingLine[] items){
        mProLin.gone();
        showPages(items);
    }

    private void showErr(int i,String s){
        mProLin.setErr(i,s);
    }
    /**
     * Created with the activity object, so it posts to the thread that constructed the activity;
     * all callbacks use it to reach the views.
     */
    Handler mHandler = new Handler();

    /**
     * 得到服务器端保存的流程模板
     */
    void getProcessingLineDate(){
        mProLin.setloading("加载...");
        HashMap<String,String> map = new HashMap<>();
        // The User singleton adds its own fields to the query map before the URL is built.
        User.getSingleton().putThisToMap(map);
        String url = UrlUtil.getHtmlUrl(JXConstants.URL_getLins_Add, map);
        NetRequest request = new NetRequest(url);
        NetLinker netLinker = new NetLinker(request, "getDate", 19, new OnRequestListener() {
            @Override
            public void onRequestSuccess(NetResponse response) {
                String str = response.getResp();
                mActionCallBckPlMode.onDateCall(1,str);
            }

            @Override
            public void onRequestFailed(int i, String s, Object o) {
                mActionCallBckPlMode.onErrCall(i,s);
            }
        });
        netLinker.net();
    }

    /**
     * Parses data.PlnameAndPlcodeList into ProcessingLine objects. If there are any, it posts
     * showDate to build the spinner; otherwise it reports error -1.
     */
    ActionCallBck mActionCallBckPlMode = new ActionCallBck() {
        @Override
        public boolean onDateCall(int key,String str){
            ProcessingLine[] items = null;
            try {
                Gson gson = new Gson();
                JSONObject object = new JSONObject(str);
                JSONArray array = object.getJSONObject("data").optJSONArray("PlnameAndPlcodeList");
                if(array!=null && array.length()>0){
                    items = new ProcessingLine[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = (JSONObject) array.get(i);
                        if(obj!=null) {
                            items[i] = gson.fromJson(obj.toString(), ProcessingLine.class);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(items!=null && items.length!=0) {
                // A final copy is needed because the anonymous Runnable can only capture
                // effectively final locals.
                final ProcessingLine[] finalLines = items;
                 mHandler.post(new Runnable() {
                     @Override
                     public void run() {
                         showDate(finalLines);
                     }
                 });
            }else{
                 mActionCallBckPlMode.onErrCall(-1,"数据为空");
            }
            return false;
        }

        @Override
        public boolean onErrCall(final int key, final String b) {
           mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showErr(key,b);
                }
            });
            return false;
        }
    };

    /**
     * Separate state view for the pond request, created once on the first showPages call and
     * reused afterwards.
     */
    ProLin mProLinPoud;
    /**
     * Lines from the server in spinner order; a spinner position indexes straight into this array.
     */
    ProcessingLine[] lins;
    /**
     * 显示流程页面
     * @param lines
     */
    private void showPages(ProcessingLine[] lines) {
        lins = lines;

        final Spinner departSpinner=(Spinner) findViewById(com.example.sdkdemo.R.id.select_mode_spinner);
        //建立String数组
        String[] names= new String[lins.length];
        int index = 0;
        for (ProcessingLine line:lins
                ) {
            names[index++] = line.getPlname();
        }
        if(mProLinPoud==null) {
            mProLinPoud = new ProLin(this);
            mProLinPoud.addInto(this, com.example.sdkdemo.R.id.show_poud_pro_lin);
        }
        //建立adapter适配器
        ArrayAdapter<String> adapter
                = new ArrayAdapter<String>(this,com.example.sdkdemo.R.layout.spinner_item,names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        departSpinner.setAdapter(adapter);

        // Android's Spinner also reports its initial selection once laid out, so position 0 is
        // loaded without a tap.
        departSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //选框数据生效
                if(lins!=null && lins.length>i) {
                    try {
                        // Works on a clone, so the later rename, recode and addPonds calls affect
                        // `one`, not the lins entry itself.
                        one =(ProcessingLine) lins[i].clone();
                        // Suggests a name that does not clash with hasName; the user can still
                        // edit it before saving.
                        String str = getNewname(one.getPlname());
                        add_new_pl_mode_name_edit.setText(str);
                        // A clone that already carries nodes is shown at once; otherwise its ponds
                        // are fetched first and shown when they arrive.
                        if(one.getNodelist()!=null  && one.getNodelist().size()>0){
                            showOne();
                        }else{
                            getProcessingLineDatePoud(one);
                        }
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "操作出错", Toast.LENGTH_LONG).show();
                    }
                }else{
                    // Reached when the position is outside lins or lins is null.
                    Toast.makeText(getApplicationContext(),"错误的数据",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * 得到不重复名字
     * @param name 名字
     * @return 不重复的名字 或者 自己
     */
    private String getNewname(String name){
        // Appends "_1" until the name is free. With hasName ["A","A_1"], "A" becomes "A_1" and
        // then "A_1_1". The recursion ends because each call makes the name longer, and only
        // finitely many names can match.
        if(isHasSame(name)){
            name = name+"_1";
            return getNewname(name);
        }
        return name;
    }

    /**
     * The currently selected clone. It is null until the first selection, and while null the
     * confirm button does nothing and back leaves without a dialog.
     */
    ProcessingLine one = null;
    /**
     * 显示某一种流程
     */
    private void showOne() {
        // Hides the pond loading or error view now that the list replaces it.
        mProLinPoud.gone();
        LinearLayout main_add_pl_mode_lin = (LinearLayout) findViewById(com.example.sdkdemo.R.id.main_add_pl_mode_lin);
        // Clears the container before the new fragment is added. The fragment is tagged with one's
        // plcode; getDate and onEnabledOkClick find it by its container.
        main_add_pl_mode_lin.removeAllViews();

        Fragment f = getNewDslvFragment(one);
        getSupportFragmentManager().beginTransaction().replace(com.example.sdkdemo.R.id.main_add_pl_mode_lin, f, one.getPlcode())
                .commit();
    }

    private void showErrPoud(int i,String s){
        mProLinPoud.setErr(i,s);
    }

    /**
     * Parses data.nodelist into PondMode objects and fills each one's item list with clones of
     * itemsMode. It then adds the ponds to the line carried as the request tag. Any exception,
     * including a missing "data" object, ends in the -1 error path.
     */
    ActionCallBck2 mActionCallBckPoud = new ActionCallBck2() {
        @Override
        public boolean onDateCall(int key, String str,Object tag){
            PondMode[] items = null;
            try {
                Gson gson = new Gson();
                JSONObject object = new JSONObject(str);
                JSONArray array = object.optJSONObject("data").optJSONArray("nodelist");
                if(array!=null && array.length()>0){
                    items = new PondMode[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = (JSONObject) array.get(i);
                        if(obj!=null) {
                            items[i] = gson.fromJson(obj.toString(), PondMode.class);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(items!=null){
                for (Pond ps:items
                     ) {
                    if(itemsMode!=null) {
                        for (ItemParameter ip : itemsMode
                                ) {
                            try {
                                // Cloning gives each pond its own ItemParameter objects, so
                                // editing one pond's items leaves the other ponds unchanged. A
                                // clone failure only skips that item.
                                ps.getItemlistMode().add((ItemParameter)ip.clone());
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                final Pond [] finalPonds = items;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(tag!=null){
                            ProcessingLine lin = (ProcessingLine) tag;
                            lin.addPonds(finalPonds);
                            // Identity check. If the user picks another line before this reply
                            // arrives, `one` is then a newer clone. The ponds are still added to
                            // the old clone, but the screen is not redrawn for it.
                            if(lin == one) {
                                showOne();
                            }
                        }else{
                            Toast.makeText(getApplicationContext(),"返回tag为null",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }else{
                // Also reached when the reply has an empty nodelist, because items stays null
                // unless the array has entries.
                mActionCallBckPoud.onErrCall(-1,"数据为空",tag);
            }
            return false;
        }

        @Override
        public boolean onErrCall(final int key, final String b, final Object tag) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Errors for a line that is no longer selected are dropped, so a late failure
                    // does not cover the current line's list.
                    if(tag==one) {
                        showErrPoud(key, b);
                    }
                }
            });
            return false;
        }
    };

    /**
     * 得到某种模板所下关联的池子 相关异步请求
     *  Pond
     * @param plin ProcessingLine
     */
    void getProcessingLineDatePoud(final ProcessingLine plin){
        mProLinPoud.setloading("加载...");
        HashMap<String,String> map = new HashMap<>();
        User.getSingleton().putThisToMap(map);
        // The line's code selects which template's ponds the server returns.
        map.put("plcode",plin.getPlcode());

        String url = UrlUtil.getHtmlUrl(JXConstants.URL_getLine_Pounds_Add, map);
        NetRequest request = new NetRequest(url);
        // The line object travels as the request tag, so the reply is added to exactly this
        // instance even after the selection changes.
        request.setTag(plin);
        NetLinker netLinker = new NetLinker(request, "getDate", 19, new OnRequestListener() {
            @Override
            public void onRequestSuccess(NetResponse response) {
                String str = response.getResp();
                // Passes the request tag back so the callback can tell which line the ponds belong
                // to.
                mActionCallBckPoud.onDateCall(1,str,response.getReqTag());

            }

            @Override
            public void onRequestFailed(int i, String s, Object o) {
                mActionCallBckPoud.onErrCall(i,s,o);
            }
        });
        netLinker.net();
    }

    /**
     * Stores the flags so fragments created later start with them, and applies them to the
     * fragment of the current line, which must already be shown.
     */
    public void onEnabledOkClick(boolean drag, boolean sort, boolean delete) {
        mSortEnabled = sort;
        mRemoveEnabled = delete;
        mDragEnabled = drag;
        DSLVFragment3 frag = (DSLVFragment3) getSupportFragmentManager().findFragmentById(com.example.sdkdemo.R.id.main_add_pl_mode_lin);
        DragSortListView lv = (DragSortListView) frag.getListView();

        frag.getController().setRemoveEnabled(delete);
        frag.getController().setSortEnabled(sort);
        lv.setDragEnabled(drag);
    }

    /**
     * Publishes pl through the MyApplication singleton before creating the fragment. It then
     * copies the current header, footer, remove, drag and sort settings onto the new fragment.
     */
    private Fragment getNewDslvFragment(ProcessingLine pl) {
        MyApplication.getSingleton().setProcessingLine(pl);
        DSLVFragmentClicks2 f =
                DSLVFragmentClicks2.newInstance(mNumHeaders, mNumFooters);
        f.removeMode = mRemoveMode;
        f.removeEnabled = mRemoveEnabled;
        f.dragStartMode = mDragStartMode;
        f.sortEnabled = mSortEnabled;
        f.dragEnabled = mDragEnabled;
        return f;
    }


    @Override
    public void onClick(View v) {

        // The cancel button asks for confirmation; the confirm button may start the save.
        switch (v.getId()){

            case com.example.sdkdemo.R.id.confirm_cancel_lin_cancel_button:
                showCancle();
                break;
            case com.example.sdkdemo.R.id.confirm_cancel_lin_confirm_button:
                // Saving goes ahead only once a line is selected and DialogUtil.checkPree allows it.
                if(one!=null&&DialogUtil.checkPree(10,this))
                    saveAction();
                break;
        }
    }

    /**
     * The positive button finishes the activity without saving; the negative one only closes the
     * dialog.
     */
    void showCancle(){
        AlertDialog.Builder Builder = new AlertDialog.Builder(this);
        Builder.setMessage("确认不保存吗？");
        Builder.setTitle("提示");
        Builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AddProssActivity.this.finish();
            }
        });
        Builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // Once a line has been selected, back goes through the same "leave without saving" dialog
        // as the cancel button.
        if(one!=null){
            showCancle();
        }else {
            super.onBackPressed();
        }
    }

    void saveAction(){
        // getDate has already shown a toast when it returns null, so this just stops without a
        // request.
        String str = getDate();
        if(str==null){
           return;
        }
        mProLin.setloading("正在保存，请稍后...");
        // Unlike the GET requests, this URL is used as is, with no query parameters; the line and
        // user data go in the JSON body.
        NetRequest request = new NetRequest(JXConstants.URL_Add_PLins_Mode_Save);
        // The no-argument getBytes uses the platform default charset for the JSON body.
        request.setpostBytes(str.getBytes());
        request.setRequestProperty("Accept","application/json");
        request.setRequestProperty("Content-Type","application/json");
        NetLinker linker = new NetLinker(request, "saveAction", 19, new OnRequestListener() {
            @Override
            public void onRequestSuccess(NetResponse response){
                    String str = response.getResp();
                    mActionCallBckSave.onDateCall(1,str);
            }

            @Override
            public void onRequestFailed(int i, String s, Object o) {
                mActionCallBckSave.onErrCall(i,s);
            }
        });

        try {
            linker.net();
        } catch (Exception e) {
            Log.e("knight",e.getMessage());
        }

    }

    /**
     * Reads "status" as a JSON string mapped to Status. Code 200 marks success and closes the
     * screen; any other code is reported as "code:msg" with key -2.
     */
    ActionCallBck mActionCallBckSave = new ActionCallBck() {
        @Override
        public boolean onDateCall(int key, String str) {
            try {
                JSONObject object = new JSONObject(str);
                // A missing status makes status null. The NullPointerException on the next line is
                // caught below and reported as "解析出错".
                Status status = new Gson().fromJson(object.optString("status"),Status.class);
                if(status.code==200){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProLin.setOk("保存成功");
                            Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                            // Result code 1000 tells the calling screen that a line was saved.
                            setResult(1000);
                            finish();
                        }
                    });
                }else{
                    mActionCallBckSave.onErrCall(-2,status.code+":"+status.msg);
                }

            }
            catch (Exception e){
                e.printStackTrace();
                mActionCallBckSave.onErrCall(-2,"解析出错");
            }
            return false;
        }

        @Override
        public boolean onErrCall(final int key, final String b) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    showErr(key, b + "\n");
                }
            });
            // Hides the error view 2000 ms later, on a separate post from the one that shows it,
            // so each error is visible for about two seconds.
            mHandler.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                          mProLin.gone();
                     }
            },2000);
            return false;
        }
    };
    public String  getDate() {
        // The pond list is the fragment last added to its container, whatever plcode `one` has
        // been given by an earlier attempt. frag may be null, in which case checkData is skipped.
        DSLVFragmentClicks2 frag = (DSLVFragmentClicks2) getSupportFragmentManager().findFragmentById(com.example.sdkdemo.R.id.main_add_pl_mode_lin);

        if(frag!=null) {
            frag.checkData();
        }

        // Reads the name field, which showPages filled with the de-duplicated template name.
        String str = add_new_pl_mode_name_edit.getEditableText().toString();

        if(!StringUtil.isEmpty(str)){
            // Checks the user's final text again, because it may have been edited into an existing
            // name after getNewname ran.
            if(isHasSame(str)){
                Toast.makeText(this,"输入名称和已有池重复", Toast.LENGTH_LONG).show();
                return null;
            }
                one.setPlname(str);
                // Gives the saved line a new code, different from the fragment's tag.
                one.setPlcode("line" + DateUtils.getDateYYYYMMDDHHMMSSFFF());
                // Serializes the renamed, recoded line together with the User singleton's map into
                // the POST body.
                String json = JsonUtil.addPort(one, User.getSingleton().getmap());
                return json;
        }else{
            Toast.makeText(this,"请输入名称", Toast.LENGTH_LONG).show();
        }
        return null;

    }

}
