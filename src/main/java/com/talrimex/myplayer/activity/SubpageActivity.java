/*
 * Shows a detail page for one item passed in by intent extra: a TV show, a video, a music track,
 * an artist, an album or a game. onCreate picks the page type from the extras, starts a fetch for
 * the track, artist or album types, sizes and loads the header image, then calls setupHeader and
 * setupFooter. Each fetch callback calls setupFooter again, which swaps the progress bar for the
 * filled content. onClick dispatches on which view was tapped. Playback state (isPlaying,
 * playingTrack, playingIndex, trackPlay, trackStop) is shared by onClick, onPreviewCompleted,
 * which advances to the next track row, and onPause, which stops playback.
 */
package com.talrimex.myplayer.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.model.Album;
import com.talrimex.myplayer.model.AudioObject;
import com.talrimex.myplayer.model.Game;
import com.talrimex.myplayer.model.PlaylistResponse;
import com.talrimex.myplayer.model.Schedule;
import com.talrimex.myplayer.model.SubpageArtist;
import com.talrimex.myplayer.model.SubpageTrack;
import com.talrimex.myplayer.model.Vod;
import com.talrimex.myplayer.rest.ApiManager;
import com.talrimex.myplayer.rx.AbstractObserver;
import com.talrimex.myplayer.util.GraphicsUtils;
import com.talrimex.myplayer.widget.MediaplayerManager;

/**
 * Acts as the click listener for every interactive view it creates and passes itself to
 * MediaplayerManager.playSong, so onPreviewCompleted is called back when a preview ends.
 */
public class SubpageActivity extends BaseActivity implements View.OnClickListener, MediaplayerManager.PreviewFinishedListener
{
	/**
	 * Page kinds; the value in type selects the branch taken in setupHeader, setupFooter, onClick
	 * and onPreviewCompleted.
	 */
	public static final int TYPE_SHOW = 0;
	public static final int TYPE_VOD = 1;
	public static final int TYPE_DEEZER = 2;
	public static final int TYPE_ARTIST = 3;
	public static final int TYPE_ALBUM = 4;
	public static final int TYPE_GAME = 5;
	/**
	 * Intent extra keys, one per page kind; onCreate checks them in a fixed order and each one
	 * present overwrites type, so the last present one decides the layout.
	 */
	public static final String EXTRA_SHOW = "Subpage.extra.show";
	public static final String EXTRA_VOD = "Subpage.extra.vod";
	public static final String EXTRA_DEEZER = "Subpage.extra.deezer";
	public static final String EXTRA_ARTIST = "Subpage.extra.artist";
	public static final String EXTRA_ALBUM = "Subpage.extra.album";
	public static final String EXTRA_GAME = "Subpage.extra.game";
	/**
	 * Set only in onCreate, before setupHeader and setupFooter read it.
	 */
	private int type;
	/**
	 * Read once at creation; decides both the label of the show/video button and whether tapping
	 * it launches the app or opens its store page.
	 */
	private boolean isMyTVDownloaded;
	/**
	 * LayoutInflater.inflate with a non-null root attaches the layout and returns that root, so
	 * this holds itemContainer and lookups search the whole footer; the music branches test it for
	 * null so the second setupFooter call does not inflate again.
	 */
	private View itemRoot;
	private Schedule show;
	/**
	 * Track details fetched for TYPE_DEEZER; stays null until the response arrives, and
	 * setupFooter shows a progress bar while it is null.
	 */
	private SubpageTrack track;
	/**
	 * The object passed in for TYPE_DEEZER; its id drives the fetch and its preview URL is what
	 * the play button plays.
	 */
	private AudioObject deezer;
	/**
	 * Starts as the object passed in and is replaced by one built from the fetched artist, so the
	 * fan and album counts come from the fetched data.
	 */
	private AudioObject artist;
	private Album album;
	/**
	 * The album extra is a track object; only its album_id is used to fetch, and its picture and
	 * model feed the header image and the artist link.
	 */
	private SubpageTrack albumAo;
	private Game game;
	private Vod vod;
	private LinearLayout itemContainer;
	private LinearLayout playContainer;
	/**
	 * The open/download button of whichever footer layout was built; onClick matches it by
	 * identity.
	 */
	private View button;
	/**
	 * Set only where a play control is inflated (video, track and album pages); it stays null
	 * elsewhere, which is why track-row code checks these for null.
	 */
	private TextView playButtonTv;
	private TextView stopButtonTv;
	/**
	 * Created in onCreate on the main thread; playSong calls are posted to it so they run after
	 * the click handling has returned.
	 */
	private Handler handler;
	/**
	 * True while a preview started from the play button or a row is playing; on album and artist
	 * pages it also means onPreviewCompleted should move on to the next row.
	 */
	private boolean isPlaying;
	/**
	 * The artist's top tracks; null until the artist fetch returns, which keeps the footer in its
	 * loading state.
	 */
	private PlaylistResponse.Tracks artistTop;
	/**
	 * Holds the track rows in the order they were added, so a row's index tag is also its child
	 * index here.
	 */
	private LinearLayout topContainer;
	private View artistContainer;
	private TextView albumTv;
	/**
	 * The start and stop icons of the row marked as playing, kept so they can be reset when
	 * another row starts or the preview ends.
	 */
	private View trackPlay;
	private View trackStop;
	/**
	 * Id of the track whose row is playing, or null when no row is.
	 */
	private String playingTrack;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Checked once here; later clicks reuse this value rather than asking again.
		isMyTVDownloaded = BaseApplication.Instance.isApplicationInstalled("com.talrimex.mytv");
		handler = new Handler();

		//ziskavam veci z intentu
		show = (Schedule) getIntent().getSerializableExtra(EXTRA_SHOW);
		if (show != null)
		{
			type = TYPE_SHOW;
		}

		deezer = (AudioObject) getIntent().getSerializableExtra(EXTRA_DEEZER);
		if (deezer != null)
		{
			type = TYPE_DEEZER;
			// The first setupFooter call at the end of onCreate runs before this answer, showing
			// the loading state; onNext stores the track and calls setupFooter again to fill the
			// content.
			ApiManager.getTrackForSubpage(deezer.id).subscribe(new AbstractObserver<SubpageTrack>() {
				@Override public void onNext(SubpageTrack t)
				{
					track = t;
					setupFooter();
				}
			});
		}

		artist = (AudioObject) getIntent().getSerializableExtra(EXTRA_ARTIST);
		if (artist != null)
		{
			type = TYPE_ARTIST;
			ApiManager.getArtistForSubpage(artist.id).subscribe(new AbstractObserver<SubpageArtist>() {
				@Override public void onNext(SubpageArtist a)
				{
					// The fetched artist replaces the passed one before setupFooter runs again, so
					// the second call reads counts from the fetched record.
					artist = new AudioObject(a.artist);
					artistTop = a.tracks;
					setupFooter();
				}
			});
		}

		albumAo = (SubpageTrack) getIntent().getSerializableExtra(EXTRA_ALBUM);
		if (albumAo != null)
		{
			type = TYPE_ALBUM;
			// Fetches by the album id carried in the passed track; the result goes into album and
			// setupFooter is called again.
			ApiManager.getAlbumForId(albumAo.album_id).subscribe(new AbstractObserver<Album>() {
				@Override public void onNext(Album a)
				{
					album = a;
					setupFooter();
				}
			});
		}

		game = (Game) getIntent().getSerializableExtra(EXTRA_GAME);
		if (game != null)
		{
			type = TYPE_GAME;
		}

		vod = (Vod) getIntent().getSerializableExtra(EXTRA_VOD);
		if (vod != null)
		{
			type = TYPE_VOD;
		}

		//naplnim ten element nas
		getLayoutInflater().inflate(R.layout.activity_sub, baseContainer);
		itemContainer = (LinearLayout) findViewById(R.id.item_ll);
		playContainer = (LinearLayout) findViewById(R.id.item_play_container);

		//header
		setupHeader();
		ImageView image = (ImageView) findViewById(R.id.item_image);
		// The size is written into the image's existing RelativeLayout params, so the image keeps
		// its layout rules and only width and height change.
		Pair<Integer, Integer> size = GraphicsUtils.getImageViewSize(2);
		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)image.getLayoutParams();
		relativeParams.width = size.first;
		relativeParams.height = size.second;
		image.setLayoutParams(relativeParams);
		if (show != null)
		{
			BaseApplication.picasso.load(show.picture_url).transform(GraphicsUtils.getTransformationForOptimizedSquare()).into(image);
		}
		if (deezer != null)
		{
			// Music pictures get a size=big query appended before loading; shows, games and videos
			// load their URLs unchanged.
			BaseApplication.picasso.load(deezer.picture + "?size=big").transform(GraphicsUtils.getTransformationForOptimizedSquare()).into(image);
		}
		if (artist != null)
		{
			BaseApplication.picasso.load(artist.picture + "?size=big").transform(GraphicsUtils.getTransformationForOptimizedSquare()).into(image);
		}
		if (albumAo != null)
		{
			BaseApplication.picasso.load(albumAo.picture + "?size=big").transform(GraphicsUtils.getTransformationForOptimizedSquare()).into(image);
		}
		if (game != null)
		{
			BaseApplication.picasso.load(game.artwork).transform(GraphicsUtils.getTransformationForOptimizedSquare()).into(image);
		}
		if (vod != null)
		{
			BaseApplication.picasso.load(vod.picture).transform(GraphicsUtils.getTransformationForOptimizedSquare()).into(image);
		}

		// For the show, video and game pages this builds the whole footer; for the music pages it
		// shows the loading state until the fetch callback calls it again.
		setupFooter();
	}

	/**
	 * Closes the drawer that opens from the right edge.
	 */
	@Override public void closeDrawer()
	{
		drawerLayout.closeDrawer(Gravity.RIGHT);
	}

	/**
	 * Must run after type is set and after playContainer is found, since it adds the play control
	 * to that container or hides it.
	 */
	private void setupHeader()
	{
		TextView text = (TextView) findViewById(R.id.tv_header_title);
		text.setTypeface(BaseApplication.FontTelenorBold);
		text.setPaintFlags(text.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		// Tapping anywhere on the header bar acts as the back key.
		findViewById(R.id.ll_header).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
		{
			onBackPressed();
		}});

		text = (TextView) findViewById(R.id.tv_header_lead);
		text.setText(getString(R.string.shows_activity_back_icon));
		text.setTypeface(BaseApplication.FontAwesome);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_header_large));
		text.setPaintFlags(text.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

		text = (TextView) findViewById(R.id.tv_header_icon);
		text.setText(getString(R.string.shows_activity_back_text));
		text.setTypeface(BaseApplication.FontTelenorBold);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_header_small));

		// Chooses header colours, title and play-control setup by page kind.
		switch (type)
		{
			case TYPE_SHOW:
			case TYPE_VOD: //tie iba vymeni buttony a play, to sa deje dolu, tuto je to rovnaka farba
				findViewById(R.id.ll_header).setBackgroundDrawable(GraphicsUtils.createBackground(getResources().getColor(R.color.header_grey), getResources().getColor(R.color.button_gray_pressed), getResources().getColor(R.color.button_gray_pressed), false));
				((TextView) findViewById(R.id.tv_header_title)).setText(getString(R.string.shows_header_title));

				TextView playTv = (TextView) findViewById(R.id.item_play_text);
				playTv.setTypeface(BaseApplication.FontTelenorBold);
				playTv.setText(R.string.vod_watch_button_text);


				// Only the video page gets a play control here; the show page hides the play
				// container and its shadow instead.
				if (type == TYPE_VOD)
				{
					View v = getLayoutInflater().inflate(R.layout.play_deezer, null);
					Pair<Integer, Integer> size2 = GraphicsUtils.getImageViewSize(3);
					v.setLayoutParams(new LinearLayout.LayoutParams(size2.first, size2.second));
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_blue_hard));
					playButtonTv = (TextView) v.findViewById(R.id.play_deezer_playButton);
					playButtonTv.setTypeface(BaseApplication.FontAwesome);
					stopButtonTv = (TextView) v.findViewById(R.id.play_deezer_stopButton);
					stopButtonTv.setTypeface(BaseApplication.FontAwesome);
					// Added at index 0 so the control sits before the container's other children;
					// the whole container, not the control, gets the click listener.
					playContainer.addView(v, 0);
					playContainer.setOnClickListener(this);
				}
				else
				{
					playContainer.setVisibility(View.GONE);
					findViewById(R.id.item_play_shadow).setVisibility(View.GONE);
				}
				break;
			case TYPE_DEEZER:
			case TYPE_ARTIST:
			case TYPE_ALBUM:
				findViewById(R.id.ll_header).setBackgroundDrawable(GraphicsUtils.createBackground(getResources().getColor(R.color.header_yellow), getResources().getColor(R.color.button_yellow_pressed), getResources().getColor(R.color.button_yellow_pressed), false));
				((TextView) findViewById(R.id.tv_header_title)).setText(getString(R.string.music_header_title));

				TextView playTv2 = (TextView) findViewById(R.id.item_play_text);
				playTv2.setTypeface(BaseApplication.FontTelenorBold);
				playTv2.setText(R.string.music_preview_button_text);
				playTv2.setTextSize(13);


				// Track and album pages get a play control; the artist page hides it and plays
				// previews only from its track rows.
				if (type == TYPE_DEEZER || type == TYPE_ALBUM)
				{
					View v = getLayoutInflater().inflate(R.layout.play_deezer, null);
					Pair<Integer, Integer> size2 = GraphicsUtils.getImageViewSize(3);
					v.setLayoutParams(new LinearLayout.LayoutParams(size2.first, size2.second));
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_yellow_hard));
					playButtonTv = (TextView) v.findViewById(R.id.play_deezer_playButton);
					playButtonTv.setTypeface(BaseApplication.FontAwesome);
					stopButtonTv = (TextView) v.findViewById(R.id.play_deezer_stopButton);
					stopButtonTv.setTypeface(BaseApplication.FontAwesome);
					playContainer.addView(v, 0);
					playContainer.setOnClickListener(SubpageActivity.this);
				}
				else
				{
					playContainer.setVisibility(View.GONE);
					findViewById(R.id.item_play_shadow).setVisibility(View.GONE);
				}
				break;
			// Game pages use the same purple for all three background states and switch the header
			// texts to white for contrast.
			case TYPE_GAME:
				findViewById(R.id.ll_header).setBackgroundDrawable(GraphicsUtils.createBackground(getResources().getColor(R.color.header_purple), getResources().getColor(R.color.header_purple), getResources().getColor(R.color.header_purple), false));
				((TextView) findViewById(R.id.tv_header_title)).setText(getString(R.string.games_header_title));
				((TextView) findViewById(R.id.tv_header_title)).setTextColor(getResources().getColor(R.color.white));
				((TextView) findViewById(R.id.tv_header_icon)).setTextColor(getResources().getColor(R.color.white));
				((TextView) findViewById(R.id.tv_header_lead)).setTextColor(getResources().getColor(R.color.white));
				findViewById(R.id.item_play_shadow).setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Called once from onCreate and again from each fetch callback; the show, video and game
	 * branches inflate unconditionally because those kinds start no fetch and reach here only
	 * once.
	 */
	private void setupFooter()
	{
		switch (type)
		{
			case TYPE_SHOW:
				itemRoot = getLayoutInflater().inflate(R.layout.subpage_show, itemContainer);
				TextView sub_show_title = (TextView) itemRoot.findViewById(R.id.sub_show_title);
				sub_show_title.setText(show.title);
				sub_show_title.setTypeface(BaseApplication.FontTelenorBold);
				sub_show_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_header_large));

				TextView sub_show_genre = (TextView) itemRoot.findViewById(R.id.sub_show_genre);
				sub_show_genre.setText(show.genre);
				sub_show_genre.setTypeface(BaseApplication.FontTelenorMedium);

				TextView sub_show_channel = (TextView) itemRoot.findViewById(R.id.sub_show_channel);
				sub_show_channel.setText(show.getChannel());
				sub_show_channel.setTypeface(BaseApplication.FontTelenorMedium);

				TextView sub_show_start = (TextView) itemRoot.findViewById(R.id.sub_show_start);
				sub_show_start.setText(show.getTimeString());
				sub_show_start.setTypeface(BaseApplication.FontTelenorMedium);

				TextView sub_show_desc = (TextView) itemRoot.findViewById(R.id.sub_show_description);
				sub_show_desc.setText(show.description);
				sub_show_desc.setTypeface(BaseApplication.FontTelenorRegular);

				TextView sub_show_start_icon  = (TextView) itemRoot.findViewById(R.id.sub_show_start_icon);
				sub_show_start_icon.setTypeface(BaseApplication.FontAwesome);

				TextView sub_show_start_text  = (TextView) itemRoot.findViewById(R.id.sub_show_start_text);
				// The label matches the action in onClick: open the app when it is installed,
				// otherwise go to its store page.
				sub_show_start_text.setText((isMyTVDownloaded) ? getString(R.string.shows_open_text) : getString(R.string.shows_download_button));
				sub_show_start_text.setTypeface(BaseApplication.FontTelenorRegular);

				button = itemRoot.findViewById(R.id.sub_show_open_button);
				button.setOnClickListener(this);

				break;
			case TYPE_VOD:
				itemRoot = getLayoutInflater().inflate(R.layout.subpage_show, itemContainer);
				TextView sub_show_title1 = (TextView) itemRoot.findViewById(R.id.sub_show_title);
				sub_show_title1.setText(vod.title);
				sub_show_title1.setTypeface(BaseApplication.FontTelenorBold);
				sub_show_title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_header_large));

				TextView sub_show_genre1 = (TextView) itemRoot.findViewById(R.id.sub_show_genre);
				sub_show_genre1.setText(vod.genre);
				sub_show_genre1.setTypeface(BaseApplication.FontTelenorMedium);

				TextView sub_show_start1 = (TextView) itemRoot.findViewById(R.id.sub_show_start);
				sub_show_start1.setText(getResources().getString(R.string.vod_item_available));
				sub_show_start1.setTypeface(BaseApplication.FontTelenorMedium);

				// Videos reuse the show layout but have no channel, so that line is hidden.
				itemRoot.findViewById(R.id.sub_show_channel).setVisibility(View.GONE);

				TextView sub_show_desc1 = (TextView) itemRoot.findViewById(R.id.sub_show_description);
				sub_show_desc1.setText(vod.description);
				sub_show_desc1.setTypeface(BaseApplication.FontTelenorRegular);

				TextView sub_show_start_icon1  = (TextView) itemRoot.findViewById(R.id.sub_show_start_icon);
				sub_show_start_icon1.setTypeface(BaseApplication.FontAwesome);

				TextView sub_show_start_text1  = (TextView) itemRoot.findViewById(R.id.sub_show_start_text);
				sub_show_start_text1.setText((isMyTVDownloaded) ? getString(R.string.shows_open_text) : getString(R.string.shows_download_button));
				sub_show_start_text1.setTypeface(BaseApplication.FontTelenorRegular);

				button = itemRoot.findViewById(R.id.sub_show_open_button);
				button.setOnClickListener(this);
				break;
			case TYPE_DEEZER:
				// Inflated only on the first call; the second call finds itemRoot set and only
				// switches the content in.
				if (itemRoot == null)
				{
					itemRoot = getLayoutInflater().inflate(R.layout.subpage_deezer, itemContainer);
				}
				// A null track means the fetch has not answered, so the content is hidden and the
				// progress bar shown.
				if (track == null)
				{
					itemRoot.findViewById(R.id.sub_deezer_content).setVisibility(View.GONE);
					itemRoot.findViewById(R.id.sub_deezer_progressBar).setVisibility(View.VISIBLE);
				}
				else
				{
					itemRoot.findViewById(R.id.sub_deezer_content).setVisibility(View.VISIBLE);
					itemRoot.findViewById(R.id.sub_deezer_progressBar).setVisibility(View.GONE);

					TextView sub_track = (TextView) itemRoot.findViewById(R.id.sub_deezer_track);
					sub_track.setText(track.title);
					sub_track.setTypeface(BaseApplication.FontTelenorMedium);
					sub_track.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_header_large));

					TextView sub_artist = (TextView) itemRoot.findViewById(R.id.sub_deezer_artist);
					sub_artist.setText(track.artist);
					sub_artist.setTypeface(BaseApplication.FontTelenorMedium);

					artistContainer = itemRoot.findViewById(R.id.sub_deezer_artist_container);
					artistContainer.setOnClickListener(this);

					albumTv = (TextView) itemRoot.findViewById(R.id.sub_deezer_album);
					String shortAlbum;
					// Titles over 24 characters keep their first 23 and gain "...": a 30-character
					// title becomes 26 characters, while a 24-character one is shown as is.
					if (track.album.length() > 24) shortAlbum = track.album.substring(0,23) + "...";
					else shortAlbum = track.album;
					albumTv.setText(shortAlbum);
					albumTv.setTypeface(BaseApplication.FontTelenorMedium);

					albumTv.setOnClickListener(this);

					TextView sub_album_icon = (TextView) itemRoot.findViewById(R.id.sub_deezer_album_icon);
					sub_album_icon.setTypeface(BaseApplication.FontAwesome);

					TextView sub_year = (TextView) itemRoot.findViewById(R.id.sub_deezer_year);
					sub_year.setText(track.release);
					sub_year.setTypeface(BaseApplication.FontTelenorMedium);

					TextView sub_genre = (TextView) itemRoot.findViewById(R.id.sub_deezer_genre);
					sub_genre.setText(track.genres);
					sub_genre.setTypeface(BaseApplication.FontTelenorMedium);

					TextView sub_toolbar_start_icon = (TextView) itemRoot.findViewById(R.id.sub_deezer_start_icon);
					sub_toolbar_start_icon.setTypeface(BaseApplication.FontAwesome);

					TextView sub_toolbar_start_text = (TextView) itemRoot.findViewById(R.id.sub_deezer_start_text);
					sub_toolbar_start_text.setTypeface(BaseApplication.FontTelenorRegular);

					button = itemRoot.findViewById(R.id.sub_deezer_open_button);
					button.setOnClickListener(this);

					BaseApplication.picasso.load(track.artist_picture + "?size=big").transform(GraphicsUtils.getTransformationForOptimizedScale(0)).into((ImageView) itemRoot.findViewById(R.id.sub_deezer_artist_image));
				}
				break;
			case TYPE_ARTIST:
				// The static parts use the passed artist on the first call, which runs before the
				// fetch; the second call skips this block and only fills counts and rows.
				if (itemRoot == null)
				{
					itemRoot = getLayoutInflater().inflate(R.layout.subpage_artist, itemContainer);

					TextView sub_toolbar_start_icon = (TextView) itemRoot.findViewById(R.id.sub_deezer_start_icon);
					sub_toolbar_start_icon.setTypeface(BaseApplication.FontAwesome);

					TextView sub_toolbar_start_text = (TextView) itemRoot.findViewById(R.id.sub_deezer_start_text);
					sub_toolbar_start_text.setTypeface(BaseApplication.FontTelenorRegular);

					TextView name = (TextView) itemRoot.findViewById(R.id.sub_artist_name);
					name.setText(artist.title);
					name.setTypeface(BaseApplication.FontTelenorMedium);
					name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_header_very_large));

					TextView top5 = (TextView) itemRoot.findViewById(R.id.sub_artist_top5);
					top5.setTypeface(BaseApplication.FontTelenorBold);

					topContainer = (LinearLayout)itemRoot.findViewById(R.id.sub_artist_tracklist);

					button = itemRoot.findViewById(R.id.sub_deezer_open_button);
					button.setOnClickListener(this);

				}
				// While the top tracks are missing the loading state is shown; once present,
				// counts and rows are filled.
				if (artistTop == null)
				{
					itemRoot.findViewById(R.id.sub_deezer_content).setVisibility(View.GONE);
					itemRoot.findViewById(R.id.sub_deezer_progressBar).setVisibility(View.VISIBLE);
				}
				else
				{
					itemRoot.findViewById(R.id.sub_deezer_content).setVisibility(View.VISIBLE);
					itemRoot.findViewById(R.id.sub_deezer_progressBar).setVisibility(View.GONE);

					TextView fans = (TextView) itemRoot.findViewById(R.id.sub_artist_fans);
					fans.setText(artist.numberOfFans + " " + getResources().getString(R.string.music_item_fans));
					fans.setTypeface(BaseApplication.FontTelenorMedium);

					TextView albums = (TextView) itemRoot.findViewById(R.id.sub_artist_album_count);
					albums.setText(artist.numberOfAlbums + " " + getResources().getString(R.string.music_item_albums));
					albums.setTypeface(BaseApplication.FontTelenorMedium);

					// count numbers the rows from 1 on screen, while the index tag stores count -
					// 1, the zero-based position that onClick and onPreviewCompleted use with
					// getChildAt.
					int count = 1;
					for (PlaylistResponse.Data track : artistTop.data)
					{
						View item = getLayoutInflater().inflate(R.layout.item_artist_track, null);
						TextView trackStart = (TextView) item.findViewById(R.id.item_track_start);
						trackStart.setTypeface(BaseApplication.FontAwesome);
						TextView trackStop = (TextView) item.findViewById(R.id.item_track_stop);
						trackStop.setTypeface(BaseApplication.FontAwesome);

						item.setOnClickListener(this);
						// Tags carry the track data, its stop icon and its start icon, so onClick
						// can act on any row without looking them up again.
						item.setTag(R.id.item_track_first_tag, track);
						item.setTag(R.id.item_track_second_tag, trackStop);
						item.setTag(R.id.item_track_third_tag, trackStart);
						item.setTag(R.id.item_track_index_tag, count -1);

						// Duration is in seconds: 215 gives 3 and 35, shown as "03:35"; 100
						// minutes or more print three minute digits.
						int durationMin = track.duration / 60;
						int durationSec = track.duration % 60;

						((TextView) item.findViewById(R.id.item_track_title)).setText(track.title);
						((TextView) item.findViewById(R.id.item_track_title)).setTypeface(BaseApplication.FontTelenorMedium);
						((TextView) item.findViewById(R.id.item_track_length)).setText(String.format("%02d:%02d", durationMin, durationSec));
						((TextView) item.findViewById(R.id.item_track_length)).setTypeface(BaseApplication.FontTelenorRegular);
						((TextView) item.findViewById(R.id.item_track_number)).setText(String.format("%02d", count));
						((TextView) item.findViewById(R.id.item_track_number)).setTypeface(BaseApplication.FontTelenorBold);
						count++;
						// Rows are appended in order, keeping child index equal to the index tag.
						topContainer.addView(item);
					}
				}
				break;
			case TYPE_ALBUM:
				if (itemRoot == null)
				{
					itemRoot = getLayoutInflater().inflate(R.layout.subpage_album, itemContainer);
				}
				// A null album means the fetch has not answered yet.
				if (album == null)
				{
					itemRoot.findViewById(R.id.sub_album_content).setVisibility(View.GONE);
					itemRoot.findViewById(R.id.sub_album_progressBar).setVisibility(View.VISIBLE);
				}

				else
				{
					itemRoot.findViewById(R.id.sub_album_content).setVisibility(View.VISIBLE);
					itemRoot.findViewById(R.id.sub_album_progressBar).setVisibility(View.GONE);
					TextView name = (TextView) itemRoot.findViewById(R.id.sub_album_name);
					name.setText(album.title);
					name.setTypeface(BaseApplication.FontTelenorMedium);
					name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_header_large));

					TextView artist = (TextView) itemRoot.findViewById(R.id.sub_album_artist);
					artist.setText(album.artist.name);
					artist.setTypeface(BaseApplication.FontTelenorMedium);

					artistContainer = itemRoot.findViewById(R.id.sub_album_artist_container);
					artistContainer.setOnClickListener(this);

					albumTv = (TextView) itemRoot.findViewById(R.id.sub_album_length);
					// Total length in seconds is split into hours and leftover minutes: 4500 gives
					// "1 hours 15 minutes" using the resource words; 2700 gives no hour part, so
					// the text starts with a space before "45"; leftover seconds are dropped.
					int dsecs = album.getTotalLength();
					albumTv.setText(((dsecs / 3600 > 0) ? (dsecs / 3600 + " " + getResources().getString(R.string.music_item_hours)) : "") + " " + ((dsecs % 3600) / 60) + " " + getResources().getString(R.string.music_item_minutes));
					albumTv.setTypeface(BaseApplication.FontTelenorMedium);

					TextView year = (TextView)itemRoot.findViewById(R.id.sub_album_year);
					year.setText(album.getRelease());
					year.setTypeface(BaseApplication.FontTelenorMedium);

					TextView publisher = (TextView)itemRoot.findViewById(R.id.sub_album_publisher);
					publisher.setTypeface(BaseApplication.FontTelenorMedium);
					// Publisher is styled but hidden.
					publisher.setVisibility(View.GONE);

					TextView genre = (TextView)itemRoot.findViewById(R.id.sub_album_genre);
					genre.setText(album.getGenres());
					genre.setTypeface(BaseApplication.FontTelenorMedium);

					TextView startIcon = (TextView)itemRoot.findViewById(R.id.sub_album_start_icon);
					startIcon.setTypeface(BaseApplication.FontAwesome);

					TextView startText = (TextView)itemRoot.findViewById(R.id.sub_album_start_text);
					startText.setTypeface(BaseApplication.FontTelenorRegular);

					button = itemRoot.findViewById(R.id.sub_album_open_button);
					button.setOnClickListener(this);

					BaseApplication.picasso.load(album.artist.picture + "?size=big").transform(GraphicsUtils.getTransformationForOptimizedScale(0)).into((ImageView) itemRoot.findViewById(R.id.sub_album_artist_image));

					// The album tracklist becomes topContainer, so the same row handling in
					// onClick serves album and artist pages.
					topContainer = (LinearLayout) itemRoot.findViewById(R.id.sub_album_tracklist);


					int count = 1;
					for (PlaylistResponse.Data track : album.tracks.data)
					{
						View item = getLayoutInflater().inflate(R.layout.item_artist_track, null);
						TextView trackStart = (TextView) item.findViewById(R.id.item_track_start);
						trackStart.setTypeface(BaseApplication.FontAwesome);
						TextView trackStop = (TextView) item.findViewById(R.id.item_track_stop);
						trackStop.setTypeface(BaseApplication.FontAwesome);

						item.setOnClickListener(this);
						item.setTag(R.id.item_track_first_tag, track);
						item.setTag(R.id.item_track_second_tag, trackStop);
						item.setTag(R.id.item_track_third_tag, trackStart);
						item.setTag(R.id.item_track_index_tag, count -1);

						int durationMin = track.duration / 60;
						int durationSec = track.duration % 60;

						((TextView) item.findViewById(R.id.item_track_title)).setText(track.title);
						((TextView) item.findViewById(R.id.item_track_title)).setTypeface(BaseApplication.FontTelenorMedium);
						((TextView) item.findViewById(R.id.item_track_length)).setText(String.format("%02d:%02d", durationMin, durationSec));
						((TextView) item.findViewById(R.id.item_track_length)).setTypeface(BaseApplication.FontTelenorRegular);
						((TextView) item.findViewById(R.id.item_track_number)).setText(String.format("%02d", count));
						((TextView) item.findViewById(R.id.item_track_number)).setTypeface(BaseApplication.FontTelenorBold);
						count++;
						topContainer.addView(item);
					}

					// -1 marks that no album row is playing yet.
					playingIndex = -1;
				}
				break;
			case TYPE_GAME:
				itemRoot = getLayoutInflater().inflate(R.layout.subpage_game, itemContainer);
				TextView sub_game_title  = (TextView) itemRoot.findViewById(R.id.sub_game_title);
				sub_game_title.setText(game.title);
				sub_game_title.setTypeface(BaseApplication.FontTelenorBold);
				sub_game_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_header_large));

				TextView sub_game_genre = (TextView) itemRoot.findViewById(R.id.sub_game_genre);
				sub_game_genre.setText(game.genre);
				sub_game_genre.setTypeface(BaseApplication.FontTelenorMedium);

				TextView sub_game_price = (TextView) itemRoot.findViewById(R.id.sub_game_price);
				// The price line is a fixed literal rather than a field of game.
				sub_game_price.setText("ingyenes");
				sub_game_price.setTypeface(BaseApplication.FontTelenorMedium);

				TextView sub_game_desc = (TextView) itemRoot.findViewById(R.id.sub_game_description);
				sub_game_desc.setText(game.description);
				sub_game_desc.setTypeface(BaseApplication.FontTelenorRegular);

				TextView sub_download_icon = (TextView) itemRoot.findViewById(R.id.sub_game_download_icon);
				sub_download_icon.setTypeface(BaseApplication.FontAwesome);

				TextView sub_download_text  = (TextView) itemRoot.findViewById(R.id.sub_game_download_text);
				sub_download_text.setTypeface(BaseApplication.FontTelenorBold);

				button = itemRoot.findViewById(R.id.sub_game_download_button);
				button.setOnClickListener(this);
				break;
		}
	}

	/**
	 * Views are matched by identity in turn: play container, open button, artist link, album link;
	 * anything else is treated as a track row carrying the tags set in setupFooter.
	 */
	@Override public void onClick(View v)
	{
		String link;
		if (v == playContainer)
		{
			switch (type)
			{
				// On album pages the play control drives the row logic: while playing it taps the
				// playing row again, which stops it; otherwise it taps the first row, and
				// onPreviewCompleted then walks through the rest.
				case TYPE_ALBUM:
					if (isPlaying)
					{
						playButtonTv.setVisibility(View.VISIBLE);
						stopButtonTv.setVisibility(View.GONE);
						onClick(topContainer.getChildAt(playingIndex));
					}
					else
					{
						playButtonTv.setVisibility(View.GONE);
						stopButtonTv.setVisibility(View.VISIBLE);
						onClick(topContainer.getChildAt(0));
					}
					break;
				case TYPE_VOD:
					//spusti mi to youtube
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vod.youtubeUrl));
					startActivity(intent);
					break;
				case TYPE_DEEZER:
					// The track page toggles one preview: it stops playback, or it starts the
					// preview of the passed object, not of the fetched track.
					if (isPlaying)
					{
						playButtonTv.setVisibility(View.VISIBLE);
						stopButtonTv.setVisibility(View.GONE);
						isPlaying = false;
						MediaplayerManager.stopPlaying();
					}
					else
					{
						playButtonTv.setVisibility(View.GONE);
						stopButtonTv.setVisibility(View.VISIBLE);
						isPlaying = true;
						// Copied into a final local so the posted Runnable can read it.
						final String url = deezer.preview;
						handler.post(new Runnable() { @Override public void run()
						{
							MediaplayerManager.playSong(url, SubpageActivity.this);

						}});
					}
					break;
			}
		}
		else if (v == button)
		{
			switch (type)
			{
				case TYPE_SHOW:
					// Launches the app from the package checked in onCreate, or opens its store
					// page when it is missing.
					if (isMyTVDownloaded)
					{
						startActivity(getPackageManager().getLaunchIntentForPackage("com.talrimex.mytv"));
					}
					else
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.talrimex.mytv")));
					}
					break;
				case TYPE_VOD:
					if (isMyTVDownloaded)
					{
						// Video pages open the video's deep link in the app when installed.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(vod.deepLink)));
					}
					else
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.talrimex.mytv")));
					}
					break;
				case TYPE_ARTIST:
				case TYPE_ALBUM:
				case TYPE_DEEZER:
					String deezerId;
					int deezerType;
					// Id and kind come from whichever object the page shows; album pages always
					// use the album kind with the fetched album's id.
					if (type == TYPE_ARTIST)
					{
						deezerType = artist.type;
						deezerId = artist.id;
					}
					else if (type == TYPE_DEEZER)
					{
						deezerType = deezer.type;
						deezerId = deezer.id;
					}
					else
					{
						deezerId = album.id;
						deezerType = AudioObject.TYPE_ALBUM;
					}

					link = BaseApplication.Instance.isApplicationInstalled("deezer.android.app") ? "deezer://www.deezer.com" : "http://www.deezer.com";
					// 0 radio, 1 track, 2 artist, 3 album
					switch (deezerType)
					{
						case AudioObject.TYPE_ALBUM:
							link += "/album/";
							break;
						case AudioObject.TYPE_ARTIST:
							link += "/artist/";
							break;
						case AudioObject.TYPE_TRACK:
							link += "/track/";
							break;
						case AudioObject.TYPE_RADIO:
							link += "/radio/radio-";
							break;
					}
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link + deezerId)));
					break;
				case TYPE_GAME:
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(game.url)));
					break;
			}

		}
		else if (v == artistContainer)
		{
			// Opens a new page of this activity for the artist, built from the fetched track's
			// model on track pages and from the passed album track's model otherwise.
			Intent intent = new Intent(this, SubpageActivity.class);
			intent.putExtra(EXTRA_ARTIST, new AudioObject(type == TYPE_DEEZER ? track.model : albumAo.model));
			startActivity(intent);
		}
		else if (v == albumTv)
		{
			// Opens a new page of this activity with the current track as the album extra; that
			// page reads album_id from it to fetch the album.
			Intent intent = new Intent(this, SubpageActivity.class);
			intent.putExtra(EXTRA_ALBUM, track);
			startActivity(intent);
		}
		else
		{
			// A tap on the row already playing stops it; a tap on any other row starts that row's
			// preview.
			if (playingTrack != null && playingTrack == ((PlaylistResponse.Data)v.getTag(R.id.item_track_first_tag)).id)
			{
				playingTrack = null;
				((View) v.getTag(R.id.item_track_second_tag)).setVisibility(View.GONE);
				((View) v.getTag(R.id.item_track_third_tag)).setVisibility(View.VISIBLE);
				((TextView) v.findViewById(R.id.item_track_title)).setTextColor(getResources().getColor(R.color.white));
				MediaplayerManager.stopPlaying();

				// If play-all was running it ends here, putting the play control back to its play
				// icon and clearing the index.
				if (isPlaying)
				{
					if (playButtonTv != null && stopButtonTv != null)
					{
						playButtonTv.setVisibility(View.VISIBLE);
						stopButtonTv.setVisibility(View.GONE);
					}
					isPlaying = false;
					playingIndex = -1;
				}
				// No row is marked any more, so onPreviewCompleted and the start branch find
				// nothing to reset.
				trackPlay = null;
				trackStop = null;
			}
			else
			{
				playingTrack = ((PlaylistResponse.Data)v.getTag(R.id.item_track_first_tag)).id;
				// Starting any row counts as playing, so the play control shows stop even when the
				// row was tapped directly.
				isPlaying = true;
				if (playButtonTv != null && stopButtonTv != null)
				{
					playButtonTv.setVisibility(View.GONE);
					stopButtonTv.setVisibility(View.VISIBLE);
				}
				((View) v.getTag(R.id.item_track_third_tag)).setVisibility(View.GONE);
				((View) v.getTag(R.id.item_track_second_tag)).setVisibility(View.VISIBLE);
				// Restores the icons and the title colour of the row that was playing before, if any;
				// both references are set together at the end of this branch, and playingIndex
				// still points at that row here.
				if (trackStop != null)
				{
					if (trackPlay != null)
					{
						trackStop.setVisibility(View.GONE);
						trackPlay.setVisibility(View.VISIBLE);
						((TextView) topContainer.getChildAt(playingIndex).findViewById(R.id.item_track_title)).setTextColor(getResources().getColor(R.color.white));
					}
				}
				// The index is updated only after the previous row's title was reset above,
				// because that reset reads the old index.
				if (isPlaying)
				{
					playingIndex = (Integer) v.getTag(R.id.item_track_index_tag);
				}
				((TextView) v.findViewById(R.id.item_track_title)).setTextColor(getResources().getColor(R.color.button_yellow));

				// Remembered so the next start, a stop or onPreviewCompleted can put this row's
				// icons back.
				trackPlay = (View) v.getTag(R.id.item_track_third_tag);
				trackStop = (View) v.getTag(R.id.item_track_second_tag);
				final String url = ((PlaylistResponse.Data) v.getTag(R.id.item_track_first_tag)).preview;
				// Posted so the player starts after this click returns; the activity is passed as
				// the listener for the end of the preview.
				handler.post(new Runnable() { @Override public void run()
				{
					MediaplayerManager.playSong(url, SubpageActivity.this);
				}});
			}
		}
	}

	/**
	 * Called back through the listener given to playSong once a preview finishes.
	 */
	@Override public void onPreviewCompleted()
	{
		switch (type)
		{
			case TYPE_DEEZER:
				// The track page simply returns its play control to the play state.
				playButtonTv.setVisibility(View.VISIBLE);
				stopButtonTv.setVisibility(View.GONE);
				isPlaying = false;
				break;
			case TYPE_ARTIST:
			case TYPE_ALBUM:
				// The finished row's icons are restored and its references cleared before any next
				// row starts, so the start branch in onClick finds no previous row to reset.
				trackPlay.setVisibility(View.VISIBLE);
				trackStop.setVisibility(View.GONE);
				trackStop = null; trackPlay = null;
				playingTrack = null;
				if (isPlaying)
				{
					((TextView)( topContainer.getChildAt(playingIndex).findViewById(R.id.item_track_title))).setTextColor(getResources().getColor(R.color.white));
					// Moves on while a next row exists: with 5 rows and index 2, row 3 is tapped
					// and starts; at index 4 the test fails, the control returns to play and
					// play-all ends.
					if (playingIndex > -1 && playingIndex < topContainer.getChildCount() - 1)
					{
						playingIndex++;
						onClick(topContainer.getChildAt(playingIndex));
					}
					else
					{
						if (playButtonTv != null && stopButtonTv != null)
						{
							playButtonTv.setVisibility(View.VISIBLE);
							stopButtonTv.setVisibility(View.GONE);
						}
						isPlaying = false;
					}
				}
				break;
		}

	}

	@Override protected void onPause()
	{
		// Playback stops before the screen leaves the foreground, so a preview does not keep
		// playing behind another activity. It stops as a tap on the playing row or on stop does,
		// so the buttons, the row's icons and its title show it stopped on return; the fields are
		// reset so no track counts as playing.
		if (isPlaying || playingTrack != null)
		{
			// A playing row is tapped again, which takes the stop branch for it; on a track page
			// the play control is tapped, which toggles it off.
			if (playingTrack != null)
			{
				onClick(topContainer.getChildAt(playingIndex));
			}
			else if (type == TYPE_DEEZER)
			{
				onClick(playContainer);
			}
			// Stops playback and clears the fields directly as well, so no state survives for the
			// kinds where neither tap above runs.
			MediaplayerManager.stopPlaying();
			isPlaying = false;
			playingTrack = null;
			playingIndex = -1;
		}
		// The superclass pause runs after playback has been stopped.
		super.onPause();
	}

	/**
	 * Child index in topContainer of the playing row, or -1 when none; used to reset its title
	 * colour and to pick the next row.
	 */
	private int playingIndex;
}
