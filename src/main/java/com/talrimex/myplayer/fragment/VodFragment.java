/*
 * Reuses the shared list layout for the VODs: it drops the header and the progress bar, fills the
 * ListView with a VodAdapter over Vod.getRandomVods and handles taps itself. A tap on a row that
 * holds a Vod starts SubpageActivity with that Vod in the intent.
 */
package com.talrimex.myplayer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrimex.myplayer.R;
import com.talrimex.myplayer.activity.SubpageActivity;
import com.talrimex.myplayer.adapter.VodAdapter;
import com.talrimex.myplayer.model.Vod;

/**
 * The VOD page of the TV suggestions: a list without header of the VODs in random order. Tapping a
 * VOD opens its SubpageActivity.
 */
public class VodFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView listView;

    public static VodFragment newInstance() {
        return new VodFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup root = ViewGroup.class
                .cast(inflater.inflate(R.layout.fragment_list, container, false));
        // The header is removed from the view tree, not hidden, so it takes no space.
        root.removeView(root.findViewById(R.id.ll_header));
        // The list is local, so there is nothing to wait for.
        root.findViewById(R.id.pb_items).setVisibility(View.GONE);

        listView = ListView.class.cast(root.findViewById(R.id.lv_items));
        // A new random order is drawn every time the view is created, for example when the pager
        // builds this page again.
        listView.setAdapter(new VodAdapter(Vod.getRandomVods()));
        listView.setOnItemClickListener(this);

        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the list's adapter, so positions match the rows VodAdapter builds.
        Object item = listView.getItemAtPosition(position);
        // The title and the MyTV row hold no Vod.
        if (item instanceof Vod) {
            Intent i = new Intent(getActivity(), SubpageActivity.class);
            // SubpageActivity reads the Vod back under EXTRA_VOD.
            i.putExtra(SubpageActivity.EXTRA_VOD, (Vod) item);
            startActivity(i);
        }
    }
}
