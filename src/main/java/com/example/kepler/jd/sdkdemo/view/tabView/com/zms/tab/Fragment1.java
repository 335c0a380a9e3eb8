/*
 * Shows one ProcessingLine as a page holding a PLListView. newInstance puts the edit flag, the
 * name list and the line into the arguments. onCreateView reads them back, builds the PLListView
 * on its first call and returns that same view on later calls. getOnlyID gives the pager adapter a
 * per-line id, or -1 when there is no line.
 */
package com.example.kepler.jd.sdkdemo.view.tabView.com.zms.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.kepler.jd.sdkdemo.bean.ProcessingLine;
import com.example.kepler.jd.sdkdemo.view.waterView.PLListView;

import java.util.ArrayList;

public class Fragment1 extends Fragment {
    /**
     * Kept across onCreateView calls, so the page reuses one view instance and its state.
     */
    PLListView mPLListView;

    ArrayList<String> listName;
    boolean isEditMode;

    /**
     * Set by the one-argument constructor, or read from the "line" argument when the fragment was
     * made with the no-argument constructor.
     */
    ProcessingLine mProcessingLine;
    // The system re-creates a restored fragment through this one; the line comes from the arguments.
    public Fragment1() {
    }
    public Fragment1(ProcessingLine mProcessingLine) {

        this.mProcessingLine=mProcessingLine;
    }
    public static Fragment1 newInstance(ProcessingLine line , boolean isEditMode, ArrayList<String> listName){
        Fragment1 f = new Fragment1(line);
        Bundle bd = new Bundle();
        bd.putBoolean("isEditMode",isEditMode);
        bd.putSerializable("listName",listName);
        bd.putSerializable("line",line);
        f.setArguments(bd);

        return f;

    }
    private EditText ed1;

    private View tab1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.v("zms","fragment1 onCreateView");
        // getArguments() must not be null here, so the fragment has to come from newInstance or be
        // restored with its arguments.
        isEditMode=getArguments().getBoolean("isEditMode");
        listName =(ArrayList<String> )getArguments().getSerializable("listName");
        if (mProcessingLine == null) {
            mProcessingLine = (ProcessingLine) getArguments().getSerializable("line");
        }
        // A View can have only one parent. A cached view still attached to the previous container
        // would make the pager's addView throw, so it is detached first.
        if (mPLListView == null) {
            mPLListView = new PLListView(container.getContext(),mProcessingLine,isEditMode,listName);

        } else {


            ViewGroup c1;
            if ((c1 = (ViewGroup) mPLListView.getParent()) != null) {
                c1.removeView(mPLListView);
            } else {
                Log.e("kight", "parent is null");
            }
        }
        return mPLListView;
   }



    /**
     * The -1 sentinel makes MyFragmentPagerAdapter fall back to the page position as the item id.
     */
    public long getOnlyID(){
        if (mProcessingLine!=null) {
            return mProcessingLine.getPlcodeLong();
        }else {

            return -1;
        }
    }


}
