/*
 * Shows the music suggestions: it loads the saved music grades into the static grades list, adds a
 * yellow clickable header under the action bar and fills the pager with DeezerPeekPagerAdapter.
 * The header and the action bar's left and title texts all finish the activity through one
 * listener. The header can be inserted into ll_base only after BaseActivity has built the frame,
 * so everything here runs after super.onCreate.
 */
package com.talrimex.myplayer.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.adapter.DeezerPeekPagerAdapter;
import com.talrimex.myplayer.model.GenreTypes;
import com.talrimex.myplayer.model.Grade;
import com.talrimex.myplayer.util.GraphicsUtils;
import com.talrimex.myplayer.util.SharedPrefManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Music suggestions screen: a yellow header that closes the screen, above the peek pager of the
 * music pages.
 */
public class DeezerActivity extends BasePeekViewPagerActivity {

    /**
     * The saved music grades. DeezerPeekPagerAdapter leaves out the similar artists page when this
     * is empty, and DeezerFragment picks a random grade from it for that page.
     */
    public static List<Grade> grades = new ArrayList<Grade>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before the adapter is built, as its constructor reads it.
        grades = SharedPrefManager.loadGrades(GenreTypes.DEEZER_GRADES.getPrefName());

        // One listener serves the header and both action bar texts, so each of them closes the
        // screen the same way.
        final View.OnClickListener exitListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        };

        // Inflated without a parent, so its root layout params are dropped and ll_base gives it
        // default ones when it is added.
        View header = getLayoutInflater().inflate(R.layout.layout_header, null);

        // The normal state is header yellow; pressed and focused both use the pressed yellow, and
        // rounded is false, so the corners stay square.
        header.setBackgroundDrawable(GraphicsUtils.createBackground(
                getResources().getColor(R.color.header_yellow),
                getResources().getColor(R.color.button_yellow_pressed),
                getResources().getColor(R.color.button_yellow_pressed),
                false));
        header.setOnClickListener(exitListener);

        TextView titleTextView = TextView.class.cast(header.findViewById(R.id.tv_header_title));
        titleTextView.setTypeface(BaseApplication.FontTelenorBold);

        // ORing keeps the flags the view already has and adds only subpixel text positioning.
        titleTextView.setPaintFlags(titleTextView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        titleTextView.setText(getString(R.string.music_header_title));
        titleTextView.setTextColor(getResources().getColor(R.color.music_header_text));

        TextView leadTextView = TextView.class.cast(header.findViewById(R.id.tv_header_lead));
        // tv_header_lead gets the back icon string in the icon font at the large size, while
        // tv_header_icon below gets the back text at the small size.
        leadTextView.setText(getString(R.string.shows_activity_back_icon));
        leadTextView.setTypeface(BaseApplication.FontAwesome);
        // getDimensionPixelSize already returns pixels, so the size is set in COMPLEX_UNIT_PX; the
        // default sp unit would scale it a second time.
        leadTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.font_header_large)
                );
        leadTextView.setPaintFlags(leadTextView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        leadTextView.setTextColor(getResources().getColor(R.color.music_header_text));

        TextView iconTextView = TextView.class.cast(header.findViewById(R.id.tv_header_icon));
        iconTextView.setText(getString(R.string.shows_activity_back_text));
        iconTextView.setTypeface(BaseApplication.FontTelenorBold);
        iconTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.font_header_small)
                );
        iconTextView.setTextColor(getResources().getColor(R.color.music_header_text));

        LinearLayout layout = LinearLayout.class.cast(findViewById(R.id.ll_base));
        // Index 1 puts the header right after ll_base's first child and before base_container.
        layout.addView(header, 1);

        findViewById(R.id.tv_actionbar_left).setOnClickListener(exitListener);
        findViewById(R.id.tv_actionbar_title).setOnClickListener(exitListener);

        DeezerPeekPagerAdapter adapter = new DeezerPeekPagerAdapter(getSupportFragmentManager());
        // The adapter is set first, as setCurrentItem below needs its pages.
        peekViewPager.setAdapter(adapter);
        peekViewPager.getViewPager().setCurrentItem(adapter.getCenter());
    }
}
