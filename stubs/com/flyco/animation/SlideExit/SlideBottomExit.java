package com.flyco.animation.SlideExit;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

/**
 * Stand-in for the flyco animation library (not served): the view slides out downwards.
 */
public class SlideBottomExit extends BaseAnimatorSet {
    @Override
    protected AnimatorSet setAnimation(View view) {
        AnimatorSet set = new AnimatorSet();
        float height = view.getResources().getDisplayMetrics().heightPixels;
        set.playTogether(ObjectAnimator.ofFloat(view, "translationY", 0, height / 4),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0));
        return set;
    }
}
