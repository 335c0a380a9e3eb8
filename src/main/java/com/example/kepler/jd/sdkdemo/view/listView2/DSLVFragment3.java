/*
 * Lists the ponds of the current processing line so they can be reordered by drag and removed by
 * click. The field initializers read MyApplication's ProcessingLine when the fragment is
 * constructed, so setProcessingLine must run first; with no line set, getNodelist throws.
 * onCreateView turns the mode flags into a DragSortController. onActivityCreated then adds the
 * header and footer placeholders named in the arguments, sets the adapter and wires the drop and
 * remove listeners. The Bundle must already be set, or getArguments() is null.
 */
package com.example.kepler.jd.sdkdemo.view.listView2;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.kepler.jd.sdkdemo.MyApplication;
import com.example.kepler.jd.sdkdemo.bean.Pond;
import com.example.kepler.jd.sdkdemo.bean.ProcessingLine;
import com.example.sdkdemo.R;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

/**
 * The ponds of the line handed over by MyApplication.setProcessingLine, in a DragSortListView: dragging a row
 * moves it, its 删除 removes it. Only this list changes; the line itself is written by
 * DSLVFragmentClicks2.checkData. The creator sets the flags before adding the fragment.
 */
public class DSLVFragment3 extends ListFragment {
    /**
     * These flags are read only in onCreateView, so setting them after the view exists has no
     * effect.
     */
    int removeMode = DragSortController.CLICK_REMOVE;
    boolean removeEnabled = true;
    int dragStartMode = DragSortController.ON_LONG_PRESS;
    boolean sortEnabled = true;
    boolean dragEnabled = true;

    /**
     * Read at construction, not when the view is built.
     */
    ProcessingLine line = MyApplication.getSingleton().getProcessingLine();
    /**
     * A copy, so drags and removals never reach the line's own node list.
     */
    ArrayList<Pond> list = new ArrayList<>(line.getNodelist());
    MyAp<Pond> adapter;
    private DragSortController mController;

    public DragSortController getController() {
        return mController;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DragSortListView dslv = (DragSortListView) inflater.inflate(R.layout.dslv_pond_list, container, false);
        mController = new DragSortController(dslv);
        // Ties the controller to the remove button in each row's layout.
        mController.setClickRemoveId(R.id.click_remove);
        mController.setRemoveMode(removeMode);
        mController.setRemoveEnabled(removeEnabled);
        mController.setDragInitMode(dragStartMode);
        mController.setSortEnabled(sortEnabled);
        dslv.setFloatViewManager(mController);
        // As touch listener, the controller sees the long press that starts a drag.
        dslv.setOnTouchListener(mController);
        dslv.setDragEnabled(dragEnabled);
        return dslv;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DragSortListView dslv = (DragSortListView) getListView();
        // getInt returns 0 for an absent key, giving no placeholders; the empty views are added as
        // not selectable.
        for (int i = 0; i < getArguments().getInt("headers"); i++) {
            dslv.addHeaderView(new View(getActivity()), null, false);
        }
        for (int i = 0; i < getArguments().getInt("footers"); i++) {
            dslv.addFooterView(new View(getActivity()), null, false);
        }
        adapter = new MyAp<Pond>(getActivity(), R.layout.dslv_pond_item, R.id.dslv_pond_name, list) {
            @Override
            protected void setView(View view, int position) {
                // The remove button is shown only while the controller allows removal.
                view.findViewById(R.id.click_remove).setVisibility(mController.isRemoveEnabled() ? View.VISIBLE : View.GONE);
            }
        };
        setListAdapter(adapter);
        dslv.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // Moves by taking the row out and reinserting it. For ponds A,B,C, drop(0,2)
                // removes A, leaving B,C, then inserts it at 2, giving B,C,A.
                Pond pond = adapter.getItem(from);
                adapter.remove(pond);
                adapter.insert(pond, to);
            }
        });
        dslv.setRemoveListener(new DragSortListView.RemoveListener() {
            @Override
            public void remove(int which) {
                // Removes the clicked row from the adapter.
                adapter.remove(adapter.getItem(which));
            }
        });
    }
}
