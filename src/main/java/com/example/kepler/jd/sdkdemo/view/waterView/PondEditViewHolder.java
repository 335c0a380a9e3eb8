/*
 * Builds an editable block for one Pond, with the pond's node name as a title and then one
 * ItemParameterEditViewHolder row per parameter from getItemlistTrue(), stacked in a vertical
 * LinearLayout. The row holders are kept in viewMap in display order so check() can copy every
 * typed value back into its ItemParameter. Callers must call check() before they use the pond's
 * values.
 */
package com.example.kepler.jd.sdkdemo.view.waterView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kepler.jd.sdkdemo.bean.ItemParameter;
import com.example.kepler.jd.sdkdemo.bean.Pond;
import com.example.sdkdemo.R;

import java.util.ArrayList;

public class PondEditViewHolder {
	LinearLayout lin;
	ArrayList<ItemParameterEditViewHolder> viewMap = new ArrayList<ItemParameterEditViewHolder>();

	Pond mPond;

	public PondEditViewHolder(Context con, Pond mPond, LayoutInflater from) {

		this.mPond = mPond;
		lin = new LinearLayout(con);
		lin.setOrientation(LinearLayout.VERTICAL);
		TextView tt = (TextView) from.inflate(R.layout.text_lay_poud, null);
		tt.setText(mPond.getNodename());
		// The title is inflated with a null root, so it gets its layout params here: full width,
		// content height and a 10-pixel top margin.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 10, 0, 0);
		tt.setLayoutParams(p);
		lin.addView(tt);

		// A null parameter list yields a block holding only the title, and check() then has
		// nothing to copy.
		if (mPond.getItemlistTrue() != null) {
			for (ItemParameter p1 : mPond.getItemlistTrue()) {
				ItemParameterEditViewHolder t = new ItemParameterEditViewHolder(
						from, p1);
				View view = t.getView();
				viewMap.add(t);
				lin.addView(view);
			}
		}
	}

	public View getView() {
		return lin;
	}

	public Pond getmPond() {
		return mPond;
	}

	public void check() {
		for (ItemParameterEditViewHolder n : viewMap) {
			n.check();
		}
	}
}
