/*
 * A status panel that switches between a loading state (spinner and text), a finished state and an
 * error state (image and message), and can hide the container it lives in. addInto must be called
 * first to place it into a LinearLayout container. After that, each state method makes the
 * container visible again and gone() hides it. The error panel starts hidden after init.
 */
package com.example.kepler.jd.sdkdemo.view.waterView;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sdkdemo.R;
import com.kepler.jx.sdk.util.StringUtil;

public class ProLin extends LinearLayout {
	TextView load_lin_text;
	TextView load_lin_text_err;
	RelativeLayout load_lin_err;
	ImageView err_image;
	ProgressBar load_lin_pro;
	LinearLayout conView;

	public ProLin(Context context) {
		super(context);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.load_lin, this);
		load_lin_pro = (ProgressBar) findViewById(R.id.load_lin_pro);
		load_lin_text = (TextView) findViewById(R.id.load_lin_text);
		load_lin_text_err = (TextView) findViewById(R.id.load_lin_text_err );
		err_image = (ImageView) findViewById(R.id.err_image);
		load_lin_err = (RelativeLayout) findViewById(R.id.load_lin_err);
		load_lin_err.setVisibility(View.GONE);
	}

	/**
	 * Text is replaced only when it is non-empty. With empty text the previous label and the error
	 * panel stay as they were, and only the spinner is hidden.
	 */
	public void setOk(String text) {
		if (conView != null && conView.isShown() == false) {
			conView.setVisibility(View.VISIBLE);
		}
		if (!StringUtil.isEmpty(text)) {
			load_lin_text.setVisibility(View.VISIBLE);
			load_lin_text.setText(text);
			load_lin_err.setVisibility(View.GONE);
		}
		load_lin_pro.setVisibility(View.GONE);
	}

	public void setloading(String text) {
		if (conView != null && conView.isShown() == false) {
			conView.setVisibility(View.VISIBLE);
		}
		load_lin_pro.setVisibility(View.VISIBLE);
		load_lin_text.setVisibility(View.VISIBLE);
		load_lin_err.setVisibility(View.GONE);
		if (!StringUtil.isEmpty(text)) {
			load_lin_text.setText(text);
		}
	}

	public void setErr(int code, String text) {
		if (conView != null && conView.isShown() == false) {
			conView.setVisibility(View.VISIBLE);
		}
		// Code -1 always shows the no-data image and a fixed message, ignoring text. Any other
		// code shows the error image and text, and keeps the previous message when text is empty.
		if(code==-1){
			err_image.setBackgroundResource(R.drawable.nodata);
			load_lin_text_err .setText("很抱歉，页面暂无数据");
		}else{
			err_image.setBackgroundResource(R.drawable.error);
			if (!StringUtil.isEmpty(text)) {
				load_lin_text_err.setText(text);
			}
		} 
		load_lin_text.setVisibility(View.GONE);
		load_lin_pro.setVisibility(View.GONE);
		load_lin_err.setVisibility(View.VISIBLE);
	}

	/**
	 * The found view must be a LinearLayout or the cast throws; the panel is added to fill it.
	 */
	public void addInto(Activity activity, int id) {
		conView = (LinearLayout) activity.findViewById(id);
		conView.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}
	public void addInto(View v, int id) {
		conView = (LinearLayout) v.findViewById(id);
		conView.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}
	public void gone(){
		if(conView!=null){
			conView.setVisibility(View.GONE);
		}
	}
}
