/*
 * FlycoDialog-based dialog that shows every pond of a processing line and lets the user confirm a
 * string given in advance. onCreateView inflates the layout and wires both buttons. setUiBeforShow
 * then fills in one PondViewHolder view per node before the dialog appears. Save hands the stored
 * string back through IConfirm, then closes the dialog.
 */
package com.example.kepler.jd.sdkdemo.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kepler.jd.sdkdemo.bean.Pond;
import com.example.kepler.jd.sdkdemo.bean.ProcessingLine;
import com.example.kepler.jd.sdkdemo.view.waterView.PondEditViewHolder;
import com.example.kepler.jd.sdkdemo.view.waterView.PondViewHolder;
import com.example.sdkdemo.R;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.ArrayList;
import java.util.Collection;

public class PIShowPoundInfoDialog extends BaseDialog<PIShowPoundInfoDialog> implements View.OnClickListener {
    ProcessingLine lineP;
    ArrayList<PondEditViewHolder> list=new ArrayList<>();
    LinearLayout show_all_lin;
    TextView btn_cancle,btn_save;
    private Context mContext;
    private IConfirm confirm;
    /**
     * Passed in by the caller and returned unchanged through confirmData on save; the dialog never
     * reads it.
     */
    String data;
    /**
     * call must be non-null if the user can press save, because onClick uses it without a check.
     */
    public PIShowPoundInfoDialog(Context context, ProcessingLine line, String data,IConfirm call) {
        super(context);
        mContext=context;
        lineP=line;
        confirm = call;
        this.data=data;
    }

    @Override
    public View onCreateView() {
        View view= LayoutInflater.from(mContext).inflate(R.layout.dialog_pi_all_pound_info,null);
        initViews(view);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        // Runs before each show, after onCreateView has set show_all_lin; showPages clears it
        // first, so repeated shows do not duplicate rows.
        showPages(lineP);
    }


    private void initViews(View view) {
        show_all_lin=view.findViewById(R.id.show_all_lin);
        btn_cancle=view.findViewById(R.id.btn_cancel);
        btn_save=view.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
    }
    private void showPages(ProcessingLine line){
        show_all_lin.removeAllViews();
        LayoutInflater inflater=LayoutInflater.from(mContext);
        Collection<Pond> poundList=line.getNodelist();
        PondViewHolder pondViewHolder;

        for (Pond pound:poundList){
            // Uses the four-argument PondViewHolder constructor with 30, unlike
            // PIAllPoundInfoDialog, which uses the three-argument one.
            pondViewHolder=new PondViewHolder(mContext,pound,inflater,30);
            show_all_lin.addView(pondViewHolder.getView());
        }

    }
    @Override
    public void onClick(View view) {
        int id=view.getId();
        if (id==R.id.btn_cancel){
            dismiss();
        }else if (id==R.id.btn_save){
            // The callback runs before dismiss, while the dialog is still showing.
            confirm.confirmData(data);
            dismiss();
        }
    }

    public interface IConfirm{
        void confirmData(String data);
    }
}
