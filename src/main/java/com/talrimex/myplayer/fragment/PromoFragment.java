/*
 * Builds one of three promo layouts, chosen by a type stored in the fragment's arguments and by
 * whether a related app is installed. newInstance puts the type into the arguments; onCreateView
 * reads it back, checks the package once, then inflates fragment_promo and reshapes it. A schedule
 * type with the TV app present swaps the content for a single order card. A schedule type without
 * it fills in the default promos, and every other type swaps the first child for a music promo.
 * Buttons open a PromoDialogFragment of a matching kind, or launch the app or its store page.
 */
package com.talrimex.myplayer.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.dialog.PromoDialogFragment;
import com.talrimex.myplayer.util.GraphicsUtils;

public class PromoFragment extends Fragment {

  /**
   * Values stored under TYPE; onCreateView treats TYPE_SCHEDULE specially and sends every other
   * value, TYPE_DEEZER included, down the music branch.
   */
  public static final int TYPE_DEEZER = 0;
  public static final int TYPE_SCHEDULE = 1;

  /**
   * Argument key for the type; a bundle without it yields 0, which equals TYPE_DEEZER.
   */
  protected static final String TYPE = "fragment.type";

  /**
   * Instances must come from here: onCreateView calls getArguments() with no null check, so a
   * fragment built with the bare constructor fails when its view is created.
   */
  public static PromoFragment newInstance(int type) {
    PromoFragment fragment = new PromoFragment();
    Bundle args = new Bundle();
    args.putInt(TYPE, type);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Kept final so that the anonymous click listeners below can read type and isAppInstalled.
    final int type = getArguments().getInt(TYPE);
    // Only TYPE_DEEZER checks the Deezer package; any other type checks com.talrimex.mytv. The
    // result is computed once per view creation, so installing or removing the app afterwards is
    // not seen until the view is rebuilt.
    final boolean isAppInstalled = BaseApplication.Instance.isApplicationInstalled(type == TYPE_DEEZER ? "deezer.android.app"
        : "com.talrimex.mytv");
    // Each of the three branches assigns root, so the null start value is never returned.
    View root = null;

    if (type == TYPE_SCHEDULE) {
      if (isAppInstalled) {
        root = inflater.inflate(R.layout.fragment_promo, container, false);
        // All default children are removed, and the card inflated next becomes the container's
        // only child.
        LinearLayout ll =
            LinearLayout.class.cast(root.findViewById(R.id.fragment_promo_container));
        ll.removeAllViews();
        // Inflated without a parent, so the layout_ attributes on the card's root are ignored and
        // addView gives it default layout params.
        View view = inflater.inflate(R.layout.item_promo_2, null, false);
        // Hides the card's own divider; the card is the container's only child here.
        view.findViewById(R.id.v_horizontal_divider).setVisibility(View.GONE);

        // Promo 1
        TextView promo1Title =
            TextView.class.cast(view.findViewById(R.id.tv_promo_title_film));
        promo1Title.setTypeface(BaseApplication.FontTogether);
        promo1Title.setText(getString(R.string.shows_promo_title_film));
        // Adds 24 dp of top padding, converted to pixels for the screen density; the other sides
        // become 0.
        promo1Title.setPadding(0, GraphicsUtils.convertDpToPx(24), 0, 0);

        TextView promo1Text =
            TextView.class.cast(view.findViewById(R.id.tv_promo_text_film));
        promo1Text.setTypeface(BaseApplication.FontTelenorMedium);
        promo1Text.setText(getString(R.string.shows_promo_lead_film));

        TextView promo2Button =
            TextView.class.cast(view.findViewById(R.id.tv_promo_button_film));
        promo2Button.setTypeface(BaseApplication.FontTelenorRegular);
        promo2Button.setText(getString(R.string.shows_promo_button_order));

        // The same background builder and the same grey colours serve every grey button in this
        // branch and the next.
        promo2Button.setBackgroundDrawable(GraphicsUtils.createBackground(getResources()
            .getColor(R.color.header_grey), getResources()
            .getColor(R.color.button_gray_pressed), getResources()
            .getColor(R.color.button_gray_pressed), true));
        promo2Button.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            // Opens the family order dialog, added to the fragment manager under the dialog
            // class's name.
            PromoDialogFragment.newInstance(PromoDialogFragment.TYPE_MYTV_FAMILY)
                .show(getFragmentManager(), PromoDialogFragment.class.getName());
          }
        });
        LinearLayout.class.cast(root.findViewById(R.id.fragment_promo_container)).addView(view);
      } else {
        // Fills in the default layout as it is, using its title, lead, extra promo and download
        // views.
        root = inflater.inflate(R.layout.fragment_promo, container, false);
        root.findViewById(R.id.v_horizontal_divider).setVisibility(View.GONE);
        TextView promoTitle = TextView.class.cast(root.findViewById(R.id.tv_promo_title));
        promoTitle.setTypeface(BaseApplication.FontTogether);
        promoTitle.setPadding(0, GraphicsUtils.convertDpToPx(24), 0, 0);

        TextView promoText = TextView.class.cast(root.findViewById(R.id.tv_promo_text));
        promoText.setTypeface(BaseApplication.FontTelenorMedium);

        TextView promo2Text =
            TextView.class.cast(root.findViewById(R.id.tv_promo_extra_title));
        promo2Text.setTypeface(BaseApplication.FontTelenorMedium);

        // type is TYPE_SCHEDULE throughout this branch, so the condition always picks
        // TYPE_MYTV_FILM.
        View.OnClickListener dialogOnClickListener = new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            PromoDialogFragment.newInstance(
                (type == TYPE_SCHEDULE) ? PromoDialogFragment.TYPE_MYTV_FILM
                    : PromoDialogFragment.TYPE_DEEZER_TEST).show(getFragmentManager(),
                PromoDialogFragment.class.getName());
          }
        };

        TextView promo1Button = TextView.class.cast(root.findViewById(R.id.tv_promo_button));
        promo1Button.setTypeface(BaseApplication.FontTelenorRegular);
        // Narrows the glyphs to 90% of their normal width.
        promo1Button.setTextScaleX(0.9f);

        promo1Button.setBackgroundDrawable(GraphicsUtils.createBackground(getResources()
            .getColor(R.color.header_grey), getResources()
            .getColor(R.color.button_gray_pressed), getResources()
            .getColor(R.color.button_gray_pressed), true));
        promo1Button.setOnClickListener(dialogOnClickListener);

        TextView promo3Button =
            TextView.class.cast(root.findViewById(R.id.tv_music_download_button));
        promo3Button.setTypeface(BaseApplication.FontTelenorMedium);
        // The click listener is set on this surrounding frame, not on the button text, so a tap
        // anywhere in the frame is handled.
        View promo3ButtonContainer = root.findViewById(R.id.fl_music_deezer);
        promo3ButtonContainer.setBackgroundDrawable(GraphicsUtils.createBackground(getResources()
            .getColor(R.color.header_grey), getResources()
            .getColor(R.color.button_gray_pressed), getResources()
            .getColor(R.color.button_gray_pressed), true));

        promoTitle.setText(getString(R.string.shows_promo_title));
        promoText.setText(getString(R.string.shows_promo_lead));
        promo2Text.setText(getString(R.string.shows_promo_lead_family));

        TextView promo2Button =
            TextView.class.cast(root.findViewById(R.id.tv_promo_extra_button_text));
        promo2Button.setTypeface(BaseApplication.FontTelenorRegular);
        promo2Button.setTextScaleX(0.9f);

        promo2Button.setBackgroundDrawable(GraphicsUtils.createBackground(getResources()
            .getColor(R.color.header_grey), getResources()
            .getColor(R.color.button_gray_pressed), getResources()
            .getColor(R.color.button_gray_pressed), true));
        promo2Button.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            PromoDialogFragment.newInstance(PromoDialogFragment.TYPE_MYTV_FAMILY)
                .show(getFragmentManager(), PromoDialogFragment.class.getName());
          }
        });
        promo2Button.setText(getString(R.string.shows_promo_button_order));
        // The family promo shows no headline in this branch; the music branch keeps it and sets
        // its font.
        root.findViewById(R.id.tv_promo_extra_headline).setVisibility(View.GONE);
        promo1Button.setText(getString(R.string.shows_promo_button));
        promo3Button.setText(getString(R.string.shows_download_button));
        TextView promo3Text =
            TextView.class.cast(root.findViewById(R.id.tv_music_download_text));
        promo3Text.setText(getString(R.string.shows_download_text));
        promo3Text.setTypeface(BaseApplication.FontTelenorRegular);
        promo3Text =
            TextView.class.cast(root.findViewById(R.id.tv_music_download_button_icon));
        promo3Text.setTypeface(BaseApplication.FontAwesome);
        // isAppInstalled is false in this branch, so the tap opens the TV app's store page through
        // an ACTION_VIEW intent.
        promo3ButtonContainer.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            if (isAppInstalled) {
              startActivity(BaseApplication.Instance.getPackageManager()
                  .getLaunchIntentForPackage("com.talrimex.mytv"));
            } else {
              startActivity(new Intent(
                  Intent.ACTION_VIEW,
                  Uri.parse("https://play.google.com/store/apps/details?id=com.talrimex.mytv")));
            }

          }
        });
      }
    } else {
      // The container's first child is replaced by the music promo inserted at index 0, and the
      // children after it stay in place.
      root = inflater.inflate(R.layout.fragment_promo, container, false);
      LinearLayout ll =
          LinearLayout.class.cast(root.findViewById(R.id.fragment_promo_container));
      ll.removeViewAt(0);
      ll.addView(inflater.inflate(R.layout.item_deezer_promo, null), 0);

      root.findViewById(R.id.v_horizontal_divider).setVisibility(View.GONE);
      TextView promo1Title = TextView.class.cast(root.findViewById(R.id.tv_promo_title));
      promo1Title.setTypeface(BaseApplication.FontTogether);
      promo1Title.setPadding(0, GraphicsUtils.convertDpToPx(24), 0, 0);

      TextView promo1Text = TextView.class.cast(root.findViewById(R.id.tv_promo_text));
      promo1Text.setTypeface(BaseApplication.FontTelenorMedium);

      // type is never TYPE_SCHEDULE in this branch, so this always opens TYPE_DEEZER_TEST.
      View.OnClickListener dialogOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PromoDialogFragment.newInstance(
              (type == TYPE_SCHEDULE) ? PromoDialogFragment.TYPE_MYTV
                  : PromoDialogFragment.TYPE_DEEZER_TEST).show(getFragmentManager(),
              PromoDialogFragment.class.getName());
        }
      };

      TextView promo1Button = TextView.class.cast(root.findViewById(R.id.tv_promo_button));
      promo1Button.setTypeface(BaseApplication.FontTelenorRegular);
      promo1Button.setTextScaleX(0.9f);

      promo1Button.setOnClickListener(dialogOnClickListener);

      TextView promo3Button =
          TextView.class.cast(root.findViewById(R.id.tv_music_download_button));
      promo3Button.setTypeface(BaseApplication.FontTelenorMedium);
      View promo3ButtonContainer = root.findViewById(R.id.fl_music_deezer);
      View promo2Div = root.findViewById(R.id.ll_promo_extra);

      // The extra promo area is forced visible in this branch.
      promo2Div.setVisibility(View.VISIBLE);

      TextView promo2Title =
          TextView.class.cast(root.findViewById(R.id.tv_promo_extra_title));
      promo2Title.setTypeface(BaseApplication.FontTelenorMedium);

      TextView promo2Button =
          TextView.class.cast(root.findViewById(R.id.tv_promo_extra_button_text));
      promo2Button.setTypeface(BaseApplication.FontTelenorMedium);

      promo2Button.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          PromoDialogFragment.newInstance(PromoDialogFragment.TYPE_DEEZER).show(
              getFragmentManager(), PromoDialogFragment.class.getName());
        }
      });
      // Padding is read before the background is set, because a background drawable can replace
      // the view's padding with its own. Top and bottom are restored afterwards, and left and
      // right are set to 0.
      int top = promo2Button.getPaddingTop();
      int bottom = promo2Button.getPaddingBottom();

      promo2Button.setBackgroundDrawable(getResources().getDrawable(
          R.drawable.button_deezer_promo_2));
      promo2Button.setPadding(0, top, 0, bottom);
      promo2Button.setTextScaleX(0.9f);

      TextView promo2Headline =
          TextView.class.cast(root.findViewById(R.id.tv_promo_extra_headline));
      promo2Headline.setTypeface(BaseApplication.FontTogether);

      // When installed, the download text and icon are hidden and the button is relabelled to open
      // the app; otherwise the three download views only get their fonts.
      if (isAppInstalled) {
        root.findViewById(R.id.tv_music_download_text).setVisibility(View.GONE);
        root.findViewById(R.id.tv_music_download_button_icon).setVisibility(View.GONE);
        TextView textView =
            TextView.class.cast(root.findViewById(R.id.tv_music_download_button));
        textView.setTypeface(BaseApplication.FontTelenorMedium);
        textView.setText(getString(R.string.music_open_button));
      } else {
        TextView promo3Text =
            TextView.class.cast(root.findViewById(R.id.tv_music_download_text));
        promo3Text.setTypeface(BaseApplication.FontTelenorRegular);
        promo3Text =
            TextView.class.cast(root.findViewById(R.id.tv_music_download_button_icon));
        promo3Text.setTypeface(BaseApplication.FontAwesome);
        promo3Text =
            TextView.class.cast(root.findViewById(R.id.tv_music_download_button));
        promo3Text.setTypeface(BaseApplication.FontTelenorMedium);
      }
      // The isAppInstalled value taken at view creation decides between launching the installed
      // app and opening its store page.
      promo3ButtonContainer.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          if (isAppInstalled) {
            startActivity(BaseApplication.Instance.getPackageManager()
                .getLaunchIntentForPackage("deezer.android.app"));
          } else {
            startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=deezer.android.app")));
          }
        }
      });

      // Same padding save and restore as for promo2Button, since this container gets the same
      // drawable.
      top = promo3ButtonContainer.getPaddingTop();
      bottom = promo3ButtonContainer.getPaddingBottom();

      promo3ButtonContainer.setBackgroundDrawable(getResources().getDrawable(
          R.drawable.button_deezer_promo_2));
      promo3ButtonContainer.setPadding(0, top, 0, bottom);

    }

    return root;
  }
}
