/*
 * A GridView that measures with an AT_MOST height so large that it lays out all of its rows, which
 * lets it sit inside a scrolling parent.
 */
package com.example.kepler.jd.sdkdemo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ScrollNoGridView extends GridView{
    public ScrollNoGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The value is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
