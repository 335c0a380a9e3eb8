/*
 * Builds a read-only row for an ItemParameter from the thr_lay layout, with its name and a
 * trailing colon, its current value and its unit in three labels. getView() returns the inflated
 * row for the caller to add to a parent.
 */
package com.example.kepler.jd.sdkdemo.view.waterView;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.kepler.jd.sdkdemo.bean.ItemParameter;
import com.example.sdkdemo.R;

public class ItemParameterViewHolder {
	View view;

	public ItemParameterViewHolder(LayoutInflater from, ItemParameter it) {
		view = from.inflate(R.layout.thr_lay, null);
		((TextView) view.findViewById(R.id.text_view_id_1)).setText(it
				.getItemname() + ":");
		((TextView) view.findViewById(R.id.text_view_id_2)).setText(it
				.getItemvalue());
		((TextView) view.findViewById(R.id.text_view_id_3)).setText(it
				.getItemunit());
	}

	public View getView() {
		return view;
	}

	
}
