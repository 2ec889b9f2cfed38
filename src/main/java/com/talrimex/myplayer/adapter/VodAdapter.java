/*
 * Feeds a list view with a title row taken from a string resource, one row per Vod item, and, when
 * the companion app was installed at construction, a last row that launches it. getCount,
 * getItemViewType, getItem and getView share one position scheme: 0 is the title, 1..items.size()
 * map to items.get(position - 1), and items.size() + 1 is the launch row. getView builds each row
 * type once per recycled view and rebinds only the Vod rows.
 */
package com.talrimex.myplayer.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.model.Vod;
import com.talrimex.myplayer.util.GraphicsUtils;

import java.util.List;

public class VodAdapter extends BaseAdapter {

    protected static final int TYPE_TITLE = 0;
    protected static final int TYPE_VOD = 1;
    protected static final int TYPE_DOWNLOAD = 2;
    /**
     * Held by reference; changes to the list need notifyDataSetChanged before the list view shows
     * them.
     */
    protected final List<Vod> items;
    protected final String title;
    protected final boolean isMyTVDownloaded;

    public VodAdapter(List<Vod> items) {
        this.items = items;
        title = BaseApplication.Instance.getResources().getString(R.string.vod_list_title);
        // Read once, so the row count and types stay fixed for the adapter's lifetime.
        isMyTVDownloaded = BaseApplication.Instance.isApplicationInstalled("com.talrimex.mytv");
    }

    @Override
    public int getCount() {
        // Example with 4 items: 6 rows when installed (title, 4 items, launch row), 5 otherwise.
        return items.size() + (isMyTVDownloaded ? 2 : 1);
    }

    @Override
    public Vod getItem(int position) {
        // Null for the title and the launch row; only positions 1..items.size() give a Vod.
        return position == 0 || position - 1 >= items.size() ? null : items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types (title, Vod) when no launch row can appear, three when it can, matching what
        // getItemViewType returns.
        return isMyTVDownloaded ? 3 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 items and the app installed, position 5 is DOWNLOAD; without it getCount stops at
        // position 4, so every position after 0 is a Vod row.
        return position == 0 ? TYPE_TITLE : position == items.size() + 1 && isMyTVDownloaded ? TYPE_DOWNLOAD :
                           TYPE_VOD;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                // Null when nothing is recycled; a reused title view is the TextView created
                // below, because recycling matches type.
                TextView t = TextView.class.cast(convertView);
                if (convertView == null) {
                    convertView = t = new TextView(parent.getContext());
                    t.setTextColor(Color.WHITE);
                    t.setTypeface(BaseApplication.FontTelenorLight);
                    t.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            parent.getContext().getResources().getDimensionPixelSize(R.dimen.font_xl));
                    t.setPadding(0, GraphicsUtils.convertDpToPx(24), 0, GraphicsUtils.convertDpToPx(12));
                }
                t.setText(title);
                break;
            case TYPE_DOWNLOAD:
                TextView b;
                // Built once; a reused launch row keeps its label and listener, which depend only
                // on the install state fixed at construction.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, null);
                    b = TextView.class.cast(convertView.findViewById(R.id.tv_music_download_button));
                    b.setTypeface(BaseApplication.FontTelenorMedium);
                    b.setText(parent.getContext().getString(R.string.shows_download_button));
                    if (isMyTVDownloaded) {
                        convertView.findViewById(R.id.tv_music_download_text).setVisibility(View.GONE);
                        convertView.findViewById(R.id.tv_music_download_button_icon).setVisibility(View.GONE);
                        b.setText(parent.getContext().getString(R.string.shows_open_text));
                    } else {
                        TextView d = TextView.class.cast(convertView.findViewById(R.id.tv_music_download_text));
                        d.setText(parent.getContext().getString(R.string.shows_download_text));
                        d.setTypeface(BaseApplication.FontTelenorRegular);
                        b = TextView.class.cast(convertView.findViewById(R.id.tv_music_download_button_icon));
                        b.setTypeface(BaseApplication.FontAwesome);
                    }
                    final View downloadButton = convertView.findViewById(R.id.fl_music_deezer);
                    downloadButton.setBackgroundDrawable(
                            GraphicsUtils.createBackground(parent.getContext().getResources().getColor(R.color.header_grey),
                                    parent.getContext().getResources().getColor(R.color.button_gray_pressed),
                                    parent.getContext().getResources().getColor(R.color.button_gray_pressed), true));
                    // Launches the installed app through its launch intent, or opens its store
                    // page with ACTION_VIEW.
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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
            case TYPE_VOD:
                VodViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod, null);
                    holder = new VodViewHolder();
                    holder.title = TextView.class.cast(convertView.findViewById(R.id.tv_vod_title));
                    holder.title.setTypeface(BaseApplication.FontTelenorBold);
                    holder.info = TextView.class.cast(convertView.findViewById(R.id.tv_vod_info));
                    holder.info.setTypeface(BaseApplication.FontTelenorRegular);
                    holder.image = ImageView.class.cast(convertView.findViewById(R.id.iv_vod));
                    // The holder is stored in the tag so reused rows skip the findViewById
                    // lookups.
                    convertView.setTag(holder);
                } else {
                    holder = VodViewHolder.class.cast(convertView.getTag());
                }

                // Offset by one because position 0 is the title row.
                final Vod item = items.get(position - 1);
                holder.title.setText(item.title);
                // Year and cast share one view, on two lines.
                holder.info.setText(item.year + "\n" + item.cast);
                // picture is a drawable resource id, set directly rather than loaded through
                // Picasso.
                holder.image.setImageResource(item.picture);
                break;
        }
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    protected static class VodViewHolder {

        public TextView title;
        public TextView info;
        public ImageView image;

    }

}
