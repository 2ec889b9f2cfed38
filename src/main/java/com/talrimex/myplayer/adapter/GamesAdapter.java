/*
 * Adapts a list of games to a list view. A title text row sits at position 0, and each game
 * follows at its index plus one. Game rows show a title and a square artwork image sized from the
 * screen width. Their child views are cached in a holder on the view tag for recycling.
 */
package com.talrimex.myplayer.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.model.Game;
import com.talrimex.myplayer.util.GraphicsUtils;

import java.util.List;

public class GamesAdapter extends BaseAdapter {
	
	protected static final int TYPE_TITLE = 0;
	protected static final int TYPE_GAME = 1;
	
	protected final List<Game> items;
	protected final String title;
	
	public GamesAdapter(final List<Game> games, final String title) {
		this.items = games;
		this.title = title;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the title. Every other position is a game row.
		return position == TYPE_TITLE ? TYPE_TITLE : TYPE_GAME;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		// One extra row for the title.
		return items.size() + 1;
	}

	@Override
	public Game getItem(int position) {
		// Returns null for the title row and for any position past the last game.
		return position == TYPE_TITLE ? null : position - 1 >= items.size() ? null : items.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final int type = getItemViewType(position);
		
		if(type == TYPE_TITLE) {
			// The title view is created and styled only when no recycled view is passed in. On
			// reuse only its text is set.
			TextView tvTitle = TextView.class.cast(convertView);
			if(convertView == null) {
				tvTitle = new TextView(parent.getContext());
				tvTitle.setTextColor(Color.WHITE);
				tvTitle.setTypeface(BaseApplication.FontTelenorLight);
				tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getContext().getResources().getDimensionPixelSize(R.dimen.font_xl));
				tvTitle.setPadding(0, GraphicsUtils.convertDpToPx(24), 0, GraphicsUtils.convertDpToPx(12));
			}
			tvTitle.setText(title);
			return tvTitle;
		}
		else {
		
			GameViewHolder viewHolder = null;
			View vGame = convertView;
			if(vGame == null) {
				vGame = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game, null);
				
				viewHolder = new GameViewHolder();
				
				viewHolder.title = TextView.class.cast(vGame.findViewById(R.id.tv_game_title));
				viewHolder.title.setTypeface(BaseApplication.FontTelenorBold);
				viewHolder.image = ImageView.class.cast(vGame.findViewById(R.id.iv_game));
				
				// The image is a square whose side is a fixed fraction of the screen width. For
				// example, 1080 px gives about 342 px. It is set once, at inflate time.
				final float width = 0.316666666666f * parent.getContext().getResources().getDisplayMetrics().widthPixels;
				viewHolder.image.getLayoutParams().width = (int) width;
				viewHolder.image.getLayoutParams().height = (int) width;
				
				vGame.setTag(viewHolder);
			}
			else {
				viewHolder = GameViewHolder.class.cast(vGame.getTag());
			}
			
			// Games are shifted by one because the title occupies position 0.
			final Game currentGame = items.get(position - 1);
			
			viewHolder.title.setText(currentGame.title);
			// The artwork field is passed as a drawable resource id.
			viewHolder.image.setImageResource(currentGame.artwork);
			return vGame;
		}
	}
	
	protected static class GameViewHolder {
		public TextView title;
		public ImageView image;
	}

}
