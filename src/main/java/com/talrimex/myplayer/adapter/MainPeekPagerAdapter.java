/*
 * Feeds a peeking pager with three fragment kinds (shows, the music main page and games) repeated
 * in a cycle over 4096 virtual positions. The page kind is chosen by the position modulo 3. Every
 * page has the same width fraction, so a neighbouring page stays partly visible. getCenter returns
 * a midpoint that lands on the first kind.
 */
package com.talrimex.myplayer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.fragment.DeezerFragment;
import com.talrimex.myplayer.fragment.GamesFragment;
import com.talrimex.myplayer.fragment.ShowsFragment;

public class MainPeekPagerAdapter extends FragmentStatePagerAdapter {
	
	protected static final int count = 4096;
	protected final float width ;
	/**
	 * Length of one cycle in getItem.
	 */
	private final int NUMBER_OF_FRAGMENT_TYPES = 3;
	
	public MainPeekPagerAdapter(final FragmentManager fm) {
		super(fm);
		// Page width as a fraction of the screen. For example, 1080 px with a 120 px peek width
		// gives 960 / 1080 ≈ 0.889.
		this.width = (float) (BaseApplication.Instance.getResources().getDisplayMetrics().widthPixels - BaseApplication.Instance.getResources().getDimensionPixelSize(R.dimen.peek_width)) 
				/ BaseApplication.Instance.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public Fragment getItem(final int pos) {
		Fragment fragment;
		
		// Worked example: 2046 % 3 = 0 gives shows, 2047 gives the music main page and 2048 gives
		// games. Non-negative positions only yield 0 to 2.
		switch(pos % NUMBER_OF_FRAGMENT_TYPES) {
		case 0:
			fragment = ShowsFragment.newInstance(ShowsFragment.TYPE_MAINPAGE);
			break;
		case 1:
			fragment = DeezerFragment.newInstance(DeezerFragment.TYPE_MAIN);
			break;
		case 2:
			fragment = GamesFragment.newInstance();
			break;
		default:
			fragment = GamesFragment.newInstance();
			break;
		}
		
		return fragment;
	}
	
	@Override
	public float getPageWidth(final int position) {
		return width;
	}

	@Override
	public int getCount() {
		return count;
	}
	
	public int getCenter() {
		int center;
		// starts on the first fragment type (2046 % 3 == 0)
		switch(2) {
		case 0:
			center = count / 2;
			break;
		case 1:
			center = count / 2 - 1;
			break;
		default:
			// The switch value is the constant 2, so only this branch runs, giving 4096 / 2 - 2 =
			// 2046.
			center = count / 2 - 2;
			break;
		}
		return center;
	}

}
