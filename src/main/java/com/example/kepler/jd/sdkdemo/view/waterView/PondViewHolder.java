/*
 * Builds a read-only block for one Pond, with the node name as a title and then one
 * ItemParameterViewHolder row per parameter, in a vertical LinearLayout that getView() returns. A
 * null parameter list yields a block with only the title. The two constructors differ only in the
 * padding applied to each row.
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

import java.util.List;

public class PondViewHolder {
	LinearLayout lin;

	public PondViewHolder(Context con, Pond p, LayoutInflater from) {
		lin = new LinearLayout(con);
		lin.setOrientation(LinearLayout.VERTICAL);
		TextView tt = (TextView) from.inflate(R.layout.text_lay_poud, null);
		tt.setText(p.getNodename());
		lin.addView(tt);
		List<ItemParameter> list = p.getItemlistTrue();
		if(list!=null){
			for (ItemParameter p1 : list) {
				View view = new ItemParameterViewHolder(from, p1).getView();
				lin.addView(view);
			}
		}

	}
	public PondViewHolder(Context con, Pond p, LayoutInflater from,int padding) {
		lin = new LinearLayout(con);
		lin.setOrientation(LinearLayout.VERTICAL);
		TextView tt = (TextView) from.inflate(R.layout.text_lay_poud, null);
		tt.setText(p.getNodename());
		lin.addView(tt);
		List<ItemParameter> list = p.getItemlistTrue();
		if(list!=null){
			for (ItemParameter p1 : list) {
				View view = new ItemParameterViewHolder(from, p1).getView();
				// Replaces each row's padding: with padding 10, a row gets 10 pixels above and
				// below and none at the sides.
				view.setPadding(0, padding,0,padding);
				lin.addView(view);
			}
		}

	}

	public View getView() {
		return lin;
	}
}
