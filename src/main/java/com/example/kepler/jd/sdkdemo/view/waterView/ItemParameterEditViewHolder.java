/*
 * Builds one editable form row for an ItemParameter: its name followed by a colon, a number entry
 * box that accepts decimals, and the unit label when one is set. The typed text stays only in the
 * EditText until check() copies it into the parameter, so callers must call check() before they
 * read the parameter's value.
 */
package com.example.kepler.jd.sdkdemo.view.waterView;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.kepler.jd.sdkdemo.bean.ItemParameter;
import com.example.sdkdemo.R;
import com.kepler.jx.sdk.util.StringUtil;

public class ItemParameterEditViewHolder {
	View view;
	ItemParameter it;
	EditText text_view_edit_id_2;

	public ItemParameterEditViewHolder(LayoutInflater from, ItemParameter it) {
		this.it = it;
		view = from.inflate(R.layout.thr_edit_lay, null);
		((TextView) view.findViewById(R.id.text_view_edit_id_1)).setText(it
				.getItemname() + ":");
		text_view_edit_id_2 = (EditText) view
				.findViewById(R.id.text_view_edit_id_2);
		text_view_edit_id_2
				.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// When the unit is empty, the third label keeps whatever text the layout gives it.
		if (!StringUtil.isEmpty(it.getItemunit()))
			((TextView) view.findViewById(R.id.text_view_edit_id_3))
					.setText(it.getItemunit());
	}

	public View getView() {
		return view;
	}

	public String getValue() {
		return text_view_edit_id_2.getEditableText().toString();
	}

	public ItemParameter getItemParameter() {
		return it;
	}

	public String getKey() {
		if (it == null)
			return null;
		return it.getItemcode();
	}

	public void setErrInfo(String string) {
		
	}

	public void check() {
		// Writes the raw text back into the held parameter, even when it is empty; no number
		// parsing or validation happens here.
		it.setItemvalue(getValue());
	}

	
}
