/*
 * Reserves one pixel after each child in getItemOffsets and paints a line into that gap in onDraw.
 * Any orientation value other than HORIZONTAL takes the vertical branch.
 */
package com.example.kepler.jd.sdkdemo.qusition.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.sdkdemo.R;

/**
 * A 1px line after each item: a horizontal line under it (orientation HORIZONTAL, 0) or a
 * vertical line to its right (VERTICAL, 1).
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final Paint paint = new Paint();

    public RecycleViewDivider(Context context, int orientation) {
        this.orientation = orientation;
        paint.setColor(context.getResources().getColor(R.color.repair_divider));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            // Adds 1px below the child; onDraw fills exactly the band from child.getBottom() to
            // getBottom()+1.
            outRect.set(0, 0, 0, 1);
        } else {
            // Adds 1px to the child's right for the vertical line.
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are drawn, so off-screen items cost nothing.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // Spans the list's width inside its padding.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + 1, paint);
            } else {
                // Spans the list's height inside its padding.
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + 1,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
