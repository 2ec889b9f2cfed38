/*
 * Builds the side drawer menu: six rows that open a screen, move the host's pager or flip a
 * notification preference, plus a close button. onCreateView inflates the layout, keeps the rows
 * and labels in fields, tags four rows with the class name of the screen they open and sends all
 * six row clicks to onClick. onClick first compares a row's tag with the host activity's class, so
 * choosing the screen already shown only closes the drawer. Other choices start an activity and
 * then close the drawer. The notification row alone keeps the drawer open; it shares the selected
 * flag with showNotification, which needs the circle and label fields to be set first.
 */
package com.talrimex.myplayer.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.activity.BaseActivity;
import com.talrimex.myplayer.activity.BasePeekViewPagerActivity;
import com.talrimex.myplayer.activity.DeezerActivity;
import com.talrimex.myplayer.activity.InformationActivity;
import com.talrimex.myplayer.activity.MainActivity;
import com.talrimex.myplayer.activity.PersonalizeActivity;
import com.talrimex.myplayer.activity.ShowsActivity;
import com.talrimex.myplayer.model.Genre;
import com.talrimex.myplayer.util.PageType;
import com.talrimex.myplayer.util.SharedPrefManager;
import com.talrimex.myplayer.util.Slog;
import com.talrimex.myplayer.widget.TeleCircle;

/**
 * Acts as the click listener for all six menu rows; the close button has its own listener.
 */
public class MenuFragment extends Fragment implements View.OnClickListener {

  /**
   * Holds the notification circle, which is built in code rather than taken from the layout.
   */
  private FrameLayout circle_container;

  private LinearLayout menu_item_suggest_tv;

  private LinearLayout menu_item_suggest_music;

  private LinearLayout menu_item_suggest_game;

  private LinearLayout menu_item_personalize;

  private LinearLayout menu_item_notification;

  private LinearLayout menu_item_information;

  private TextView menu_item_music_text;

  private TextView menu_item_tv_text;

  private TextView menu_item_game_text;

  private TextView menu_item_personalize_text;

  private TextView menu_item_notification_text;

  private TextView menu_item_information_text;

  private TextView myplayer;
  
  private TextView telenor;

  /**
   * The arrow and icon labels are text views that get the icon font in onCreateView.
   */
  private TextView tv_icon;

  private TextView music_icon;

  private TextView game_icon;
  
  private TextView perso_icon;
  
  private TextView info_icon;

  private TeleCircle notification_circle;

  /**
   * Notification toggle state, read back from SharedPrefManager for every new view.
   */
  private boolean selected = false;

  Slog logger;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    logger = new Slog(getClass().getSimpleName());

    View root = inflater.inflate(R.layout.fragment_menu, container, false);
    // Looked up only so it can be hidden near the end of onCreateView.
    TextView version_text = (TextView) root.findViewById(R.id.menu_dev_text); 

    circle_container = (FrameLayout) root.findViewById(R.id.circle_container);

    menu_item_suggest_tv = (LinearLayout) root.findViewById(R.id.menu_item_suggest_tv);
    menu_item_suggest_music = (LinearLayout) root.findViewById(R.id.menu_item_suggest_music);
    menu_item_suggest_game = (LinearLayout) root.findViewById(R.id.menu_item_suggest_game);
    menu_item_personalize = (LinearLayout) root.findViewById(R.id.menu_item_personalize);
    menu_item_notification = (LinearLayout) root.findViewById(R.id.menu_item_notification);
    menu_item_information = (LinearLayout) root.findViewById(R.id.menu_item_information);

    // Only these four rows carry a tag, and onClick uses it to spot the screen that is already
    // showing. The game and notification rows have no tag, so a tap on them always reaches the
    // switch.
    menu_item_suggest_tv.setTag(ShowsActivity.class.getName());
    menu_item_suggest_music.setTag(DeezerActivity.class.getName());
    menu_item_personalize.setTag(PersonalizeActivity.class.getName());
    menu_item_information.setTag(InformationActivity.class.getName());
    
    
    // All six rows share this fragment as listener and are told apart by view id in onClick.
    menu_item_suggest_tv.setOnClickListener(this);
    menu_item_suggest_music.setOnClickListener(this);
    menu_item_suggest_game.setOnClickListener(this);
    menu_item_personalize.setOnClickListener(this);
    menu_item_notification.setOnClickListener(this);
    menu_item_information.setOnClickListener(this);

    menu_item_tv_text = (TextView) root.findViewById(R.id.menu_suggest_tv_text);
    menu_item_music_text = (TextView) root.findViewById(R.id.menu_suggest_music_text);
    menu_item_game_text = (TextView) root.findViewById(R.id.menu_suggest_game_text);
    menu_item_personalize_text = (TextView) root.findViewById(R.id.menu_personalize_text);
    menu_item_notification_text = (TextView) root.findViewById(R.id.menu_notification_text);
    menu_item_information_text = (TextView) root.findViewById(R.id.menu_information_text);
    myplayer = (TextView) root.findViewById(R.id.menu_logo_mplayer);
    telenor = (TextView) root.findViewById(R.id.menu_logo_telenor);

    tv_icon = (TextView) root.findViewById(R.id.menu_suggest_tv_arrow);
    music_icon = (TextView) root.findViewById(R.id.menu_suggest_music_arrow);
    game_icon = (TextView) root.findViewById(R.id.menu_suggest_game_arrow);
    perso_icon = (TextView) root.findViewById(R.id.menu_personalize_arrow);
    info_icon = (TextView) root.findViewById(R.id.menu_information_icon);    
    
    menu_item_tv_text.setTypeface(BaseApplication.FontTelenorLight);
    menu_item_music_text.setTypeface(BaseApplication.FontTelenorLight);
    menu_item_game_text.setTypeface(BaseApplication.FontTelenorLight);
    menu_item_personalize_text.setTypeface(BaseApplication.FontTelenorLight);
    menu_item_notification_text.setTypeface(BaseApplication.FontTelenorLight);
    menu_item_information_text.setTypeface(BaseApplication.FontTelenorLight);
    telenor.setTypeface(BaseApplication.FontTelenorLight);
    myplayer.setTypeface(BaseApplication.FontTogether);
    tv_icon.setTypeface(BaseApplication.FontAwesome);
    music_icon.setTypeface(BaseApplication.FontAwesome);
    game_icon.setTypeface(BaseApplication.FontAwesome);
    perso_icon.setTypeface(BaseApplication.FontAwesome);
    info_icon.setTypeface(BaseApplication.FontAwesome);

    // The size argument is a twentieth of BaseApplication.width, e.g. 54 for a width of 1080; the
    // genre passed is a single space.
    notification_circle =
        new TeleCircle(getActivity(), new Genre(" "), PageType.SHOW.getCode(), BaseApplication.width / 20);
    notification_circle.setStrokeWidth(2);
    circle_container.addView(notification_circle);
    // The stored value is read before showNotification, so a rebuilt view shows the saved choice
    // rather than whatever the field held before.
    selected = SharedPrefManager.getNotification();
    showNotification();
    version_text.setVisibility(View.GONE);
    // The close button acts only when the host is a BaseActivity; any other host leaves the drawer
    // as it is.
    root.findViewById(R.id.iv_menu_close).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (getActivity() instanceof BaseActivity) {
          BaseActivity.class.cast(getActivity()).closeDrawer();
        }
      }
    });
    return root;
  }

  @Override
  public void onClick(View view) {
    // contentEquals compares the full class name, so only that exact class counts, not a subclass.
    // Example: tapping the TV row while ShowsActivity is the host only closes the drawer and
    // starts nothing.
    if (view.getTag() instanceof String
        && getActivity().getClass().getName().contentEquals((String) view.getTag())) {
      ((BaseActivity) getActivity()).closeDrawer();
    } else {
      // Every case except the notification row reaches the closeDrawer call after the switch.
      switch (view.getId()) {
        case R.id.menu_item_suggest_tv:
          startActivity(new Intent(getActivity(), ShowsActivity.class));
          break;
        case R.id.menu_item_suggest_music:
          // The application context only names the package for the intent's component; the launch
          // itself goes through the fragment's startActivity.
          startActivity(new Intent(BaseApplication.Instance, DeezerActivity.class));
          break;
        case R.id.menu_item_suggest_game:
          // Exact class comparison: only MainActivity itself scrolls its pager in place; any other
          // host, subclasses included, starts MainActivity instead.
          if (getActivity().getClass() == MainActivity.class) {
            // Example: an adapter reporting 1000 items gives center 500, and the pager
            // smooth-scrolls to item 503.
            int center =
                BasePeekViewPagerActivity.class.cast(getActivity()).getPeekViewPager().getViewPager().getAdapter()
                    .getCount() / 2;
            BasePeekViewPagerActivity.class.cast(getActivity()).getPeekViewPager().getViewPager()
                .setCurrentItem(center + 3, true);
          } else {
            // Value 2 is sent under UmbrellaMainActivityStartAt; the in-place case above scrolls
            // to center + 3 instead.
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("UmbrellaMainActivityStartAt", 2);
            startActivity(intent);
          }
          break;
        case R.id.menu_item_personalize:
          startActivity(new Intent(getActivity(), PersonalizeActivity.class));
          break;
        case R.id.menu_item_notification:
          // Flips, saves and redraws the toggle; the return skips closeDrawer, so the drawer stays
          // open and shows the new state.
          selected = !selected;
          SharedPrefManager.setNotification(selected);
          showNotification();
          return;
        case R.id.menu_item_information:
          startActivity(new Intent(getActivity(), InformationActivity.class));
          break;
      }
      ((BaseActivity) getActivity()).closeDrawer();
    }
  }

  /**
   * The circle, the label text and its colour follow the toggle: the circle is filled while it is on.
   */
  private void showNotification() {
    notification_circle.setSelected(selected);
    menu_item_notification_text.setText(selected ? getResources().getString(R.string.menu_noti_on) : getResources()
        .getString(R.string.menu_noti_off));
    menu_item_notification_text.setTextColor(selected ? getResources().getColor(R.color.white) : getResources()
        .getColor(R.color.noti_off_color));
  }
}
