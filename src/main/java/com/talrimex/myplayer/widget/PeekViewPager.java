/*
 * A FrameLayout whose only child is a ViewPager created in code and sized to fill it. setAdapter
 * forwards to that pager, and getViewPager exposes it to callers that need to change pages or
 * query the current item.
 */
package com.talrimex.myplayer.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the ViewPager of the peek screens. The adapters' pages are narrower than the pager
 * (getPageWidth leaves peek_width), so the next page peeks in at the right edge.
 */
public class PeekViewPager extends FrameLayout {

    private final ViewPager viewPager;

    public PeekViewPager(Context context) {
        super(context);
        // The pager is built here instead of being inflated from XML, so it has no id of its own
        // until one is generated for it.
        viewPager = new ViewPager(context);
        // FragmentStatePagerAdapter adds its pages to the pager by id, so it needs one.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
