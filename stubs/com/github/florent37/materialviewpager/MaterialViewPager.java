// Stand-in for florent37's MaterialViewPager view (com.github.florent37.materialviewpager): a
// header in the theme's colorPrimary (the app's name and one tab per page of the pager's adapter)
// laid over a ViewPager. Pages start below the header: a scroll view registered with
// MaterialViewPagerHelper gets the header's height as top padding, other pages use
// getHeaderHeight(). Its MaterialViewPagerAnimator slides the header up as that scroll view scrolls.
package com.github.florent37.materialviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lays a header over a full-size ViewPager; the header holds the app's label and one tab per
 * adapter page. The tabs are rebuilt on each adapter change, and the selected tab is drawn bold
 * and opaque. Selecting a page puts the header back in place. The animator registered for this
 * context slides the header up by at most the title row's height.
 */
public class MaterialViewPager extends FrameLayout {
    private final ViewPager viewPager;
    private final LinearLayout header;
    private final LinearLayout tabs;
    private final int titleHeight;
    private final int tabsHeight;

    public MaterialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        titleHeight = (int) (56 * density);
        tabsHeight = (int) (48 * density);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        // This stub reads no custom attributes: the header colour is the theme's colorPrimary, or
        // blue where that is unset. The library's view is configured through its own viewpager_
        // attributes.
        TypedArray colors = context.obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
        header.setBackgroundColor(colors.getColor(0, 0xFF1E88E5));
        colors.recycle();
        header.setElevation(4 * density);
        TextView title = new TextView(context);
        title.setText(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setPadding((int) (16 * density), 0, 0, 0);
        header.addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight));
        tabs = new LinearLayout(context);
        header.addView(tabs, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, tabsHeight));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
                showTabs(newAdapter);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
                slideHeader(0);
            }
        });
        MaterialViewPagerHelper.register(context, new MaterialViewPagerAnimator(this));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** The header's full height, where the pages' content starts. */
    public int getHeaderHeight() {
        return titleHeight + tabsHeight;
    }

    /** Moves the header up by offset pixels, at most until only the tabs show. */
    void slideHeader(int offset) {
        header.setTranslationY(-Math.max(0, Math.min(offset, titleHeight)));
    }

    private void showTabs(PagerAdapter adapter) {
        tabs.removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setAllCaps(true);
            tab.setTextColor(Color.WHITE);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        markTab(viewPager.getCurrentItem());
    }

    private void markTab(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            tab.setAlpha(i == position ? 1f : 0.7f);
        }
    }
}
