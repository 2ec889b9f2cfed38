/*
 * Builds the rows of a list that shows a title, a run of music items and, optionally, two trailing
 * rows: a promo card and a row that opens or installs the external music app. Position 0 is always
 * the title, and tracks take positions 1 to n. getItemViewType maps each position to a row kind,
 * and getView uses that kind to pick a layout. The app-installed flag is read once in the
 * constructor. It decides the order of the trailing rows, what the download row shows and what its
 * click does. Track rows keep their child views in a holder stored as the view tag, so recycled
 * rows skip the lookups.
 */
package com.talrimex.myplayer.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.dialog.PromoDialogFragment;
import com.talrimex.myplayer.model.AudioObject;
import com.talrimex.myplayer.util.GraphicsUtils;

import java.util.List;

public class DeezerAdapter extends BaseAdapter {
	
	/**
	 * View type codes returned by getItemViewType. TYPE_TITLE also serves as the title's position
	 * in getItem, since the title always sits at position 0.
	 */
	protected static final int TYPE_TITLE = 0;
	protected static final int TYPE_TRACK = 1;
	protected static final int TYPE_PROMO = 2;
	protected static final int TYPE_DOWNLOAD = 3;
	
	protected final List<AudioObject> items;
	protected final String title;
	/**
	 * When true, two extra rows follow the tracks. getCount and getViewTypeCount both depend on
	 * it, so it stays fixed for the adapter's life.
	 */
	protected final boolean withPromo;
	protected final FragmentManager fragmentManager;
	/**
	 * Read once at construction. Installing or removing the app afterwards has no effect until a
	 * new adapter is created.
	 */
	protected final boolean isDeezerDownloaded;
	
	public DeezerAdapter(final List<AudioObject> tracks, final String tagLine, final FragmentManager fm, final boolean promo) {
		this.items = tracks;
		this.title = tagLine;
		this.withPromo = promo;
		this.fragmentManager = fm;
		isDeezerDownloaded = BaseApplication.Instance.isApplicationInstalled("deezer.android.app");
	}

	@Override
	public int getCount() {
		// The extra rows are the title plus, with promo, the promo and download rows. For example,
		// 5 tracks give 8 rows with promo and 6 without.
		return items.size() + (withPromo ? 3 : 1);
	}

	@Override
	public AudioObject getItem(int position) {
		// Returns null for the title and for the trailing rows. With 5 tracks, position 3 gives
		// items.get(2), while positions 0, 6 and 7 give null.
		return (position == TYPE_TITLE ? null : position - 1 >= items.size() ? null : items.get(position - 1));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Views are recycled per type, so this count must cover every value getItemViewType can
		// return: types 0 and 1 without promo, 0 to 3 with it.
		return withPromo ? 4 : 2;
	}

	@Override
	public int getItemViewType(int position) {
		if(position == 0) {
			return TYPE_TITLE;
		}
		else if(withPromo) {
			// when Deezer is installed the promo and download rows swap places
			if(position == items.size() + 2) {
				// Worked example with 5 tracks and the app missing: position 6 is the promo row
				// and position 7 is the download row.
				return isDeezerDownloaded ? TYPE_PROMO : TYPE_DOWNLOAD;
			}
			else if(position == items.size() + 1) {
				return isDeezerDownloaded ? TYPE_DOWNLOAD : TYPE_PROMO;
			}
			else {
				return TYPE_TRACK;
			}
		}
		else {
			return TYPE_TRACK;
		}
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final int type = getItemViewType(position);
		
		if(type == TYPE_TITLE) {
			
			// A recycled view always comes from a row of the same type, so the cast holds. Styling
			// runs only for a new TextView, and on reuse only the text is reset.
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
		else if(type == TYPE_PROMO) {
			
			View vPromo = convertView;
			if(vPromo == null) {
				// The promo row carries no per-position data. Fonts and click listeners are
				// therefore set only when the row is inflated, and a recycled view is returned
				// unchanged.
				vPromo = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deezer_promo, null);
				
				final TextView tvPromoTitle = TextView.class.cast(vPromo.findViewById(R.id.tv_promo_title));
				tvPromoTitle.setTypeface(BaseApplication.FontTogether);
				
				final TextView tvPromoText = TextView.class.cast(vPromo.findViewById(R.id.tv_promo_text));
				tvPromoText.setTypeface(BaseApplication.FontTelenorMedium);	
				
				final TextView tvPromoButton = TextView.class.cast(vPromo.findViewById(R.id.tv_promo_button));
				tvPromoButton.setTypeface(BaseApplication.FontTelenorRegular);
				tvPromoButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(final View v) {
						// Both promo buttons show a PromoDialogFragment through the constructor's
						// FragmentManager under the same tag. This button uses the test type and
						// the extra button uses the plain type.
						final PromoDialogFragment fragment = PromoDialogFragment.newInstance(PromoDialogFragment.TYPE_DEEZER_TEST);
						fragment.show(fragmentManager, PromoDialogFragment.class.getName());
					}
				});
				
				// start extra
				vPromo.findViewById(R.id.ll_promo_extra).setVisibility(View.VISIBLE);
				
				final TextView tvPromoExtraTitle = TextView.class.cast(vPromo.findViewById(R.id.tv_promo_extra_title));
				tvPromoExtraTitle.setTypeface(BaseApplication.FontTelenorMedium);
				
				final TextView tvPromoExtraHeadline = TextView.class.cast(vPromo.findViewById(R.id.tv_promo_extra_headline));
				tvPromoExtraHeadline.setTypeface(BaseApplication.FontTogether);
				
				final TextView tvPromoExtraButton = TextView.class.cast(vPromo.findViewById(R.id.tv_promo_extra_button_text));
				tvPromoExtraButton.setTypeface(BaseApplication.FontTelenorMedium);
				tvPromoExtraButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						final PromoDialogFragment fragment = PromoDialogFragment.newInstance(PromoDialogFragment.TYPE_DEEZER);
						fragment.show(fragmentManager, PromoDialogFragment.class.getName());
					}
				});
				
				// keep the vertical padding after replacing the background
				final int paddingTop = tvPromoExtraButton.getPaddingTop();
				final int paddingBottom = tvPromoExtraButton.getPaddingBottom();
				tvPromoExtraButton.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.button_deezer_promo_2));
				tvPromoExtraButton.setTextScaleX(0.9f);
				tvPromoExtraButton.setPadding(0, paddingTop, 0, paddingBottom);
				
			}
			return vPromo;
		}
		else if(type == TYPE_DOWNLOAD) {
			View vDownload = convertView;
			if(vDownload == null) {
				vDownload = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, null);
				
				// When the app is installed, the text and icon are hidden and the button is
				// relabelled with the open string. Otherwise the three views only get their fonts.
				if(isDeezerDownloaded) {
					vDownload.findViewById(R.id.tv_music_download_text).setVisibility(View.GONE);
					vDownload.findViewById(R.id.tv_music_download_button_icon).setVisibility(View.GONE);
					final TextView button = TextView.class.cast(vDownload.findViewById(R.id.tv_music_download_button));
					button.setTypeface(BaseApplication.FontTelenorMedium);
					button.setText(parent.getContext().getString(R.string.music_open_button));
				}
				else {
				
					final TextView tvDownloadText = TextView.class.cast(vDownload.findViewById(R.id.tv_music_download_text));
					tvDownloadText.setTypeface(BaseApplication.FontTelenorRegular);
					
					final TextView tvDownloadIcon = TextView.class.cast(vDownload.findViewById(R.id.tv_music_download_button_icon));
					tvDownloadIcon.setTypeface(BaseApplication.FontAwesome);
					
					final TextView tvDownloadButton = TextView.class.cast(vDownload.findViewById(R.id.tv_music_download_button));
					tvDownloadButton.setTypeface(BaseApplication.FontTelenorMedium);
				}
				
				final View button = vDownload.findViewById(R.id.fl_music_deezer);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// Uses the same flag as the layout. If installed, the app starts through
						// its launch intent; if not, its store page opens with ACTION_VIEW.
						if(isDeezerDownloaded) {
							final Intent intent = BaseApplication.Instance.getPackageManager().getLaunchIntentForPackage("deezer.android.app");
							parent.getContext().startActivity(intent);
						}
						else {
							final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=deezer.android.app"));
							parent.getContext().startActivity(intent);
						}
					}
				});
				
				// keep the vertical padding after replacing the background
				final int paddingTop = button.getPaddingTop();
				final int paddingBottom = button.getPaddingBottom();
				button.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.button_deezer_promo_2));
				button.setPadding(0, paddingTop, 0, paddingBottom);
				
			}
			return vDownload;
		}
		else {
			TrackViewHolder viewHolder = null;
			View vTrack = convertView;
			if(vTrack == null) {
				// The track layout is inflated once per recycled view. Its children are looked up
				// here and cached in a TrackViewHolder on the view's tag.
				vTrack = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audioobject, null);
				
				viewHolder = new TrackViewHolder();
				
				viewHolder.title = TextView.class.cast(vTrack.findViewById(R.id.tv_audio_object_title));
				viewHolder.title.setTypeface(BaseApplication.FontTelenorBold);
				viewHolder.artist = TextView.class.cast(vTrack.findViewById(R.id.tv_audio_object_artist));
				viewHolder.artist.setTypeface(BaseApplication.FontTelenorRegular);
				viewHolder.image = ImageView.class.cast(vTrack.findViewById(R.id.iv_audio_object));
				viewHolder.fans = TextView.class.cast(vTrack.findViewById(R.id.tv_audio_object_fans));
				viewHolder.fans.setTypeface(BaseApplication.FontTelenorRegular);
				
				// The image size comes from GraphicsUtils for index 0 and is applied once, at
				// inflate time.
				final Pair<Integer, Integer> pair = GraphicsUtils.getImageViewSize(0);
				viewHolder.image.getLayoutParams().width = pair.first;
				viewHolder.image.getLayoutParams().height = pair.second;
				
				vTrack.setTag(viewHolder);
			}
			else {
				viewHolder = TrackViewHolder.class.cast(vTrack.getTag());
			}
			
			// The index is shifted by one because the title occupies position 0.
			final AudioObject audioObject = items.get(position - 1);
			
			viewHolder.title.setText(audioObject.title);
			// Artist items show an album count and a fan count, and other items show their
			// subtitle. The fans text is cleared for non-artists because a recycled row may still
			// hold an earlier artist's count.
			viewHolder.artist.setText(audioObject.type == AudioObject.TYPE_ARTIST ? audioObject.numberOfAlbums + " album" : audioObject.subtitle);
			if(audioObject.type == AudioObject.TYPE_ARTIST) {
				viewHolder.fans.setText(audioObject.numberOfFans + " rajong\u00f3");
			}
			else {
				viewHolder.fans.setText("");
			}
			
			// A size query is appended to the picture URL. Loading into the holder's ImageView
			// replaces whatever picture the recycled row was showing.
			BaseApplication.picasso.load(audioObject.picture + "?size=big").transform(GraphicsUtils.getTransformationForOptimizedScale(0)).into(viewHolder.image);
			
			return vTrack;
		}
	}
	
	/**
	 * Holds the child views of one inflated track row so getView can rebind them without calling
	 * findViewById again.
	 */
	protected static class TrackViewHolder {
		public TextView title;
		public TextView artist;
		public TextView fans;
		public ImageView image;
	}

}
