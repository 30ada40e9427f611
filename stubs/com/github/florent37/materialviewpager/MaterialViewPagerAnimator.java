// Stand-in for florent37's MaterialViewPagerAnimator: moves the MaterialViewPager's header with
// the registered scroll view. ENABLE_LOG logs each move.
package com.github.florent37.materialviewpager;

import android.util.Log;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

/**
 * Pads a registered scroll view down by the header's height and turns off clipping to that
 * padding. It then slides the header by each scroll offset and passes every event on to the given
 * callbacks when they are not null.
 */
public class MaterialViewPagerAnimator {
    private static final String TAG = "MaterialViewPagerAnimator";
    public static boolean ENABLE_LOG = true;
    private final MaterialViewPager materialViewPager;

    MaterialViewPagerAnimator(MaterialViewPager materialViewPager) {
        this.materialViewPager = materialViewPager;
    }

    /** Starts the scroll view's content below the header and follows its scrolling; callbacks may be null. */
    void registerScrollView(ObservableScrollView scrollView, final ObservableScrollViewCallbacks callbacks) {
        scrollView.setPadding(scrollView.getPaddingLeft(), materialViewPager.getHeaderHeight(),
                scrollView.getPaddingRight(), scrollView.getPaddingBottom());
        scrollView.setClipToPadding(false);
        scrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                if (ENABLE_LOG) {
                    Log.d(TAG, "scrolled to " + scrollY);
                }
                materialViewPager.slideHeader(scrollY);
                if (callbacks != null) {
                    callbacks.onScrollChanged(scrollY, firstScroll, dragging);
                }
            }

            @Override
            public void onDownMotionEvent() {
                if (callbacks != null) {
                    callbacks.onDownMotionEvent();
                }
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                if (callbacks != null) {
                    callbacks.onUpOrCancelMotionEvent(scrollState);
                }
            }
        });
    }
}
