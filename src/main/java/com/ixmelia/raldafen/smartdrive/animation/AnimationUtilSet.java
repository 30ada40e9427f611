package com.ixmelia.raldafen.smartdrive.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;

/**
 * The util class for helping run animation.
 */
public class AnimationUtilSet {

    /**
     * Run the set of animations together.
     *
     * @param items items
     */
    public static void playTogether(ObjectAnimator... items) {
        // Each call builds a new AnimatorSet and does not return it. Callers can only cancel or
        // observe the individual animators, not the set.
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(items);
        animationSet.start();
    }

    /**
     * Run the set of animation in sequence.
     *
     * @param items items
     */
    public static void playSequentially(ObjectAnimator... items) {
        // Each animator starts when the previous one ends, in argument order.
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playSequentially(items);
        animationSet.start();
    }

    /**
     * Returns a 400 ms animator from 0 to 1 with no target and no wrapper listeners, so its
     * updates reach nobody. Placed in playSequentially, it delays the items after it by its duration.
     */
    public static ObjectAnimator dummyAnimator() {
        RichObjectAnimator delayAnimator = new RichObjectAnimator(AnimationType.SLIDE_HORIZONTAL, null, null);
        delayAnimator.getObjectAnimator().setDuration(400);
        delayAnimator.getObjectAnimator().setFloatValues(0, 1);
        delayAnimator.getObjectAnimator().setInterpolator(new AccelerateInterpolator());
        return delayAnimator.getObjectAnimator();
    }
}
