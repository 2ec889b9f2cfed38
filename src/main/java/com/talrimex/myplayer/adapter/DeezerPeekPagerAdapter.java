/*
 * Supplies the pages of a horizontally peeking pager that appears to scroll endlessly: a fixed
 * count of 4096 positions is folded onto one short cycle by modulo. One cycle contains an optional
 * similar page, a main page, two pages per genre (chart, then genre) and a promo page last. Genres
 * come from the app-wide selection, which is loaded from preferences if it is empty, or from a
 * built-in default list. Genres are shuffled in pairs at construction. getCenter gives a start
 * position near the middle that lands on the first page of a cycle.
 */
package com.talrimex.myplayer.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Pair;

import com.google.common.collect.Lists;
import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.activity.DeezerActivity;
import com.talrimex.myplayer.fragment.DeezerFragment;
import com.talrimex.myplayer.fragment.PromoFragment;
import com.talrimex.myplayer.model.Genre;
import com.talrimex.myplayer.model.GenreTypes;
import com.talrimex.myplayer.util.DeezerGenres;
import com.talrimex.myplayer.util.SharedPrefManager;
import com.talrimex.myplayer.util.Slog;

import java.util.Collections;
import java.util.List;

public class DeezerPeekPagerAdapter extends FragmentStatePagerAdapter {
	
	/**
	 * Virtual page count. getItem folds each position into one cycle, so the user can swipe far in
	 * either direction.
	 */
	protected static final int count = 4096;
	/**
	 * TYPE_COUNT is the number of fixed pages per cycle. TYPE_SIMILAR and TYPE_MAIN are their
	 * indexes within the cycle. The constructor may change all three.
	 */
	private int TYPE_COUNT = 3;
	private int TYPE_SIMILAR = 0;
	private int TYPE_MAIN = 1;
	private static int TYPE_PROMO = 2;
	Slog logger = new Slog(getClass().getSimpleName());
	
	/**
	 * Fragment arguments in page order, with each genre's chart bundle directly before its genre
	 * bundle.
	 */
	protected final List<Bundle> bundles;
	protected final float width;
	
	public DeezerPeekPagerAdapter(final FragmentManager fm) {
		super(fm);
		final List<Pair<Bundle, Bundle>> tmpBundles = Lists.newArrayList();
		bundles = Lists.newArrayList();
		
		// Fraction of the screen a page fills, so the next page peeks in. For example, a 1080 px
		// screen and a 120 px peek width give 960 / 1080 ≈ 0.889.
		this.width = (float) (BaseApplication.Instance.getResources().getDisplayMetrics().widthPixels - BaseApplication.Instance.getResources().getDimensionPixelSize(R.dimen.peek_width)) 
				/ BaseApplication.Instance.getResources().getDisplayMetrics().widthPixels;
		
		// The selection is a static list on BaseApplication. Loading it here also fills it for the
		// rest of the app.
		if(BaseApplication.selectedDeezerGenres.size() == 0){
			BaseApplication.selectedDeezerGenres = SharedPrefManager.loadGenreList(GenreTypes.DEEZER_SELECTED);
		}
		
		// If preferences are empty as well, the fixed list of eleven genres below is used instead.
		if(BaseApplication.selectedDeezerGenres.size() != 0){
			for (Genre genre : BaseApplication.selectedDeezerGenres) {
				logger.show("GenreiD: "+genre.id);
				DeezerGenres deegenres = DeezerGenres.getDeezerGenreByID(genre.id);
				tmpBundles.add(Pair.create(createBundle(DeezerFragment.TYPE_CHART, deegenres), createBundle(DeezerFragment.TYPE_GENRE, deegenres)));
			}
		}
		else {
			tmpBundles.add(Pair.create(createBundle(DeezerFragment.TYPE_CHART, DeezerGenres.REGGAE), createBundle(DeezerFragment.TYPE_GENRE, DeezerGenres.REGGAE)));
			tmpBundles.add(Pair.create(createBundle(DeezerFragment.TYPE_CHART, DeezerGenres.HIPHOP), createBundle(DeezerFragment.TYPE_GENRE, DeezerGenres.HIPHOP)));
			tmpBundles.add(Pair.create(createBundle(DeezerFragment.TYPE_CHART, DeezerGenres.ALTERNATIV), createBundle(DeezerFragment.TYPE_GENRE, DeezerGenres.ALTERNATIV)));
			tmpBundles.add(Pair.create(createBundle(DeezerFragment.TYPE_CHART, DeezerGenres.DANCE), createBundle(DeezerFragment.TYPE_GENRE, DeezerGenres.DANCE)));
			tmpBundles.add(Pair.create(createBundle(DeezerFragment.TYPE_CHART, DeezerGenres.ELEKTRO), createBundle(DeezerFragment.TYPE_GENRE, DeezerGenres.ELEKTRO)));
			tmpBundles.add(Pair.create(createBundle(DeezerFragment.TYPE_CHART, DeezerGenres.JAZZ), createBundle(DeezerFragment.TYPE_GENRE, DeezerGenres.JAZZ)));
			tmpBundles.add(Pair.create(createBundle(DeezerFragment.TYPE_CHART, DeezerGenres.KLASSZIKUS), createBundle(DeezerFragment.TYPE_GENRE, DeezerGenres.KLASSZIKUS)));
			tmpBundles.add(Pair.create(createBundle(DeezerFragment.TYPE_CHART, DeezerGenres.POP), createBundle(DeezerFragment.TYPE_GENRE, DeezerGenres.POP)));
			tmpBundles.add(Pair.create(createBundle(DeezerFragment.TYPE_CHART, DeezerGenres.RNB_SOUL_FUNK), createBundle(DeezerFragment.TYPE_GENRE, DeezerGenres.RNB_SOUL_FUNK)));
			tmpBundles.add(Pair.create(createBundle(DeezerFragment.TYPE_CHART, DeezerGenres.ROCK), createBundle(DeezerFragment.TYPE_GENRE, DeezerGenres.ROCK)));
			tmpBundles.add(Pair.create(createBundle(DeezerFragment.TYPE_CHART, DeezerGenres.VILAGZENE), createBundle(DeezerFragment.TYPE_GENRE, DeezerGenres.VILAGZENE)));
		}
		
		// Shuffling whole pairs changes the genre order on each construction while keeping every
		// chart page just before its genre page.
		Collections.shuffle(tmpBundles);
		for(final Pair<Bundle, Bundle> bundlePair: tmpBundles) {
			bundles.add(bundlePair.first);
			bundles.add(bundlePair.second);
		}
		
		// Without grades the similar page is dropped: main moves to index 0 and TYPE_SIMILAR
		// becomes -1, which no non-negative position matches. The fields belong to this instance,
		// so a later screen with saved grades has the similar page again.
		if( DeezerActivity.grades.isEmpty()){
			TYPE_COUNT = 2;
			TYPE_MAIN = 0;
			TYPE_SIMILAR = -1;
		}
		
	}

	@Override
	public Fragment getItem(final int pos) {
		// Cycle layout with grades: similar at 0, main at 1, bundles from 2 on, promo last. For
		// example, 3 genres give 6 bundles and 9 pages, so position 13 maps to 13 % 9 = 4, which
		// is bundle 2.
		final int number_of_pages = bundles.size() + TYPE_COUNT;
		final int current = pos % number_of_pages;
		final Fragment fragment;
		
		if(current == TYPE_SIMILAR) {
			fragment = DeezerFragment.newInstance(DeezerFragment.TYPE_SIMILAR);
		}
		else if(current == TYPE_MAIN) {
			fragment = DeezerFragment.newInstance(DeezerFragment.TYPE_MAIN_EXTENDED);
		}
		else if(current == number_of_pages - 1) {
			fragment = PromoFragment.newInstance(PromoFragment.TYPE_DEEZER);
		}
		else {
			// Bundles start right after the fixed leading pages: at index 2 when the similar page
			// exists (current 2 gives bundle 0) and at index 1 when it does not.
			fragment = DeezerFragment.newInstance(bundles.get(current - (TYPE_COUNT -1)));
		}
		
		return fragment;
	}
	
	@Override
	public int getCount() {
		return count;
	}
	
	public int getCenter() {
		// Rounds the midpoint down to a cycle boundary. With 9 pages: 2048 - 2048 % 9 = 2048 - 5 =
		// 2043, and 2043 % 9 = 0, so the pager starts on the first page of a cycle.
		return ((count / 2) - ((count / 2) % (bundles.size() + TYPE_COUNT)));
	}
	
	@Override
	public float getPageWidth(final int position) {
		return width;
	}
	
	/**
	 * Builds a fragment argument bundle from an explicit tagline, type and id, using the same keys
	 * as the genre-based variant.
	 */
	private Bundle createBundle(final String tagLine, final int type, final String id) {
		final Bundle bundle = new Bundle();
		bundle.putString("fragment.tagline", tagLine);
		bundle.putInt("fragment.type", type);
		bundle.putString("fragment.id", id);
		return bundle;
	}
	
	/**
	 * Chart bundles take the genre's chart title and all other types take its genre title. The id
	 * is always the genre's id string.
	 */
	private Bundle createBundle(final int type, final DeezerGenres genre) {
		final Bundle bundle = new Bundle();
		if(type == DeezerFragment.TYPE_CHART) {
			bundle.putString("fragment.tagline", genre.getChartTitle());
		}
		else {
			bundle.putString("fragment.tagline", genre.getGenreTitle());
		}
		bundle.putInt("fragment.type", type);
		bundle.putString("fragment.id", genre.getIdString());
		return bundle;
	}

}
