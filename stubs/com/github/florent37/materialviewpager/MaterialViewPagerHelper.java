// Stand-in for florent37's MaterialViewPagerHelper: finds the animator of the MaterialViewPager
// that an activity shows, for the pages to register their scroll views with.
package com.github.florent37.materialviewpager;

import android.app.Activity;
import android.content.Context;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

import java.util.Map;
import java.util.WeakHashMap;

public class MaterialViewPagerHelper {
    private static final Map<Context, MaterialViewPagerAnimator> animators = new WeakHashMap<>();

    private MaterialViewPagerHelper() {
    }

    static void register(Context context, MaterialViewPagerAnimator animator) {
        animators.put(context, animator);
    }

    /** The animator of the MaterialViewPager created with this context, or null. */
    public static MaterialViewPagerAnimator getAnimator(Context context) {
        return animators.get(context);
    }

    /** The header of the activity's MaterialViewPager follows scrollView; callbacks may be null. */
    public static void registerScrollView(Activity activity, ObservableScrollView scrollView, ObservableScrollViewCallbacks callbacks) {
        MaterialViewPagerAnimator animator = getAnimator(activity);
        if (animator != null) {
            animator.registerScrollView(scrollView, callbacks);
        }
    }
}
