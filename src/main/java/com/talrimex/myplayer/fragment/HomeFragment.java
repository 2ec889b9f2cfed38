/*
 * Builds the home screen: a weather strip with today's weekday and a fixed cloud glyph, greeting
 * texts in the app fonts, and a logo that spins while touched. getInstance hands out one shared
 * fragment object kept in a static field. onCreateView sets up every view again each time the view
 * is inflated.
 */
package com.talrimex.myplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.util.WeatherType;

import org.joda.time.DateTime;

public class HomeFragment extends BaseFragment
{
    /**
     * Created lazily by getInstance and never cleared, so the same fragment object is reused for
     * the life of the process.
     */
    private static HomeFragment instance = null;

    public static HomeFragment getInstance()
    {
        if (instance == null)
            instance = new HomeFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_home, container, false);


        TextView day =   (TextView)root.findViewById(R.id.wh_date_day);
        TextView place = (TextView)root.findViewById(R.id.wh_place);
        TextView icon =  (TextView)root.findViewById(R.id.wh_weather_icon);

        day.setTypeface(BaseApplication.FontTelenorBold);
        place.setTypeface(BaseApplication.FontTelenorBold);
        icon.setTypeface(BaseApplication.FontForecast);

        // Joda's getAsText gives the weekday name in the default locale, e.g. "Monday" under an
        // English locale.
        day.setText(DateTime.now().dayOfWeek().getAsText());
        // The icon shows the cloud glyph of the forecast font whatever the actual weather.
        icon.setText(WeatherType.CLOUD.getChar());
        icon.setTextSize(30F);



        TextView hello = TextView.class.cast(root.findViewById(R.id.hello));
        TextView question = TextView.class.cast(root.findViewById(R.id.question));
        TextView suggestion = TextView.class.cast(root.findViewById(R.id.suggestion));

        hello.setTypeface(BaseApplication.FontTelenorLight);
        question.setTypeface(BaseApplication.FontTelenorMedium);
        suggestion.setTypeface(BaseApplication.FontTelenorMedium);
        final ImageView biglogo = (ImageView)root.findViewById(R.id.bigbiglogo);

        // One full turn about the view's centre (pivots at half its width and half its height)
        // lasting 1000 ms.
        final RotateAnimation spin = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(1000);

        spin.setFillEnabled(true);
        // Fill after keeps the last frame once the turn ends instead of snapping back.
        spin.setFillAfter(true);

        // Spin the logo while it is held down
        biglogo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    biglogo.startAnimation(spin);
                }
                else if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    // Lifting the finger cancels and resets the turn, then cancels whatever
                    // animation the view currently holds.
                    spin.cancel();
                    spin.reset();
                    biglogo.getAnimation().cancel();
                }
                // Returning false leaves the event to the view's own touch handling.
                return false;

            }
        });

        return root;
    }
}
