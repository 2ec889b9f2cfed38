/*
 * Rebuilds the frame's content as a vertical layout with a container for the shared HomeFragment
 * on top and the peek pager below it, then fills the pager with MainPeekPagerAdapter. showHome
 * moves the single HomeFragment into this activity both on create and on every resume, so
 * whichever MainActivity is in front shows it. The start page is the adapter's centre plus the
 * intent extra.
 */
package com.talrimex.myplayer.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talrimex.myplayer.adapter.MainPeekPagerAdapter;
import com.talrimex.myplayer.fragment.HomeFragment;

/**
 * Main screen: the home header (HomeFragment) above the peek pager of shows, music and games
 * pages. The "UmbrellaMainActivityStartAt" extra moves the start page away from the centre.
 */
public class MainActivity extends BasePeekViewPagerActivity {

    private int homeContainerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The home header sits above the pager, both in one vertical layout in base_container.
        baseContainer.removeView(peekViewPager);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        FrameLayout homeContainer = new FrameLayout(this);
        // Kept in a field because showHome adds the fragment to this container again on every
        // resume.
        homeContainerId = View.generateViewId();
        homeContainer.setId(homeContainerId);

        layout.addView(homeContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the pager take all the height left below the header.
        layout.addView(peekViewPager, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        baseContainer.addView(layout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        showHome();

        MainPeekPagerAdapter adapter = new MainPeekPagerAdapter(getSupportFragmentManager());
        peekViewPager.setAdapter(adapter);
        // An extra of -1, for example, opens the page left of the centre; without the extra the
        // offset is 0.
        peekViewPager.getViewPager().setCurrentItem(
                adapter.getCenter() + getIntent().getIntExtra("UmbrellaMainActivityStartAt", 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showHome();
    }

    /**
     * HomeFragment is a single instance. When another MainActivity (e.g. one started from the menu
     * of a later screen) holds it, it is taken out of that one first, as a fragment can live in
     * one fragment manager only; a MainActivity that comes back to the front takes it back.
     */
    private void showHome() {
        HomeFragment home = HomeFragment.getInstance();
        FragmentManager owner = home.getFragmentManager();
        // Already held here, for example on the first resume right after onCreate, so nothing
        // changes.
        if (owner == getSupportFragmentManager()) {
            return;
        }
        if (owner != null) {
            // The owner may already have saved its state, so the removal allows state loss;
            // executePendingTransactions finishes it at once, so the fragment is fully out of the
            // other manager before this one adds it.
            owner.beginTransaction().remove(home).commitAllowingStateLoss();
            owner.executePendingTransactions();
        }
        getSupportFragmentManager().beginTransaction().add(homeContainerId, home).commit();
    }
}
