package com.example.kepler.jd.sdkdemo.view.listView2;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.example.kepler.jd.sdkdemo.bean.Pond;

/**
 * The pond list with taps: a tap opens PondItemDialog on that pond (its name and items), and
 * checkData writes the list back into the line.
 */
public class DSLVFragmentClicks2 extends DSLVFragment3 {

    public static DSLVFragmentClicks2 newInstance(int headers, int footers) {
        DSLVFragmentClicks2 f = new DSLVFragmentClicks2();
        Bundle args = new Bundle();
        args.putInt("headers", headers);
        args.putInt("footers", footers);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        new PondItemDialog((Pond) l.getItemAtPosition(position), getActivity(), new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }).show();
    }

    /**
     * The line's ponds become the listed ones, in list order: nodesort is renumbered from 1, and
     * each pond's items are checked for saving.
     */
    public void checkData() {
        line.getNodelist().clear();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setNodesort(i + 1);
            list.get(i).checkMode();
        }
        line.addPonds(list.toArray(new Pond[0]));
    }
}
