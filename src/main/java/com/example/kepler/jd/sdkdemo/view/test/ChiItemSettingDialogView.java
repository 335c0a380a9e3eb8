package com.example.kepler.jd.sdkdemo.view.test;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The form of a tree item's 设置 dialog: the name typed for the item.
 */
public class ChiItemSettingDialogView extends LinearLayout {
    EditText nameEdit;

    public ChiItemSettingDialogView(Context context) {
        super(context);
        nameEdit = new EditText(context);
        nameEdit.setHint("名称");
        addView(nameEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getSetting() {
        return nameEdit.getText().toString();
    }
}
