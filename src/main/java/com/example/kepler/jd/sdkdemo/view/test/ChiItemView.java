/*
 * One node of an editable tree, acting both as a row view (main button plus delete, setting and
 * add controls) and as the node that holds its children and its parent. getAllView recursively
 * builds a fresh nested layout: the node's row above a strip of its children, laid out
 * horizontally with equal weights for non-root nodes and vertically for the root. Add and delete
 * change the child lists, then call the shared callback so the activity rebuilds the layout.
 * setALLEditMode walks the subtree recursively.
 */
package com.example.kepler.jd.sdkdemo.view.test;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sdkdemo.R;
import com.kepler.jx.Listener.FaceCommonCallBack;

import java.util.ArrayList;

public class ChiItemView extends LinearLayout implements View.OnClickListener{
    /**
     * Children in display order. getAllView lays them out in this order.
     */
    ArrayList<ChiItemView> listlower = new ArrayList<>();
    TextView chi_item_delete,chi_item_setting,chi_item_add;
    Button chi_item_main;
    /**
     * setEditMode acts only on a change, so this flag must track whether the three controls are
     * currently visible.
     */
    boolean isModeE=true;
    boolean isroot;
    FaceCommonCallBack mFaceCommonCallBack;
    ChiItemView fa;//null for the root
    public ChiItemView(Context context , FaceCommonCallBack mFaceCommonCallBack,ChiItemView fa) {
        super(context);
        this.mFaceCommonCallBack=mFaceCommonCallBack;
        this.fa=fa;
        initView();
    }
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.chi_item_lay,this);
        chi_item_delete = (TextView)findViewById(R.id.chi_item_delete);
        chi_item_main=(Button) findViewById(R.id.chi_item_main);
        chi_item_setting = (TextView)findViewById(R.id.chi_item_setting);
        chi_item_add=(TextView)findViewById(R.id.chi_item_add);
        // Only direct children of the root get a red add control.
        if (fa!=null&&fa.isroot) {
            chi_item_add.setTextColor(Color.RED);
        }
        chi_item_add.setOnClickListener(this);
        chi_item_delete.setOnClickListener(this);
        chi_item_main.setOnClickListener(this);
        chi_item_setting.setOnClickListener(this);

    }
    public void setMainName(String s) {
        chi_item_main.setText(s);

    }

    /**
     * Guarded by isModeE, so calling it again with the current state changes nothing.
     */
    private void setEditMode(boolean edit){
        if (edit&&!isModeE){
            isModeE=true;
            chi_item_delete.setVisibility(VISIBLE);chi_item_add.setVisibility(VISIBLE);
            chi_item_setting.setVisibility(VISIBLE);
        }
        if (!edit&&isModeE){
            isModeE=false;
            chi_item_add.setVisibility(GONE);
            chi_item_delete.setVisibility(GONE);
            chi_item_setting.setVisibility(GONE);
        }

    }

    public void setALLEditMode(boolean edit){
        setEditMode(edit);
        for (ChiItemView chiv:listlower){
            chiv.setALLEditMode(edit);
        }
    }
    public void addChild(ChiItemView chiItemView){
        listlower.add(chiItemView);

    }
    /**
     * Returns a new wrapper on every call. The previous wrapper is emptied here and then dropped.
     */
    public LinearLayout getAllView(){

        LinearLayout lin=new LinearLayout(getContext());
        lin.setOrientation(VERTICAL);

        // A view can have only one parent, so it is detached from the wrapper built by the last
        // call before being added to the new one.
        ViewParent parent = getParent();
        if (parent != null) {
            ((LinearLayout) parent).removeAllViews();
        }
        // The root's own row is never shown; only its subtree is.
        if (!isroot)
          lin.addView(this);
        if (listlower.size()>0){

            LinearLayout linlower=new LinearLayout(getContext());
            if (!isroot){
                linlower.setOrientation(HORIZONTAL);
                for (ChiItemView chiv:listlower){
                    LinearLayout childLin= chiv.getAllView();
                    // Weight 1 on every sibling splits the width evenly; with three children, each
                    // gets a third.
                    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
                    childLin.setLayoutParams(lp);
                    linlower.addView(childLin);
                }
            }else {
                linlower.setOrientation(VERTICAL);
                for (ChiItemView chiv:listlower){
                    LinearLayout childLin= chiv.getAllView();
                    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    childLin.setLayoutParams(lp);
                    linlower.addView(childLin);
                }

            }
            lin.addView(linlower);
        }

        return lin;

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.chi_item_delete:
                if (fa!=null){//the root can not be deleted
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                    dialog.setTitle("注意");
                    dialog.setMessage("是否确认删除?");
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Under the root, a node is removed only while there are at least two,
                            // so the root always keeps at least one child. The rebuild callback
                            // still fires when nothing was removed.
                            if (fa.isroot){
                                //the root keeps at least one child
                                if (fa.listlower.size()>=2){
                                    fa.removeCh(ChiItemView.this);
                                }
                            }else {
                                fa.removeCh(ChiItemView.this);
                            }
                            mFaceCommonCallBack.callBack(2);
                        }
                    });
                    dialog.setNegativeButton("取消",null);
                    dialog.create().show();
                }

                break;
            case R.id.chi_item_add:
                // The new child goes at the end of this node's list. Callback 1 makes the activity
                // rebuild the layout so it appears.
                addChild(new ChiItemView(getContext(),  mFaceCommonCallBack,this));
                mFaceCommonCallBack.callBack(1);

                break;
            case R.id.chi_item_setting:

                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());

                ChiItemSettingDialogView chiv = new ChiItemSettingDialogView(getContext());
                dialog.setTitle("设置");
                dialog.setView(chiv);
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        chiv.getSetting();
                    }
                });
                dialog.setNegativeButton("取消",null);
                dialog.show();

                break;
        }
    }

    /**
     * ArrayList.remove uses equals, which for views is identity, so only this exact child node is
     * removed.
     */
    private void removeCh(ChiItemView cv){
        if (listlower!=null){
            listlower.remove(cv);
        }
    }

    public void setroot(boolean isroot) {
        this.isroot=isroot;
    }
}
