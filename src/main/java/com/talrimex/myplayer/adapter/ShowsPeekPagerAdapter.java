package com.talrimex.myplayer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Pair;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.fragment.PromoFragment;
import com.talrimex.myplayer.fragment.ShowsFragment;
import com.talrimex.myplayer.fragment.VodFragment;

import java.util.List;

public class ShowsPeekPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * A large virtual page count, so the cycle of pages repeats. Starting from getCenter(), the
     * pager can scroll a long way in either direction.
     */
    protected static final int count = 4096;
    protected static final int NUM_OF_PAGE_COLUMNS = 6;
    protected final List<Pair<String, String[]>> genres;
    // Fraction of the screen a page takes, leaving room for the next page to peek in
    protected final float width =
            ((float) BaseApplication.Instance.getResources().getDisplayMetrics().widthPixels
                    -
            BaseApplication.Instance.getResources().getDimensionPixelSize(R.dimen.peek_width))
                    /
            BaseApplication.Instance.getResources().getDisplayMetrics().widthPixels;

    public ShowsPeekPagerAdapter(FragmentManager fm, List<Pair<String, String[]>> genres) {
        super(fm);
        this.genres = genres;
    }

    @Override
    public Fragment getItem(int position) {
        // One cycle is genres.size() + 6 pages: five fixed pages (0–4), one page per genre, then
        // the promo last. Example with 3 genres: 0–3 shows, 4 VOD, 5–7 genres, 8 promo.
        final int pageNumber = position % (genres.size() + NUM_OF_PAGE_COLUMNS);
        // Page 5 + i of every cycle is genre i. With no genres the cycle is 6 and page 5 is the
        // promo, so the genre branch is never reached.
        return pageNumber == 0 ? ShowsFragment.newInstance(ShowsFragment.TYPE_TONIGHT) :
                pageNumber == 1 ? ShowsFragment.newInstance(ShowsFragment.TYPE_NOW) :
                        pageNumber == 2 ? ShowsFragment.newInstance(ShowsFragment.TYPE_SOON) :
                                pageNumber == 3 ? ShowsFragment.newInstance(ShowsFragment.TYPE_YESTERDAY) :
                                        pageNumber == 4 ? VodFragment.newInstance() :
                                                pageNumber == genres.size() + 5 ?
                                                        PromoFragment.newInstance(PromoFragment.TYPE_SCHEDULE) :
                                                        ShowsFragment.newInstance(
                                                                ShowsFragment.TYPE_GENRE,
                                                                genres.get(pageNumber - 5).first,
                                                                genres.get(pageNumber - 5).second);
    }

    @Override
    public int getCount() {
        return count;
    }

    // Middle position aligned to the start of a page cycle, so the pager can scroll both ways
    public int getCenter() {
        final int numOfElements = NUM_OF_PAGE_COLUMNS + genres.size();
        // Example with 3 genres: 2048 - (2048 % 9) = 2048 - 5 = 2043, a multiple of 9, so the
        // start position shows page 0.
        return count / 2 - ((count / 2) % numOfElements);
    }

    @Override
    public float getPageWidth(int position) {
        return width;
    }

}
