package com.flyco.animation.BounceEnter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

/**
 * Stand-in for the flyco animation library (not served): the view drops in from above and bounces.
 */
public class BounceTopEnter extends BaseAnimatorSet {
    @Override
    protected AnimatorSet setAnimation(View view) {
        AnimatorSet set = new AnimatorSet();
        float height = view.getResources().getDisplayMetrics().heightPixels;
        set.playTogether(ObjectAnimator.ofFloat(view, "translationY", -height / 4, 30, -10, 0),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1));
        return set;
    }
}
