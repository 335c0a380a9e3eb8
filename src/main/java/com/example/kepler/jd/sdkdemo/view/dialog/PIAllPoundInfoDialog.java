/*
 * Dialog that lists every pond (node) of one processing line. The line is given to the constructor
 * and rendered in onCreate through initViews. Each pond in the line's node list becomes one
 * PondViewHolder view stacked in show_all_lin. The cancel button closes the dialog.
 */
package com.example.kepler.jd.sdkdemo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kepler.jd.sdkdemo.bean.Pond;
import com.example.kepler.jd.sdkdemo.bean.ProcessingLine;
import com.example.kepler.jd.sdkdemo.view.waterView.PondEditViewHolder;
import com.example.kepler.jd.sdkdemo.view.waterView.PondViewHolder;
import com.example.sdkdemo.R;

import java.util.ArrayList;
import java.util.Collection;

public class PIAllPoundInfoDialog extends Dialog implements View.OnClickListener {
    /**
     * Line whose node list is rendered; it must be non-null with a non-null node list by the time
     * onCreate runs.
     */
    ProcessingLine lineP;
    ArrayList<PondEditViewHolder> list=new ArrayList<>();
    LinearLayout show_all_lin;
    TextView btn_cancle,btn_save;
    private Context mContext;
    /**
     * Same as the two-argument constructor, but applies the given theme style.
     */
    public PIAllPoundInfoDialog(Context context,int themStyle,ProcessingLine line) {
        super(context,themStyle);
        mContext=context;
        lineP=line;
    }

    public PIAllPoundInfoDialog(Context context, ProcessingLine line) {
        super(context);
        mContext=context;
        lineP=line;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_pi_all_pound_info);
        // Touching outside does not close it, so the dialog has to be closed from inside it.
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

 

    private void initViews() {
        show_all_lin=this.findViewById(R.id.show_all_lin);
        btn_cancle=this.findViewById(R.id.btn_cancel);
        btn_save=this.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        showPages(lineP);
    }
    /**
     * Rebuilds the list in the order getNodelist returns. An empty collection leaves the container
     * empty, and removeAllViews keeps repeat calls from stacking duplicates.
     */
    private void showPages(ProcessingLine line){
        show_all_lin.removeAllViews();
        LayoutInflater inflater=LayoutInflater.from(mContext);
        Collection<Pond> poundList=line.getNodelist();
        PondViewHolder pondViewHolder;
        for (Pond pound:poundList){
            pondViewHolder=new PondViewHolder(mContext,pound,inflater);
            show_all_lin.addView(pondViewHolder.getView());
        }

    }
    /**
     * Single-pond variant: it replaces the whole list with one pond's view.
     */
    private void showPages(Pond pond){
        show_all_lin.removeAllViews();
        LayoutInflater inflater=LayoutInflater.from(mContext);
        PondViewHolder pondViewHolder;
        pondViewHolder=new PondViewHolder(mContext,pond,inflater);
        show_all_lin.addView(pondViewHolder.getView());
    }
    @Override
    public void onClick(View view) {
        // Only the cancel id is handled here.
        if (view.getId()==R.id.btn_cancel){
            dismiss();
        }
    }
}
