/*
 * Feeds a list view with a title row, one row per Schedule in the given list, and optional
 * trailing rows that open or link to a separate app and advertise its offers. getCount,
 * getItemViewType and getItem share one position scheme: position 0 is the title, positions
 * 1..items.size() map to items.get(position - 1), and the rows after that depend on withPromo and
 * on whether that app was installed when the adapter was built. getView asks getItemViewType which
 * row to build and reuses convertView per type, so only show rows are rebound on reuse.
 */
package com.talrimex.myplayer.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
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
import com.talrimex.myplayer.model.Schedule;
import com.talrimex.myplayer.util.GraphicsUtils;

import java.util.List;

public class ShowsAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType; they start at 0 so each one in use stays below
     * getViewTypeCount for the current configuration.
     */
    protected static final int TYPE_TITLE = 0;
    protected static final int TYPE_SHOW = 1;
    protected static final int TYPE_DOWNLOAD = 2;
    protected static final int TYPE_PROMO = 3;
    /**
     * Held by reference; the row count and show binding read it on every call, so changes to the
     * list need notifyDataSetChanged before the list view shows them.
     */
    protected final List<Schedule> items;
    protected final String title;
    protected final FragmentManager fragmentManager;
    /**
     * When true, both a download row and a promo row follow the shows, whatever the install state.
     */
    protected final boolean withPromo;
    /**
     * Only affects the time text of show rows, and only when showWhen is set.
     */
    protected final boolean isGenreSpecific;
    protected final boolean isMyTVDownloaded;
    protected final boolean showWhen;

    public ShowsAdapter(String title, List<Schedule> items, FragmentManager fragmentManager, boolean withPromo,
                        boolean isGenreSpecific, boolean showWhen) {
        this.title = title;
        this.items = items;
        this.withPromo = withPromo;
        this.fragmentManager = fragmentManager;
        this.isGenreSpecific = isGenreSpecific;
        this.showWhen = showWhen;
        // Read once, so installing or removing the app later changes nothing until a new adapter
        // is built; this keeps count, types and row contents consistent for the adapter's whole
        // lifetime.
        isMyTVDownloaded = BaseApplication.Instance.isApplicationInstalled("com.talrimex.mytv");
    }

    @Override
    public int getCount() {
        // Example with 3 items: withPromo gives 6 rows (title, 3 shows, download, promo);
        // otherwise 5 rows with the app installed, the last being the download/open row, or 4
        // without, so no trailing row at all.
        return withPromo ? items.size() + 3 : items.size() + (isMyTVDownloaded ? 2 : 1);
    }

    @Override
    public Schedule getItem(int position) {
        // Returns null for the title row and for every trailing row, so callers must check before
        // using the result; only positions 1..items.size() yield a Schedule.
        return position == 0 || position - 1 >= items.size() ? null : items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot rather than the Schedule
        // in it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every type getItemViewType can return: four with the promo layout, three when
        // only a download row can appear, and two (title and show) when there are no trailing
        // rows.
        return withPromo ? 4 : isMyTVDownloaded ? 3 : 2;
    }

    // Title first, then the shows, then the promo/download rows whose order depends on whether MyTV is installed
    @Override
    public int getItemViewType(int position) {
        // Trace with 3 items and withPromo: position 4 (size + 1) is DOWNLOAD when installed and
        // PROMO when not, and position 5 is the other one. Without withPromo, position 4 is
        // DOWNLOAD, which getCount only reaches when the app is installed; every other position is
        // a show.
        return position == 0 ? TYPE_TITLE :
                withPromo ? position == items.size() + 2 ? isMyTVDownloaded ? TYPE_PROMO : TYPE_DOWNLOAD :
                        position == items.size() + 1 ? isMyTVDownloaded ? TYPE_DOWNLOAD : TYPE_PROMO :
                                TYPE_SHOW :
                        position == items.size() + 1 ? TYPE_DOWNLOAD :
                                TYPE_SHOW;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Each branch builds and styles a new view only when convertView is null; recycling
        // matches view type, so a reused download or promo view already holds the right content,
        // which depends only on fields fixed at construction.
        switch (getItemViewType(position)) {
            case TYPE_TITLE: {
                // Casting null gives null, so t is usable only after the check below; a recycled
                // title view is the TextView created here because recycling matches type.
                TextView t = TextView.class.cast(convertView);
                if (convertView == null) {
                    convertView = t = new TextView(parent.getContext());
                    t.setTextColor(Color.WHITE);
                    t.setTypeface(BaseApplication.FontTelenorLight);
                    t.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            parent.getContext().getResources().getDimensionPixelSize(R.dimen.font_xl));
                    t.setPadding(0, GraphicsUtils.convertDpToPx(24), 0, GraphicsUtils.convertDpToPx(12));
                }
                // Set on every bind, unlike the styling above, which the reused view keeps.
                t.setText(title);
                break;
            }
            case TYPE_SHOW:
                ShowViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show, null);
                    // The holder caches the child views in the tag, so reused rows skip the
                    // findViewById lookups.
                    convertView.setTag(holder = new ShowViewHolder());
                    holder.title = TextView.class.cast(convertView.findViewById(R.id.tv_show_title));
                    holder.title.setTypeface(BaseApplication.FontTelenorBold);
                    holder.genre = TextView.class.cast(convertView.findViewById(R.id.tv_show_genre));
                    holder.genre.setTypeface(BaseApplication.FontTelenorMedium);
                    holder.when = TextView.class.cast(convertView.findViewById(R.id.tv_show_when));
                    holder.when.setTypeface(BaseApplication.FontTelenorMedium);
                    holder.where = TextView.class.cast(convertView.findViewById(R.id.tv_show_where));
                    holder.where.setTypeface(BaseApplication.FontTelenorBold);
                    holder.image = ImageView.class.cast(convertView.findViewById(R.id.iv_show));
                } else {
                    holder = ShowViewHolder.class.cast(convertView.getTag());
                }
                // Offset by one because position 0 is the title row; getItemViewType only sends
                // positions 1..items.size() here.
                final Schedule show = items.get(position - 1);
                holder.title.setText(show.title);
                holder.genre.setText(show.genre);
                // The when view gets the channel, while the where view below gets the time text.
                holder.when.setText(show.getChannel());
                // With showWhen the time is prefixed with "ma " for genre lists; otherwise the
                // text is cleared so a reused row does not keep the previous show's time.
                if (showWhen) holder.where.setText((isGenreSpecific ? "ma " : "") + show.getTimeString());
                else holder.where.setText("");
                // Loaded asynchronously; Picasso replaces any earlier pending request for the same
                // ImageView, so a fast-scrolled row ends up with this show's picture.
                BaseApplication.picasso.load(show.picture_url)
                        .transform(GraphicsUtils.getTransformationForOptimizedScale(1))
                        .into(holder.image);
                break;
            case TYPE_DOWNLOAD:
                // The button label starts as the download text and is replaced by the open text
                // when the app is installed, in which case the description and icon views are
                // hidden.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, null);
                    TextView b = TextView.class.cast(convertView.findViewById(R.id.tv_music_download_button));
                    b.setTypeface(BaseApplication.FontTelenorMedium);
                    b.setText(parent.getContext().getString(R.string.shows_download_button));
                    if (isMyTVDownloaded) {
                        convertView.findViewById(R.id.tv_music_download_text).setVisibility(View.GONE);
                        convertView.findViewById(R.id.tv_music_download_button_icon).setVisibility(View.GONE);
                        b.setText(parent.getContext().getString(R.string.shows_open_text));
                    } else {
                        TextView t = TextView.class.cast(convertView.findViewById(R.id.tv_music_download_text));
                        t.setText(parent.getContext().getString(R.string.shows_download_text));
                        t.setTypeface(BaseApplication.FontTelenorRegular);
                        // b is reassigned to the icon view, which gets the icon font.
                        b = TextView.class.cast(convertView.findViewById(R.id.tv_music_download_button_icon));
                        b.setTypeface(BaseApplication.FontAwesome);
                    }
                    // The whole frame takes the click, with a header-grey background that switches
                    // to the pressed grey.
                    final View downloadButton = convertView.findViewById(R.id.fl_music_deezer);
                    downloadButton.setBackgroundDrawable(
                            GraphicsUtils.createBackground(parent.getContext().getResources().getColor(R.color.header_grey),
                                    parent.getContext().getResources().getColor(R.color.button_gray_pressed),
                                    parent.getContext().getResources().getColor(R.color.button_gray_pressed), true));
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Uses the install state from construction: launch the installed app
                            // through its launch intent, or open its store page with ACTION_VIEW.
                            if (isMyTVDownloaded) {
                                parent.getContext().startActivity(BaseApplication.Instance.getPackageManager()
                                        .getLaunchIntentForPackage("com.talrimex.mytv"));
                            } else {
                                parent.getContext().startActivity(
                                        new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=com.talrimex.mytv")));
                            }
                        }
                    });
                }
                break;
            case TYPE_PROMO:
                if (convertView == null) {
                    // Installed gives a layout with one order button opening the family dialog;
                    // otherwise a layout with a film button and an extra family button.
                    if (isMyTVDownloaded){
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_2, null);
                        TextView t = TextView.class.cast(convertView.findViewById(R.id.tv_promo_title_film));
                        t.setTypeface(BaseApplication.FontTogether);
                        t.setText(parent.getContext().getString(R.string.shows_promo_title_film));
                        t = TextView.class.cast(convertView.findViewById(R.id.tv_promo_text_film));
                        t.setTypeface(BaseApplication.FontTelenorMedium);
                        t.setText(parent.getContext().getString(R.string.shows_promo_lead_film));

                        t = TextView.class.cast(convertView.findViewById(R.id.tv_promo_button_film));
                        t.setTypeface(BaseApplication.FontTelenorRegular);
                        t.setText(parent.getContext().getString(R.string.shows_promo_button_order));
                        t.setBackgroundDrawable(GraphicsUtils.createBackground(
                                parent.getContext().getResources().getColor(R.color.header_grey),
                                parent.getContext().getResources().getColor(R.color.button_gray_pressed),
                                parent.getContext().getResources().getColor(R.color.button_gray_pressed), true));
                        t.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The class name is the fragment tag for each promo dialog.
                                PromoDialogFragment.newInstance(PromoDialogFragment.TYPE_MYTV_FAMILY)
                                        .show(fragmentManager, PromoDialogFragment.class.getName());
                            }
                        });
                    } else {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_3, null);
                        TextView t = TextView.class.cast(convertView.findViewById(R.id.tv_promo_title));
                        t.setTypeface(BaseApplication.FontTogether);
                        t.setText(parent.getContext().getString(R.string.shows_promo_title));
                        t = TextView.class.cast(convertView.findViewById(R.id.tv_promo_text));
                        t.setTypeface(BaseApplication.FontTelenorMedium);
                        t.setText(parent.getContext().getString(R.string.shows_promo_lead));

                        t = TextView.class.cast(convertView.findViewById(R.id.tv_promo_button));
                        t.setTypeface(BaseApplication.FontTelenorRegular);
                        t.setText(parent.getContext().getString(R.string.shows_promo_button));
                        t.setBackgroundDrawable(GraphicsUtils.createBackground(
                                parent.getContext().getResources().getColor(R.color.header_grey),
                                parent.getContext().getResources().getColor(R.color.button_gray_pressed),
                                parent.getContext().getResources().getColor(R.color.button_gray_pressed), true));
                        t.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PromoDialogFragment.newInstance(PromoDialogFragment.TYPE_MYTV_FILM)
                                        .show(fragmentManager, PromoDialogFragment.class.getName());
                            }
                        });
                        // Removes any drawables the layout places around the film button's text.
                        t.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                        t = TextView.class.cast(convertView.findViewById(R.id.tv_promo_extra_title));
                        t.setTypeface(BaseApplication.FontTelenorMedium);
                        t.setText(parent.getContext().getString(R.string.shows_promo_lead_family));
                        t = TextView.class.cast(convertView.findViewById(R.id.tv_promo_extra_button_text));
                        t.setTypeface(BaseApplication.FontTelenorRegular);
                        // Narrows the extra button's text to 90% of its normal width.
                        t.setTextScaleX(.9f);
                        t.setBackgroundDrawable(GraphicsUtils.createBackground(
                                parent.getContext().getResources().getColor(R.color.header_grey),
                                parent.getContext().getResources().getColor(R.color.button_gray_pressed),
                                parent.getContext().getResources().getColor(R.color.button_gray_pressed), true));
                        t.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PromoDialogFragment.newInstance(PromoDialogFragment.TYPE_MYTV_FAMILY)
                                        .show(fragmentManager, PromoDialogFragment.class.getName());
                            }
                        });
                        t.setText(parent.getContext().getString(R.string.shows_promo_button_order));
                    }
                }
                break;

        }
        // Trailing rows are returned unchanged on reuse, since nothing in them depends on
        // position.
        return convertView;
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter; the button field is not
     * assigned in getView.
     */
    protected class ShowViewHolder {
        public TextView title;
        public TextView button;
        public TextView genre;
        public TextView when;
        public TextView where;
        public ImageView image;
    }

}
