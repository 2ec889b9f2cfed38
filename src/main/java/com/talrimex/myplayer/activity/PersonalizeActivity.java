/*
 * Runs a step-by-step genre personalization flow by swapping fragments from
 * PersonalizerViewAdapter into one container as the user taps done or presses back. currentPos
 * holds the step on screen. onClick picks the next step from the current one and from whether the
 * selections kept in BaseApplication are empty, saving them through SharedPrefManager. When the
 * next index is not below the adapter's count, it saves both selections and opens MainActivity.
 * onBackPressed walks the same steps in reverse.
 */
package com.talrimex.myplayer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.adapter.PersonalizerViewAdapter;
import com.talrimex.myplayer.model.Genre;
import com.talrimex.myplayer.model.GenreTypes;
import com.talrimex.myplayer.model.umbrella.User;
import com.talrimex.myplayer.rx.AbstractObserver;
import com.talrimex.myplayer.util.SharedPrefManager;
import com.talrimex.myplayer.util.Slog;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class PersonalizeActivity extends FragmentActivity implements View.OnClickListener
{

	/**
	 * Static, so both lists are shared by every instance; onCreate replaces them from preferences
	 * whenever either one is empty.
	 */
	public static List<Genre> mytvGenres = new ArrayList<Genre>();
	public static List<Genre> deezerGenres = new ArrayList<Genre>();

	private PersonalizerViewAdapter adapter;

	/**
	 * Step indexes passed to adapter.getItem. onClick also uses 4 as its end value, so with an
	 * adapter of four pages the value 4 equals getCount and ends the flow.
	 */
	public static final int TYPE_SELECT_MYTV = 0;
	public static final int TYPE_CHOOSE_MYTV = 1;
	public static final int TYPE_SELECT_DEEZER = 2;
	public static final int TYPE_CHOOSE_DEEZER = 3;

	/**
	 * Starts at step 0 to match the fragment onCreate shows first; it is changed only through
	 * setCurrentPos.
	 */
	private int currentPos = 0;



	/**
	 * Only logs the name of each received user; completion and errors are ignored.
	 */
	public static Observer<User> userObserver = new AbstractObserver<User>()
	{
		@Override
		public void onCompleted()
		{
		}

		@Override
		public void onError(Throwable throwable)
		{
		}

		@Override
		public void onNext(User user)
		{
			Log.d("lofasz", "user:" + user.name);
		}
	};


	private Slog log;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personalize);
		log = new Slog("PersonalizeActivity");

		// One empty list is enough to reload both, and the list objects are replaced rather than
		// filled.
		if (mytvGenres.isEmpty() || deezerGenres.isEmpty())
		{
			mytvGenres = SharedPrefManager.loadGenreList(GenreTypes.SHOW_ALL);
			deezerGenres = SharedPrefManager.loadGenreList(GenreTypes.DEEZER_ALL);
		}


		TextView tvTitle = (TextView) findViewById(R.id.personalize_title);
		TextView tvDone = (TextView) findViewById(R.id.done_text);
		TextView tvIcon = (TextView) findViewById(R.id.done_icon);


		tvTitle.setTypeface(BaseApplication.FontTelenorRegular);
		tvDone.setTypeface(BaseApplication.FontTelenorBold);
		tvIcon.setTypeface(BaseApplication.FontAwesome);

		tvDone.setOnClickListener(this);
		tvIcon.setOnClickListener(this);

		adapter = new PersonalizerViewAdapter(getSupportFragmentManager());


		// Step 0 is shown directly without setCurrentPos, because currentPos already holds 0 from
		// its initializer.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.personalization_container, adapter.getItem(0)).commit();

	}

	/**
	 * Switches the header between two looks: background color, title text, and black or white text
	 * on the title and both done views.
	 */
	public void setHeaderStyle(boolean isDeezer)
	{
		findViewById(R.id.header).setBackgroundColor(getResources().getColor(isDeezer ? R.color.header_yellow : R.color.header_blue));
		((TextView)findViewById(R.id.personalize_title)).setText(isDeezer ? getString(R.string.p_genre_deezer_header) : getString(R.string.p_genre_show_header));
		((TextView)findViewById(R.id.personalize_title)).setTextColor(isDeezer ? Color.BLACK : Color.WHITE);
		((TextView)findViewById(R.id.done_icon)).setTextColor(isDeezer ? Color.BLACK : Color.WHITE);
		((TextView)findViewById(R.id.done_text)).setTextColor(isDeezer ? Color.BLACK : Color.WHITE);
	}

	@Override
	public void onClick(View v)
	{
		// Stays 0 if currentPos matches no case, which sends the flow back to the first step.
		int next = 0;

		switch (currentPos)
		{
			case TYPE_SELECT_MYTV:
				// With no show genres selected, the choosing step is skipped. For example, an
				// empty selection at step 0 goes straight to step 2, and nothing is saved at that
				// point.
				if (BaseApplication.selectedMytvGenres.size() > 0)
				{
					next = TYPE_CHOOSE_MYTV;
					SharedPrefManager.saveGenreList(GenreTypes.SHOW_SELECTED, BaseApplication.selectedMytvGenres);
				}
				else
					next = TYPE_SELECT_DEEZER;
				break;
			case TYPE_CHOOSE_MYTV:
				next = TYPE_SELECT_DEEZER;
				break;
			case TYPE_SELECT_DEEZER:
				if (BaseApplication.selectedDeezerGenres.size() > 0)
				{
					next = TYPE_CHOOSE_DEEZER;
					SharedPrefManager.saveGenreList(GenreTypes.DEEZER_SELECTED, BaseApplication.selectedDeezerGenres);
				}
				else
					next = 4;
				break;
			case TYPE_CHOOSE_DEEZER:
				next = 4;
				break;
		}

		if (next < adapter.getCount())
			setCurrentPos(next);
		else
		{
			// Both selections are saved again here, so the latest state is stored even when a step
			// was skipped.
			SharedPrefManager.saveGenreList(GenreTypes.SHOW_SELECTED, BaseApplication.selectedMytvGenres);
			SharedPrefManager.saveGenreList(GenreTypes.DEEZER_SELECTED, BaseApplication.selectedDeezerGenres);
			Intent i = new Intent(this, MainActivity.class);
			// getExtras is null when the launching intent carried no extras. Extras are forwarded
			// only when the widget flag is set.
			if (getIntent().getExtras() != null)
			{
				if (getIntent().getExtras().getBoolean("UmbrellaMainActivityBundleFromWidget", false))
				{
					i.putExtras(getIntent().getExtras());
				}
			}

			startActivity(i);
			// Finished so that back from MainActivity does not return to these steps.
			finish();
		}
	}


	@Override
	public void onBackPressed()
	{
		// Mirrors onClick. From step 2 it returns to step 1 only if show genres were selected,
		// since step 1 is skipped otherwise. Step 0 falls to default and closes the activity.
		switch (currentPos)
		{
			case TYPE_CHOOSE_MYTV:
				setCurrentPos(TYPE_SELECT_MYTV);
				break;
			case TYPE_SELECT_DEEZER:
				if (BaseApplication.selectedMytvGenres.size() > 0)
					setCurrentPos(TYPE_CHOOSE_MYTV);
				else
					setCurrentPos(TYPE_SELECT_MYTV);
				break;
			case TYPE_CHOOSE_DEEZER:
				setCurrentPos(TYPE_SELECT_DEEZER);
				break;
			default:
				super.onBackPressed();
		}
	}

	/**
	 * A committed transaction is applied asynchronously, so currentPos is updated before the new
	 * fragment is actually attached.
	 */
	public void setCurrentPos(int pos)
	{
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.personalization_container, adapter.getItem(pos)).commit();

		currentPos = pos;
	}
}
