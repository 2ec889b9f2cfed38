/*
 * Shows one list of TV schedules, with the request chosen by an int type stored in the fragment
 * arguments. onCreateView inflates the list layout, starts the request for that type and keeps its
 * Subscription. When the list arrives, each observer hides the progress bar and installs a
 * ShowsAdapter with its own title and flags. Only the main-page type keeps the header, styles it
 * and makes it open ShowsActivity; every other type removes it. Tapping a Schedule row opens
 * SubpageActivity with that schedule, and onDestroyView cancels the pending request.
 */
package com.talrimex.myplayer.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.activity.ShowsActivity;
import com.talrimex.myplayer.activity.SubpageActivity;
import com.talrimex.myplayer.adapter.ShowsAdapter;
import com.talrimex.myplayer.model.Schedule;
import com.talrimex.myplayer.rest.UmbrellaApiManager;
import com.talrimex.myplayer.rx.AbstractObserver;
import com.talrimex.myplayer.util.GraphicsUtils;

import java.util.List;

import rx.Subscription;

public class ShowsFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Values for the TYPE argument read in onCreateView. A value not listed here still removes the
     * header but starts no request, so the list stays empty.
     */
    public static final int TYPE_MAINPAGE = 0;
    public static final int TYPE_TONIGHT = 1;
    public static final int TYPE_NOW = 2;
    public static final int TYPE_SOON = 3;
    public static final int TYPE_GENRE = 4;
    public static final int TYPE_YESTERDAY = 5;
	
	/**
	 * Request started by onCreateView; it stays null when the type matches no case.
	 */
	protected Subscription subscription;
    /**
     * Argument keys. TITLE and GENRE are only read by the TYPE_GENRE case.
     */
    protected static final String GENRE = "fragment.genre";
    protected static final String TITLE = "fragment.title";
	protected static final String TYPE = "fragment.type";
    /**
     * Filled by the observers once data arrives, and read back by onItemClick to find the tapped
     * row.
     */
    private ListView listView;

    /**
     * Stores only the type. A TYPE_GENRE fragment made this way has no genres or title, so the
     * genre request receives null genres and the adapter a null title.
     */
    public static ShowsFragment newInstance(int type) {
        ShowsFragment f = new ShowsFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        f.setArguments(args);
        return f;
    }

    /**
     * Reuses the one-argument factory, then adds the genres and title to the same Bundle that
     * getArguments returns, so all three values travel together.
     */
    public static ShowsFragment newInstance(int type, String title, String[] genre) {
        ShowsFragment f = newInstance(type);
        f.getArguments().putStringArray(GENRE, genre);
        f.getArguments().putString(TITLE, title);
        return f;
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup root = ViewGroup.class
                .cast(inflater.inflate(R.layout.fragment_list, container, false));
        this.listView = ListView.class.cast(root.findViewById(R.id.lv_items));

        // An absent TYPE key reads as TYPE_MAINPAGE.
        int type = getArguments().getInt(TYPE, TYPE_MAINPAGE);
        if (type == TYPE_MAINPAGE) {
            // The main-page header background is built in code from the grey and pressed colors
            // rather than taken from the layout.
            root.findViewById(R.id.ll_header).setBackgroundDrawable(
                    GraphicsUtils.createBackground(getResources().getColor(R.color.header_grey),
                            getResources().getColor(R.color.button_gray_pressed),
                            getResources().getColor(R.color.button_gray_pressed), false));

            TextView header = TextView.class.cast(root.findViewById(R.id.tv_header_title));
            header.setTypeface(BaseApplication.FontTelenorBold);
            // The OR keeps every flag already set and adds subpixel text positioning.
            header.setPaintFlags(header.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            header.setText(getString(R.string.shows_header_title));

            // The subscription is kept so that onDestroyView can cancel it. The progress bar is
            // hidden only inside onNext, so it stays visible until data arrives.
            this.subscription = UmbrellaApiManager.selectTonight(
                    new AbstractObserver<List<Schedule>>() {
                        @Override
                        public void onNext(final List<Schedule> schedules) {
                            root.findViewById(R.id.pb_items).setVisibility(View.GONE);
                            // Same request and title as TYPE_TONIGHT below; only the first adapter
                            // flag differs (true here, false there).
                            listView.setAdapter(new ShowsAdapter(
                                    getString(R.string.shows_title_tonight), schedules,
                                    getFragmentManager(), true, false, true));
                        }
                    }, true);
            // The listener sits on the ListView, so it covers whatever adapter onNext installs
            // later.
            listView.setOnItemClickListener(this);

            // The whole header, not just its title, opens ShowsActivity.
            root.findViewById(R.id.ll_header).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), ShowsActivity.class));
                }
            });

            // The same local variable is reused for the lead line and then for the icon, which
            // takes the FontAwesome typeface instead of the bold face.
            header = TextView.class.cast(root.findViewById(R.id.tv_header_lead));
            header.setText(getString(R.string.shows_header_lead));
            header.setTypeface(BaseApplication.FontTelenorBold);
            header.setPaintFlags(header.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

            header = TextView.class.cast(root.findViewById(R.id.tv_header_icon));
            header.setText(getString(R.string.shows_header_icon_plus));
            header.setTypeface(BaseApplication.FontAwesome);

        } else {
            // Every non-main type, unknown values included, removes the header view from the
            // layout rather than hiding it.
            root.removeView(root.findViewById(R.id.ll_header));

            listView.setOnItemClickListener(this);

            switch (type) {
            case TYPE_TONIGHT:
                subscription = UmbrellaApiManager.selectTonight(
                        new AbstractObserver<List<Schedule>>() {
                            @Override
                            public void onNext(final List<Schedule> schedules) {
                                root.findViewById(R.id.pb_items).setVisibility(View.GONE);
                                listView.setAdapter(new ShowsAdapter(
                                        getString(R.string.shows_title_tonight), schedules,
                                        getFragmentManager(), false, false, true));
                            }
                        }, true);
                break;

            case TYPE_YESTERDAY:
                // Also calls selectTonight, but unlike TYPE_TONIGHT it passes false as the
                // request's last argument, uses the yesterday title and false as the adapter's
                // last flag.
                subscription = UmbrellaApiManager.selectTonight(
                        new AbstractObserver<List<Schedule>>() {
                            @Override
                            public void onNext(final List<Schedule> schedules) {
                                root.findViewById(R.id.pb_items).setVisibility(View.GONE);
                                listView.setAdapter(new ShowsAdapter(
                                        getString(R.string.shows_title_yesterday), schedules,
                                        getFragmentManager(), false, false, false));
                            }
                        }, false);
                break;

            case TYPE_NOW:
                // selectNowPlaying and selectSoon take no extra argument; their adapters match
                // TYPE_TONIGHT except for the title.
                subscription = UmbrellaApiManager.selectNowPlaying(
                        new AbstractObserver<List<Schedule>>() {
                            @Override
                            public void onNext(final List<Schedule> schedules) {
                                root.findViewById(R.id.pb_items).setVisibility(View.GONE);
                                listView.setAdapter(new ShowsAdapter(
                                        getString(R.string.shows_title_now), schedules,
                                        getFragmentManager(), false, false, true));
                            }
                        });
                break;

            case TYPE_SOON:
                subscription = UmbrellaApiManager.selectSoon(
                        new AbstractObserver<List<Schedule>>() {
                            @Override
                            public void onNext(final List<Schedule> schedules) {
                                root.findViewById(R.id.pb_items).setVisibility(View.GONE);
                                listView.setAdapter(new ShowsAdapter(
                                        getString(R.string.shows_title_soon), schedules,
                                        getFragmentManager(), false, false, true));
                            }
                        });
                break;

            case TYPE_GENRE:
                // Read once here and handed to the request; null if the fragment came from the
                // one-argument newInstance.
                String[] genre = getArguments().getStringArray(GENRE);
                subscription = UmbrellaApiManager.selectForGenres(
                        new AbstractObserver<List<Schedule>>() {
                            @Override
                            public void onNext(final List<Schedule> schedules) {
                                root.findViewById(R.id.pb_items).setVisibility(View.GONE);
                                // The title is read from the arguments when data arrives, not when
                                // the view is built, and this is the only case with the second
                                // adapter flag set.
                                listView.setAdapter(new ShowsAdapter(getArguments().getString(
                                        TITLE), schedules, getFragmentManager(), false, true, true));
                            }
                        }, genre);
                break;

            // No request is made, so subscription stays null and nothing hides pb_items.
            default:
                break;
            }
        }

        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         // The row comes from the adapter through the ListView; the instanceof test limits
         // navigation to Schedule rows, whatever else the adapter may return.
         Object item = listView.getItemAtPosition(position);
         if (item != null && item instanceof Schedule) {
            Intent i = new Intent(this.getActivity(), SubpageActivity.class);
            // The cast lets putExtra take the schedule as a Parcelable or Serializable value.
            i.putExtra("Subpage.extra.show", (Schedule) item);
            this.startActivity(i);
            Log.d("showsfragment", "itemclicked" + position);
         }
	}

    @Override
	public void onDestroyView() {
        super.onDestroyView();
        // subscription is null for unknown types. Cancelling it stops callbacks from touching the
        // views after they are gone; onCreateView makes a new request with the new views.
        if(subscription != null){
            subscription.unsubscribe();
        }
	}
	
}
