/*
 * Test screen for editing a tree of ChiItemView nodes under a hidden root. Adding or deleting a
 * node calls the shared callback with 1 or 2. The callback rebuilds the whole tree with
 * root.getAllView() and swaps the result into root_lin. The toggle button pushes edit mode through
 * every node.
 */
package com.example.kepler.jd.sdkdemo.view.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.githang.statusbar.StatusBarCompat;
import com.kepler.jx.Listener.FaceCommonCallBack;
import com.tensoft.wysgj.R;

public class AddProssActivityTest extends Activity {
    LinearLayout lin;
    ChiItemView root;
    FaceCommonCallBack mFaceCommonCallBack;
@Override
    protected void onResume() {

    super.onResume();
}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.background_titlebar), false);
        setContentView(com.example.sdkdemo.R.layout.edit_lin);
        ToggleButton tb = (ToggleButton)findViewById(com.example.sdkdemo.R.id.edit_mode_button);
        // Starts checked to match ChiItemView's initial edit state (isModeE true).
        tb.setChecked(true);
        tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                root.setALLEditMode(isChecked);
            }
        });
        findViewById(com.example.sdkdemo.R.id.edit_add_new_lin)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new top-level node takes the toggle's current state, so it matches its
                        // siblings.
                        ChiItemView nch = new ChiItemView(AddProssActivityTest.this,mFaceCommonCallBack,root);
                        nch.setALLEditMode(tb.isChecked());
                        root.addChild(nch);
                        mFaceCommonCallBack.callBack(1);

                    }
                });
        lin =(LinearLayout) findViewById(com.example.sdkdemo.R.id.root_lin);

        // Assigned before any click can fire, because onCreate returns before input is handled.
        // Codes 1 and 2 both do the same full rebuild.
        mFaceCommonCallBack = new FaceCommonCallBack() {
            @Override
            public boolean callBack(Object... objects) {
                int x = (int)objects[0];
                if (x==1){
                    lin.removeAllViews();
                    LinearLayout ln = root.getAllView();
                    lin.addView(ln);
                }else if (x==2){//删除
                    lin.removeAllViews();
                    LinearLayout ln = root.getAllView();
                    lin.addView(ln);
                }

                return false;
            }
        };
        // The root has a null parent. setroot(true) must come before its children are created:
        // that is how initView colours their add control red, and how getAllView hides the root's
        // own row.
        root = new ChiItemView(AddProssActivityTest.this,mFaceCommonCallBack,null);
        root.setroot(true);
        root.setMainName("0");
        ChiItemView nch = new ChiItemView(this,mFaceCommonCallBack,root);
        root.addChild(nch);
        LinearLayout ln = root.getAllView();
        lin.addView(ln);

    }

}
