package com.flyco.animation;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * Stand-in for the flyco animation library (not served): an animation played on a dialog's view.
 */
public abstract class BaseAnimatorSet {
    protected long duration = 300;

    protected abstract AnimatorSet setAnimation(View view);

    public AnimatorSet playOn(View view) {
        AnimatorSet set = setAnimation(view);
        set.setDuration(duration);
        set.start();
        return set;
    }
}
