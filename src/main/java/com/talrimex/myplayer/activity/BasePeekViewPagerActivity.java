/*
 * Adds a PeekViewPager that fills base_container once the frame is built, and exposes it through
 * getPeekViewPager; the pager has no adapter until a subclass sets one.
 */
package com.talrimex.myplayer.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.talrimex.myplayer.widget.PeekViewPager;

/**
 * A BaseActivity whose content is a PeekViewPager filling base_container. Subclasses set its
 * adapter and current item.
 */
public class BasePeekViewPagerActivity extends BaseActivity {

    protected PeekViewPager peekViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created after super.onCreate, when baseContainer already exists.
        peekViewPager = new PeekViewPager(this);
        baseContainer.addView(peekViewPager, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public PeekViewPager getPeekViewPager() {
        return peekViewPager;
    }
}
