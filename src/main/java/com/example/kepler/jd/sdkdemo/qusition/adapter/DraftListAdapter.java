/*
 * Binds each Draft to a row of the adapter_draft_list_item layout, showing its title and its
 * creation-time string. The quick-adapter base class inflates the rows and calls convert once for
 * each item it binds.
 */
package com.example.kepler.jd.sdkdemo.qusition.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.kepler.jd.sdkdemo.qusition.Entity.Draft;
import com.example.sdkdemo.R;

import java.util.List;

public class DraftListAdapter extends BaseQuickAdapter<Draft,BaseViewHolder> {


    public DraftListAdapter(@Nullable List<Draft> data) {
        super(R.layout.adapter_draft_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Draft item) {
        TextView tv_title = (TextView) helper.getView(R.id.tv_title);
        TextView tv_time = (TextView) helper.getView(R.id.tv_time);
        tv_title.setText(item.getTitle());
        // The time is shown as the string the Draft already holds, and no formatting happens here.
        tv_time.setText(item.getStrcreatetime());
    }
}
