package com.example.kepler.jd.sdkdemo.view.tabView.com.zms.diyview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip above the line pages: the served com.astuetz PagerSlidingTabStrip under the name
 * the layouts use.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {
    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
