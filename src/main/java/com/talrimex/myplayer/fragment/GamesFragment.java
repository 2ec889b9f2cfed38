/*
 * Shows a purple-headed list of games and opens SubpageActivity for the one tapped. onCreateView
 * styles the header, fills the list from Game.getGames(5) through a GamesAdapter and registers the
 * fragment as click listener. onItemClick passes the chosen Game under the "Subpage.extra.game"
 * key.
 */
package com.talrimex.myplayer.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.activity.SubpageActivity;
import com.talrimex.myplayer.adapter.GamesAdapter;
import com.talrimex.myplayer.model.Game;

public class GamesFragment extends Fragment implements AdapterView.OnItemClickListener
{
    private ListView listView;

    /**
     * Takes no arguments; the list content comes from Game.getGames when the view is created.
     */
    public static GamesFragment newInstance()
    {
        return new GamesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_games, container, false);

        TextView tv_header_title = TextView.class.cast(root.findViewById(R.id.tv_header_title));
        tv_header_title.setText(getString(R.string.games_header_title));
        tv_header_title.setTypeface(BaseApplication.FontTelenorBold);
        tv_header_title.setTextColor(Color.WHITE);
        tv_header_title.setPaintFlags(tv_header_title.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        root.findViewById(R.id.ll_header).setBackgroundColor(getResources().getColor(R.color.header_purple));

        TextView tv_header_icon = TextView.class.cast(root.findViewById(R.id.tv_header_icon));
        tv_header_icon.setText(getString(R.string.games_header_icon));
        tv_header_icon.setTypeface(BaseApplication.FontAwesome);
        tv_header_icon.setTextColor(Color.WHITE);

        listView = ListView.class.cast(root.findViewById(R.id.lv_games));
        // The list is handed to the adapter directly, so unlike DeezerFragment there is no
        // subscription to cancel when the view goes away.
        listView.setAdapter(new GamesAdapter(Game.getGames(5), getString(R.string.games_list_title)));
        listView.setOnItemClickListener(this);

        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Object item = listView.getItemAtPosition(position);
        // Anything that is not a Game is ignored; instanceof is also false for null.
        if (item != null && item instanceof Game)
        {
            Intent intent = new Intent(getActivity(), SubpageActivity.class);
            // putExtra accepts Game, so Game must be Parcelable or Serializable; SubpageActivity
            // reads it back under this key.
            intent.putExtra("Subpage.extra.game", (Game) item);
            startActivity(intent);
        }
    }
}
