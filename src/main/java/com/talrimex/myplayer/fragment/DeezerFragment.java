/*
 * Shows a list of audio items fetched through ApiManager, with the request and list title picked
 * by the TYPE argument. onCreateView inflates a shared list layout, starts one request for a known
 * type and keeps its Subscription. The observer's onNext installs a DeezerAdapter and hides the
 * progress bar. Only TYPE_MAIN keeps the header, which opens DeezerActivity. onDestroyView cancels
 * the request, and item clicks open SubpageActivity for artists and tracks.
 */
package com.talrimex.myplayer.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.activity.DeezerActivity;
import com.talrimex.myplayer.activity.SubpageActivity;
import com.talrimex.myplayer.adapter.DeezerAdapter;
import com.talrimex.myplayer.model.AudioObject;
import com.talrimex.myplayer.model.Grade;
import com.talrimex.myplayer.rest.ApiManager;
import com.talrimex.myplayer.rx.AbstractObserver;
import com.talrimex.myplayer.util.GraphicsUtils;

import java.util.List;
import java.util.Random;

import rx.Subscription;

public class DeezerFragment extends Fragment implements AdapterView.OnItemClickListener
{
    /**
     * Set by whichever branch of onCreateView runs; stays null when TYPE matches none of the five
     * values, which is why onDestroyView checks it.
     */
    protected Subscription subscription;
    private ListView listView;

    /**
     * Bundle keys: TAG_LINE is the list title for the genre and chart lists, and ID is the value
     * passed as the request argument for those two types.
     */
    public static final String TAG_LINE = "fragment.tagline";
    public static final String ID = "fragment.id";
    public static final String TYPE = "fragment.type";

    /**
     * Values for TYPE; each selects one branch in onCreateView.
     */
    public static final int TYPE_MAIN = 0;
    public static final int TYPE_GENRE = 1;
    public static final int TYPE_MAIN_EXTENDED = 2;
    public static final int TYPE_CHART = 3;
    public static final int TYPE_SIMILAR = 4;

    /**
     * The other factories add their keys to the bundle created here.
     */
    public static DeezerFragment newInstance(int type)
    {
        DeezerFragment fragment = new DeezerFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(DeezerFragment.TYPE, type);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Writes into the bundle that newInstance(type) just attached, before the fragment is added
     * anywhere.
     */
    public static DeezerFragment newInstance(int type, String tagline)
    {
        DeezerFragment fragment = newInstance(type);
        fragment.getArguments().putString(TAG_LINE, tagline);

        return fragment;
    }

    /**
     * For TYPE_GENRE and TYPE_CHART, which read both ID and TAG_LINE.
     */
    public static DeezerFragment newInstance(int type, String id, String tagline)
    {
        DeezerFragment fragment = newInstance(type);
        fragment.getArguments().putString(ID, id);
        fragment.getArguments().putString(TAG_LINE, tagline);

        return fragment;
    }

    /**
     * Uses the caller's bundle as is; without a TYPE key getInt returns 0, and the fragment
     * behaves as TYPE_MAIN.
     */
    public static DeezerFragment newInstance(Bundle bundle)
    {
        DeezerFragment fragment = new DeezerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View root = inflater.inflate(R.layout.fragment_list, container, false);
        listView = ListView.class.cast(root.findViewById(R.id.lv_items));

        // Main list: fixed playlist id with 5 as last argument, a header that opens
        // DeezerActivity, and true as the adapter's last argument, which only this branch passes.
        if(getArguments().getInt(DeezerFragment.TYPE) == TYPE_MAIN){

        subscription = ApiManager.getTracksForPlaylist(new AbstractObserver<List<AudioObject>>()
        {
            @Override
            public void onNext(List<AudioObject> tracks)
            {
                listView.setAdapter(new DeezerAdapter(tracks, getString(R.string.music_list_title), getFragmentManager(), true));
                // The progress view stays visible until a result reaches onNext.
                root.findViewById(R.id.pb_items).setVisibility(View.GONE);
            }
        }, "110386971", 5);

        TextView tv_header_title = TextView.class.cast(root.findViewById(R.id.tv_header_title));
        tv_header_title.setText(getString(R.string.music_header_title));
        tv_header_title.setTypeface(BaseApplication.FontTelenorBold);
        tv_header_title.setTextColor(getResources().getColor(R.color.music_header_text));
        tv_header_title.setPaintFlags(tv_header_title.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        root.findViewById(R.id.ll_header).setBackgroundColor(getResources().getColor(R.color.header_yellow));
        View headerLayout = root.findViewById(R.id.ll_header);
        headerLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(BaseApplication.Instance, DeezerActivity.class));
            }
        });
        headerLayout.setBackgroundDrawable(GraphicsUtils.createBackground(getResources().getColor(R.color.header_yellow),
                getResources().getColor(R.color.button_yellow_pressed),
                getResources().getColor(R.color.button_yellow_pressed), false));

        TextView tv_header_lead = TextView.class.cast(root.findViewById(R.id.tv_header_lead));
        tv_header_lead.setText(getString(R.string.shows_header_lead));
        tv_header_lead.setTypeface(BaseApplication.FontTelenorBold);
        tv_header_lead.setPaintFlags(tv_header_lead.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        TextView tv_header_icon = TextView.class.cast(root.findViewById(R.id.tv_header_icon));
        tv_header_icon.setText(getString(R.string.shows_header_icon_plus));
        tv_header_icon.setTypeface(BaseApplication.FontAwesome);

            listView.setOnItemClickListener(this);
        }

        else if(getArguments().getInt(DeezerFragment.TYPE) == TYPE_GENRE)
        {

            root.findViewById(R.id.ll_header).setVisibility(View.GONE);

            // Genre list: artists for the value under ID, titled with TAG_LINE.
            subscription = ApiManager.getArtistsForGenre(new AbstractObserver<List<AudioObject>>()
            {
                @Override
                public void onNext(List<AudioObject> audioObjects)
                {
                    listView.setAdapter(new DeezerAdapter(audioObjects, getArguments().getString(TAG_LINE), getFragmentManager(), false));
                    root.findViewById(R.id.pb_items).setVisibility(View.GONE);
                }
            }, getArguments().getString(ID));


            listView.setOnItemClickListener(this);
        }
        else if(getArguments().getInt(DeezerFragment.TYPE) ==  TYPE_MAIN_EXTENDED)
        {

            root.findViewById(R.id.ll_header).setVisibility(View.GONE);

            // Same playlist id as TYPE_MAIN but with 10 instead of 5, no header, and false for the
            // adapter's last argument.
            subscription = ApiManager.getTracksForPlaylist(new AbstractObserver<List<AudioObject>>()
            {
                @Override
                public void onNext(List<AudioObject> tracks)
                {
                    listView.setAdapter(new DeezerAdapter(tracks, getString(R.string.music_list_title), getFragmentManager(), false));
                    root.findViewById(R.id.pb_items).setVisibility(View.GONE);
                }
            }, "110386971", 10);


            listView.setOnItemClickListener(this);
        }
        else if(getArguments().getInt(DeezerFragment.TYPE) ==  TYPE_CHART)
        {

            root.findViewById(R.id.ll_header).setVisibility(View.GONE);

            // Chart for the value under ID, titled with TAG_LINE.
            subscription = ApiManager.getChartsForGenre(new AbstractObserver<List<AudioObject>>()
            {
                @Override
                public void onNext(List<AudioObject> tracks)
                {
                    listView.setAdapter(new DeezerAdapter(tracks, getArguments().getString(TAG_LINE), getFragmentManager(), false));
                    root.findViewById(R.id.pb_items).setVisibility(View.GONE);
                }
            }, getArguments().getString(ID));


            listView.setOnItemClickListener(this);
        }
        else if(getArguments().getInt(DeezerFragment.TYPE) ==  TYPE_SIMILAR)
        {
            root.findViewById(R.id.ll_header).setVisibility(View.GONE);


            // Picks a random entry of the static DeezerActivity.grades list, e.g. nextInt(4) gives
            // an index from 0 to 3; the list must be non-empty because nextInt(0) throws
            // IllegalArgumentException, and the entry's getObject() must be an AudioObject for the
            // cast below.
            Grade grade = DeezerActivity.grades.get(new Random().nextInt(DeezerActivity.grades.size()));

             subscription = ApiManager.getSimilarArtists(new AbstractObserver<List<AudioObject>>()
            {
                @Override
                public void onNext(List<AudioObject> audioObjects)
                {
                    listView.setAdapter(new DeezerAdapter(audioObjects, getString(R.string.tag_line_similar), getFragmentManager(), false));
                    root.findViewById(R.id.pb_items).setVisibility(View.GONE);
                }
            }, String.valueOf(((AudioObject)grade.getObject()).id) );


            listView.setOnItemClickListener(this);
        }
        // An unknown TYPE returns the bare layout, with its progress view still showing and no
        // request started.
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Object item = listView.getItemAtPosition(position);
        if (item != null && item instanceof AudioObject)
        {
            Intent intent = new Intent(getActivity(), SubpageActivity.class);

            // The extra key SubpageActivity receives depends on the item type: 2 sends it as an
            // artist, 1 under the deezer key. Albums (3) and radios (0) put no extra, so no page
            // opens for them.
            if(((AudioObject) item).type == AudioObject.TYPE_ARTIST)
            {
                intent.putExtra("Subpage.extra.artist", (AudioObject) item);
            }
            else if(((AudioObject) item).type == AudioObject.TYPE_TRACK)
            {
                intent.putExtra("Subpage.extra.deezer", (AudioObject) item);
            }
            else if(((AudioObject) item).type == AudioObject.TYPE_ALBUM)
            {
                Toast.makeText(getActivity(), "ez album",
                        Toast.LENGTH_SHORT).show();
            }
            // getExtras() stays null when no branch above put an extra.
            if (intent.getExtras() != null)
            {
                startActivity(intent);
            }
        }
    }

    /**
     * Cancels the request, so a reply that arrives after the view is gone touches nothing;
     * onCreateView makes a new one when the view is built again.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (subscription != null)
        {
            subscription.unsubscribe();
        }
    }
}
