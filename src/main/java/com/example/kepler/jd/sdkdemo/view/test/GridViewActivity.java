/*
 * Demo of a DragGridView filled with 30 image-and-text items through a SimpleAdapter. When the
 * grid reports that an item was dragged from one index to another, the backing list is reordered
 * to match and the adapter is told to redraw.
 */
package com.example.kepler.jd.sdkdemo.view.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.SimpleAdapter;

import com.example.sdkdemo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GridViewActivity  extends Activity {
    private List<HashMap<String,Object>>  dataSourceList = new ArrayList<HashMap<String,Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gird_main);
        DragGridView mDragGridView = (DragGridView)findViewById(R.id.dragGridView);
        // Every item uses the same image. Only the numbered text tells them apart.
        for(int i=0; i<30 ;i++){
            HashMap<String,Object> temp = new HashMap<String,Object>();
            temp.put("item_image", R.drawable.ic_launcher2);
            temp.put("item_text", "拖拽 "+Integer.toString(i));
            dataSourceList.add(temp);
        }
        // The keys map to view ids in the same order: "item_image" goes to item_image and
        // "item_text" to item_text.
        final SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, dataSourceList,R.layout.grid_item,
                new String[] { "item_image","item_text" }, new int[] { R.id. item_image,R.id. item_text});
        mDragGridView.setAdapter(mSimpleAdapter);
        mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener(){
            @Override
            public void onChange(int from, int to) {
                HashMap<String,Object> temp = dataSourceList.get(from);
                // Adjacent swaps carry the dragged item step by step and shift the items in
                // between by one. For from=2 and to=5, the swaps (2,3), (3,4), (4,5) move item 2
                // to index 5 and items 3 to 5 down to 2 to 4. When from equals to, nothing moves.
                if(from < to){
                    for(int i=from; i<to; i++){
                        Collections.swap(dataSourceList, i, i+1);
                    }
                }else if(from > to){
                    for(int i=from; i>to; i--){
                        Collections.swap(dataSourceList, i, i-1);
                    }
                }
                // temp is the dragged item, so index to ends up holding it.
                dataSourceList.set(to, temp);
                mSimpleAdapter.notifyDataSetChanged();
            }
        });
    }
}
