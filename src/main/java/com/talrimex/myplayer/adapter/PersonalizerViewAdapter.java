/*
 * Feeds the personalization pager four pages in a fixed order, genre selection then grading, first
 * for TV shows and then for music; the page type code tells each fragment which kind it serves.
 */
package com.talrimex.myplayer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talrimex.myplayer.fragment.personalize.ChooseFavoriteFragment;
import com.talrimex.myplayer.fragment.personalize.SelectGenreFragment;
import com.talrimex.myplayer.util.PageType;

/**
 * The four personalization steps: TV genres, TV grading, music genres, music grading. Each call of
 * getItem gives a new fragment.
 */
public class PersonalizerViewAdapter extends FragmentStatePagerAdapter {

    private static final int COUNT = 4;

    public PersonalizerViewAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter may drop pages and call getItem for them again, so every call
        // builds a new fragment; position 3 and any higher value fall to default.
        switch (position) {
        case 0:
            return SelectGenreFragment.newInstance(PageType.SHOW.getCode());
        case 1:
            return ChooseFavoriteFragment.newInstance(PageType.SHOW.getCode());
        case 2:
            return SelectGenreFragment.newInstance(PageType.DEEZER.getCode());
        default:
            return ChooseFavoriteFragment.newInstance(PageType.DEEZER.getCode());
        }
    }

    @Override
    public int getCount() {
        return COUNT;
    }
}
