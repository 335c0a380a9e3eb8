/*
 * Shows the status data of one pond on a processing line, read-only. onCreate takes a Pond from
 * intent extra "p" and a ProcessingLine from extra "plin" and links them. It sets up the screen
 * with a ProLin status view, then calls getProcessingLineDate, which requests the line/pond status
 * using the user's parameters plus the line code and node code. mActionCallBck parses the response
 * into the pond's item list, or reports an error. In both cases the view work is posted through
 * mHandler to showDate or showErr.
 */
package com.example.kepler.jd.sdkdemo.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.User;
import com.example.kepler.jd.sdkdemo.bean.ItemParameter;
import com.example.kepler.jd.sdkdemo.bean.Pond;
import com.example.kepler.jd.sdkdemo.bean.ProcessingLine;
import com.example.kepler.jd.sdkdemo.view.waterView.PondViewHolder;
import com.example.kepler.jd.sdkdemo.view.waterView.ProLin;
import com.google.gson.Gson;
import com.kepler.jx.Listener.ActionCallBck;
import com.kepler.jx.sdk.net1.NetLinker;
import com.kepler.jx.sdk.net1.NetRequest;
import com.kepler.jx.sdk.net1.NetResponse;
import com.kepler.jx.sdk.net1.OnRequestListener;
import com.kepler.jx.sdk.util.JXConstants;
import com.kepler.jx.sdk.util.StatusBarUtils;
import com.kepler.jx.sdk.util.UrlUtil;
import com.tensoft.wysgj.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowPlOnePoudInfoActivity extends Activity {

    /**
     * Pond taken from the intent; the parsed item parameters are added into its true-item list
     * before it is rendered.
     */
    Pond mPond;
    /**
     * Created while the activity is constructed, so it posts to that thread's looper; the network
     * callbacks use it so view changes run there, whichever thread the callbacks arrive on.
     */
    Handler mHandler=new Handler();

    private ProLin mProLin;
    LinearLayout show_all_lin;

    public void onReturnButton(View view){
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are required: getProcessingLineDate reads the plan code through
        // mPond.getmProcessingLine(), so the line must be attached first.
        mPond=(Pond) this.getIntent().getSerializableExtra("p");
        ProcessingLine plin=(ProcessingLine) this.getIntent().getSerializableExtra("plin");
        mPond.setProcessingLine(plin);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.background_titlebar));
        setContentView(com.example.sdkdemo.R.layout.pl_show_all_main);
        ((TextView) this.findViewById(R.id.sdk_title)).setText("展示数据");
        // Hidden because this screen only displays one pond and offers no editing.
        this.findViewById(com.example.sdkdemo.R.id.add_pro_lin_button).setVisibility(View.GONE);

        // ProLin fills the pro_lin_con container and shows the loading text, the error, or nothing
        // once data is shown.
        mProLin = new ProLin(this);
        mProLin.addInto(this, com.example.sdkdemo.R.id.pro_lin_con);
        this.show_all_lin = this.findViewById(com.example.sdkdemo.R.id.show_all_lin);
        // Called last, because the callbacks end in showPages, which needs show_all_lin already
        // looked up.
        getProcessingLineDate();
    }

    /**
     * Hides the loading/error view first, so only the pond view stays visible.
     */
    private void showDate(Pond pond) {
        mProLin.gone();
        showPages(pond);
    }

    private void showErr(int code, String msg) {
        mProLin.setErr(code, msg);
    }

    
    /**
     * The NetLinker callbacks only forward to mActionCallBck. Success passes code 1 with the raw
     * body, and failure passes the library's code and message.
     */
    void getProcessingLineDate() {
        mProLin.setloading("加载...");
        HashMap<String, String> params = new HashMap<>();
        User.getSingleton().putThisToMap(params);
        params.put("plcode",mPond.getmProcessingLine().getPlcode());
        params.put("nodecode",mPond.getNodecode());
        String url = UrlUtil.getHtmlUrl(JXConstants.URL_getLine_Pound_Status, params);
        NetRequest request = new NetRequest(url);
        new NetLinker(request, "getDate", 19, new OnRequestListener() {
            @Override
            public void onRequestSuccess(NetResponse netResponse) {
                String resp = netResponse.getResp();
                mActionCallBck.onDateCall(1, resp);
            }

            @Override
            public void onRequestFailed(int i, String s, Object o) {
                mActionCallBck.onErrCall(i, s);
            }
        }).net();
    }

    ActionCallBck mActionCallBck=new ActionCallBck() {
        @Override
        public boolean onDateCall(int code, String resp) {
            // Stays null when there is no "data" object, when "itemlist" is missing or empty, or
            // when a JSONException is thrown; each of these ends in onErrCall(-1). For example,
            // {"data":{"itemlist":[]}} gives the "数据为空" error rather than an empty page.
            ItemParameter[] arrs=null;
            try {
                JSONObject jobj=new JSONObject(resp);
                jobj=jobj.optJSONObject("data");
                JSONArray array=jobj==null?null:jobj.optJSONArray("itemlist");
                if(array!=null&&array.length()>0){
                    arrs=new ItemParameter[array.length()];
                    JSONObject js;
                    for (int i=0;i<array.length();i++){
                        js=(JSONObject)array.get(i);
                        if(js!=null){
                            // Each element is turned back into a string and mapped onto
                            // ItemParameter with Gson, so field names must match the JSON keys.
                            arrs[i]=new Gson().fromJson(js.toString(), ItemParameter.class);
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(arrs==null){
                this.onErrCall(-1,"数据为空");
            }else {
                for (ItemParameter a:arrs){
                    // Items are appended, not replaced, so a second successful response would add
                    // a second copy of the same items.
                    mPond.getItemlistTrue().add(a);
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDate(mPond);
                    }
                });
            }
            return false;
        }

        @Override
        public boolean onErrCall(int code, String msg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showErr(code,msg);
                }
            });
            return false;
        }
    };

    /**
     * Clears earlier content, then adds a single PondViewHolder view for the pond.
     */
    private void showPages(Pond pond){
        show_all_lin.removeAllViews();
        LayoutInflater inflater=LayoutInflater.from(this);
        PondViewHolder pondViewHolder=new PondViewHolder(this,pond,inflater);
        show_all_lin.addView(pondViewHolder.getView());
    }

}
