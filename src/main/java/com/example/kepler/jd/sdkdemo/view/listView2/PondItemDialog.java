/*
 * Shows an edit dialog for a Pond with a name field, a grid of checkable ItemParameter entries and
 * a hidden suggestion list. Each edit of the name calls getDate, which requests matching node
 * names by URL. The response goes to mActionCallBck, which parses data.nodelist and posts either
 * showDate or noShowListview to mHandler. Picking a suggestion sets lastkey and the text, and the
 * text watcher then hides the list instead of querying again. Confirm writes the name and the
 * checked items back to pp, then runs the optional callback.
 */
package com.example.kepler.jd.sdkdemo.view.listView2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kepler.jd.sdkdemo.bean.ItemParameter;
import com.example.kepler.jd.sdkdemo.bean.Pond;
import com.example.sdkdemo.R;
import com.kepler.jx.Listener.ActionCallBck;
import com.kepler.jx.login.JXApiManager;
import com.kepler.jx.sdk.net1.NetLinker;
import com.kepler.jx.sdk.net1.NetRequest;
import com.kepler.jx.sdk.net1.NetResponse;
import com.kepler.jx.sdk.net1.OnRequestListener;
import com.kepler.jx.sdk.util.JXConstants;
import com.kepler.jx.sdk.util.StringUtil;
import com.kepler.jx.sdk.util.UrlUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PondItemDialog {
    /**
     * The Pond being edited; changed in place only when the positive button is clicked.
     */
    Pond pp;
    FragmentActivity activity;
    /**
     * Runs after confirm; may be null.
     */
    Runnable run;
    EditText poud_dialog_lay_edit;
    GridView poud_dialog_grid_view;
    LinearLayout pl_item_listview_lay;
    ListView pl_item_listview;
    MyAdapter mMyAdapter;
    /**
     * Last suggestion the user picked; getDate skips the request when the text equals it. It
     * starts as null, and equals(null) is false.
     */
    String lastkey;
    /**
     * Only stores references. The views are bound in show(), so show() must run before any network
     * callback touches them.
     */
    public PondItemDialog(Pond pp, FragmentActivity activity, Runnable run) {
        this.pp = pp;
        this.activity = activity;
        this.run = run;
    }
    public void show(){
        View  dailogView = activity.getLayoutInflater().inflate(R.layout.poud_dialog_lay, null);
        poud_dialog_lay_edit = (EditText) dailogView.findViewById(R.id.poud_dialog_lay_edit);
        // Set before the TextWatcher is added, so opening the dialog sends no request for the
        // preset name.
        poud_dialog_lay_edit.setText(pp.getNodename());
        pl_item_listview_lay = (LinearLayout) dailogView.findViewById(R.id.pl_item_listview_lay);
        pl_item_listview = (ListView) dailogView.findViewById(R.id.pl_item_listview);
        dailogView.findViewById(R.id.show_item_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JXApiManager.getWebViewService().openJXUrlWebViewPage(JXConstants.static_show_edit_poit_html, null);
            }
        });
        poud_dialog_lay_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                 // Runs on every keystroke, and also when setText is called, so each change can
                 // start a new request.
                 String  nodename = s.toString();
                getDate(nodename);
            }
        });
        pl_item_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a click position outside the current suggestion list.
                if(listdata!=null&&listdata.size()>position){
                    String nodename  = listdata.get(position);
                    if(!StringUtil.isEmpty(nodename)){
                        // lastkey is set before setText because setText fires afterTextChanged
                        // synchronously. getDate then sees a match, hides the list and skips the
                        // lookup.
                        lastkey = nodename;
                        poud_dialog_lay_edit.setText(nodename);
                    }
                    noShowListview();
                }
            }
        });
        poud_dialog_grid_view = (GridView) dailogView.findViewById(R.id.poud_dialog_grid_view);
        List<ItemParameter> mitemlistMode = pp.getItemlistMode();
        // The adapter keeps the list returned by pp.getItemlistMode(), and checkbox changes set
        // flags on those same items.
        mMyAdapter = new MyAdapter(activity,mitemlistMode);
        poud_dialog_grid_view.setAdapter(mMyAdapter);
        //dialog参数设置
        AlertDialog.Builder builder =new AlertDialog.Builder(activity); //先得到构造器
        builder.setTitle("编辑"); //设置标题
        builder.setView(dailogView);
        //设置确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Builds a new list of only the selected items; it is empty if none are checked.
                ArrayList<ItemParameter> checkList = mMyAdapter.getCheckList();
                String nodename = poud_dialog_lay_edit.getEditableText().toString();
                // An empty field keeps the existing node name, but the checked items are always
                // applied.
                if(!StringUtil.isEmpty(nodename)){
                    pp.setNodename(nodename);
                }
                pp.setItemlistTrue(checkList);
                if(run!=null)
                    run.run();
            }
        });
        //设置取消按钮
        builder.setNegativeButton("取消",null);
        builder.show();
    }
    ArrayList<String> listdata = new ArrayList<>();
    /**
     * Sends the suggestion lookup. The result arrives through mActionCallBck, not as a return
     * value.
     */
    void getDate(String nodename){
        // An empty text, or text equal to lastkey, hides the list and sends nothing.
        if(StringUtil.isEmpty(nodename)||nodename.equals(lastkey)){
            noShowListview();
            return;
        }
        Hashtable<String, String> ht = new Hashtable<>();
        ht.put("nodename",nodename);
        // The typed name is passed as the nodename entry of the query parameters.
        String url = UrlUtil.getHtmlUrl(JXConstants.URL_getLine_Pounds_Found_Mode, ht);
        NetRequest mNetRequest = new NetRequest(url);
        NetLinker  mNetLinker= new NetLinker(mNetRequest, "getDate", 19, new OnRequestListener() {
            @Override
            public void onRequestSuccess(NetResponse netResponse) {
                String result = netResponse.getResp();
                // The code value 1 is not read by the parser.
                mActionCallBck.onDateCall(1,result);
            }

            @Override
            public void onRequestFailed(int i, String s, Object o) {
                mActionCallBck.onErrCall(i,s);
            }
        });
        mNetLinker.net();
    }
    /**
     * Turns a response into either a visible suggestion list or a hidden one. UI work is posted to
     * mHandler rather than done on the callback's thread.
     */
    ActionCallBck mActionCallBck = new ActionCallBck() {
        @Override
        public boolean onDateCall(int Code, String body) {
            // The list is created before parsing, so malformed JSON leaves it empty rather than
            // null, and the empty case falls through to onErrCall.
            ArrayList<String> list  = null;
            try {
                list = new ArrayList<>();
                JSONObject jos = new JSONObject(body);
                JSONObject datajso = jos.optJSONObject("data");
                // Missing data or nodelist yields no items. For example,
                // {"data":{"nodelist":["A","","B"]}} gives [A, B], since empty strings are
                // skipped.
                JSONArray nodelist = datajso==null?null:datajso.optJSONArray("nodelist");
                if(nodelist!=null&&nodelist.length()>0){
                    for (int i = 0;i<nodelist.length();i++){
                        String everyNode = (String)nodelist.get(i);
                        if(!StringUtil.isEmpty(everyNode)){
                            list.add(everyNode);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final ArrayList<String> finalList = list;
            if(finalList!=null&&finalList.size()!=0){
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showDate(finalList);
                    }
                });
            }else {
                // An empty result is handled the same as a failed request, with code -1.
                mActionCallBck.onErrCall(-1,"数据为空");
            }
            return false;
        }
        @Override
        public boolean onErrCall(int err, String desc) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    noShowListview();
                }
            });
           return false;
        }
    };
    /**
     * Only hides the layout; listdata keeps its last contents.
     */
    private void noShowListview(){
        pl_item_listview_lay.setVisibility(View.GONE);
    }
    private void showDate(ArrayList<String> listdata){
        pl_item_listview_lay.setVisibility(View.VISIBLE);
        // Replaces the field, so later clicks index into the newest suggestions.
        this.listdata = listdata;
        ArrayAdapter  mArrayAdapter = new ArrayAdapter(activity, R.layout.simple_expandable_list_item_self,listdata);
        pl_item_listview.setAdapter(mArrayAdapter);
    }
    /**
     * Created with the dialog object, so it posts to that thread's Looper.
     */
    Handler mHandler = new Handler();
    private Handler getHandler(){
        return mHandler;
    }
    /**
     * Grid adapter over the Pond's items. Selection lives in each item's selcet flag, not in the
     * views.
     */
    private  static class  MyAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        List<ItemParameter> list;
        public  MyAdapter(FragmentActivity activity,List<ItemParameter> list){
            layoutInflater= LayoutInflater.from(activity);
            this.list = list;
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new view on every call and ignores convertView, so each view gets its own
            // listener bound to its position.
            View itemView = layoutInflater.inflate(R.layout.item_grideview_layout, null);
            TextView tv_gridView_item = (TextView) itemView.findViewById(R.id.tv_gridView_item);
            CheckBox check_box_gridView_item = (CheckBox) itemView.findViewById(R.id.check_box_gridView_item);
            check_box_gridView_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes straight to the shared item. Cancelling the dialog does not undo
                    // these flags.
                    list.get(position).setSelcet(isChecked);
                }
            });
            // The listener is attached before this line, so setChecked fires it with the item's
            // current value and writes the same flag back.
            check_box_gridView_item.setChecked(list.get(position).isSelcet());
            tv_gridView_item.setText(list.get(position).getItemname());
            return itemView;
        }

        /**
         * Walks the whole list in order and returns the selected items in grid order.
         */
        public ArrayList<ItemParameter> getCheckList() {
            ArrayList<ItemParameter> nodelist = new ArrayList<>();
            for(ItemParameter item:list){
                if(item.isSelcet()){
                    nodelist.add(item);
                }
            }
            return nodelist;
        }
    }
}
