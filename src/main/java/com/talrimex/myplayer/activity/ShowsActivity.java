/*
 * Builds a screen of show genres in a peek view pager. onCreate inflates a header that closes the
 * activity when tapped and inserts it into ll_base. It then loads either the user's saved
 * selection or, when nothing is selected, all saved show genres. Each genre that ShowGenres
 * recognises becomes a title-and-name pair. The pairs are shuffled and given to
 * ShowsPeekPagerAdapter, and the pager opens on the adapter's center item.
 */
package com.talrimex.myplayer.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.adapter.ShowsPeekPagerAdapter;
import com.talrimex.myplayer.model.Genre;
import com.talrimex.myplayer.model.GenreTypes;
import com.talrimex.myplayer.util.GraphicsUtils;
import com.talrimex.myplayer.util.SharedPrefManager;
import com.talrimex.myplayer.util.ShowGenres;
import com.talrimex.myplayer.util.Slog;

import java.util.Collections;
import java.util.List;

public class ShowsActivity extends BasePeekViewPagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Slog logger = new Slog(getClass().getSimpleName());
        // One listener is shared by the header and both action bar views; each of them only
        // finishes the activity.
        final View.OnClickListener exitListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        };

        View header = getLayoutInflater().inflate(R.layout.layout_header, null);

        header.setBackgroundDrawable(GraphicsUtils.createBackground(
                getResources().getColor(R.color.header_grey),
                getResources().getColor(R.color.button_gray_pressed),
                getResources().getColor(R.color.button_gray_pressed),
                false));
        header.setOnClickListener(exitListener);

        TextView titleTextView = TextView.class.cast(header.findViewById(R.id.tv_header_title));
        titleTextView.setTypeface(BaseApplication.FontTelenorBold);

        // OR-ing in the subpixel flag keeps all the paint flags already set on the view.
        titleTextView.setPaintFlags(titleTextView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        titleTextView.setText(getString(R.string.shows_header_title));

        TextView leadTextView = TextView.class.cast(header.findViewById(R.id.tv_header_lead));
        leadTextView.setText(getString(R.string.shows_activity_back_icon));
        leadTextView.setTypeface(BaseApplication.FontAwesome);
        // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX stops the size from
        // being scaled a second time as sp.
        leadTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.font_header_large)
                );
        leadTextView.setPaintFlags(leadTextView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        TextView iconTextView = TextView.class.cast(header.findViewById(R.id.tv_header_icon));
        iconTextView.setText(getString(R.string.shows_activity_back_text));
        iconTextView.setTypeface(BaseApplication.FontTelenorBold);
        iconTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.font_header_small)
                );

        LinearLayout layout = LinearLayout.class.cast(findViewById(R.id.ll_base));
        // Index 1 puts the header second among ll_base's children, below whatever child sits at
        // index 0.
        layout.addView(header, 1);

        findViewById(R.id.tv_actionbar_left).setOnClickListener(exitListener);
        findViewById(R.id.tv_actionbar_title).setOnClickListener(exitListener);

        // Configures and initializes adapter for this peek view pager.
        List<Genre> genres;

        // The choice rests on the in-memory selection in BaseApplication, but the genres shown are
        // read from preferences under SHOW_SELECTED, which SplashActivity loads and
        // PersonalizeActivity saves.
        if (BaseApplication.selectedMytvGenres.isEmpty()) {
            logger.show("Selected MyTV Genres is empty, no selection.");
            genres = SharedPrefManager.loadGenreList(GenreTypes.SHOW_ALL);
        } else {
            logger.show("Selected MyTV Genres is not empty, it is personalized.");
            genres = SharedPrefManager.loadGenreList(GenreTypes.SHOW_SELECTED);
        }

        List<Pair<String, String[]>> genresPairs = Lists.newArrayList();

        for (Genre genre : genres) {

            // Genres with no matching ShowGenres entry are dropped, so there can be fewer pairs
            // than saved genres. Each pair's array holds a single name.
            ShowGenres genreShow = ShowGenres.getShowGenreByName(genre.name);

            if (genreShow != null) {
                genresPairs.add(Pair.create(genreShow.getGenreTitle(), new String[]{genreShow.getName()}));
            }
        }

        // Shuffled on every onCreate, so the genre order differs between visits.
        Collections.shuffle(genresPairs);

        ShowsPeekPagerAdapter adapter = new ShowsPeekPagerAdapter(getSupportFragmentManager(), genresPairs);
        peekViewPager.setAdapter(adapter);
        // The pager opens on the index the adapter reports as its center, not on index 0.
        peekViewPager.getViewPager().setCurrentItem(adapter.getCenter());
    }
}
