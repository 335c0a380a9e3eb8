/*
 * A read-only screen that loads the status of every pond on the processing line passed as the
 * intent extra "p" and shows one PondViewHolder per pond. getProcessingLineDate requests the
 * whole-line URL with the user's fields and plcode. mActionCallBck turns data.nodelist into a Pond
 * array and posts either the rendering or an error to mHandler, so all view changes happen on the
 * main thread. ProLin shows loading and error states above the list and is hidden once the data is
 * shown.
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

public class ShowPlAllPoudInfoActivity extends Activity{
	ProcessingLine line;
	private ProLin mProLin;
	Handler mHandler = new Handler();
	/**
	 * A missing data object, a missing nodelist or an empty nodelist all leave ponds null, which
	 * is reported as 数据为空.
	 */
	ActionCallBck mActionCallBck = new ActionCallBck() {
		@Override
		public boolean onDateCall(int key,String resp) {
			Pond[] ponds =null;
			try {
				 JSONObject jData = new JSONObject(resp);
				JSONObject jo = jData.optJSONObject("data");
				JSONArray ja = jo==null?null:jo.optJSONArray("nodelist");
				if(ja!=null&&ja.length()>0){
					ponds = new Pond[ja.length()];
					for (int i = 0; i < ja.length(); i++) {
						JSONObject joo = (JSONObject) ja.get(i);
						if(joo!=null){
							String djoo = joo.toString();
							joo.optJSONArray("itemlist");
							// Gson decodes the whole node JSON, so each Pond gets its nested
							// fields from the same object.
							Pond poud  = new Gson().fromJson(djoo, Pond.class);
							ponds[i] = poud;
						}
						
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			
			if(ponds==null){
				mActionCallBck.onErrCall(-1, "数据为空");
			}else {
				final Pond[] finalPonds = ponds;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showDate(finalPonds);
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
					showErr(key,error);
				}
			});


			return false;
		}

	};
	public void onReturnButton(View v){
		onBackPressed();
	}
	LinearLayout show_all_lin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.background_titlebar));
		// Must be present, because getProcessingLineDate reads its plcode.
		line = (ProcessingLine) getIntent().getSerializableExtra("p");
		setContentView(com.example.sdkdemo.R.layout.pl_show_all_main);
		// The add button is hidden, since this screen only displays data.
		findViewById(com.example.sdkdemo.R.id.add_pro_lin_button).setVisibility(View.GONE);
		TextView sdkTitle = findViewById(com.tensoft.wysgj.R.id.sdk_title);
		sdkTitle.setText("展示数据");
		mProLin = new ProLin(this);
		mProLin.addInto(this, com.example.sdkdemo.R.id.pro_lin_con);
		show_all_lin = (LinearLayout) findViewById(com.example.sdkdemo.R.id.show_all_lin);
		getProcessingLineDate();
	}

	private void showDate(Pond[] pondst) {
		mProLin.gone();
		showPages(pondst);
	}

	private void showErr(int key, String error) {
		mProLin.setErr(key,error);

    }

	void getProcessingLineDate() {
		mProLin.setloading("加载...");
		HashMap<String, String> mapa = new HashMap<>();
		User.getSingleton().putThisToMap(mapa);
		mapa.put("plcode", line.getPlcode());
		// No nodecode is sent, so the request always covers the whole line.
		String htmlUrl = UrlUtil.getHtmlUrl(JXConstants.URL_getLine_Pounds_All_Status, mapa);
		NetRequest request = new NetRequest(htmlUrl);
		NetLinker linker = new NetLinker(request,"getDate", 19, new OnRequestListener() {
			@Override
			public void onRequestSuccess(NetResponse response) {
				String resp = response.getResp();
				mActionCallBck.onDateCall(1,resp);
			}

			@Override
			public void onRequestFailed(int code, String msg, Object who) {
				mActionCallBck.onErrCall(code,msg);
			}
		});
		linker.net();
	}

	private void showPages(Pond[] line) {
		// The container is emptied first, so a repeated load replaces the earlier views rather
		// than adding to them.
		show_all_lin.removeAllViews();
		LayoutInflater  inflater = LayoutInflater.from(this);
		if(line!=null){
			for (Pond pond : line) {
				PondViewHolder p =new PondViewHolder(this, pond, inflater);
				show_all_lin.addView(p.getView());
				// An empty TextView is added after each pond as a spacer between the pond views.
				show_all_lin.addView(new TextView(this));
			}
		}

	}


	}
