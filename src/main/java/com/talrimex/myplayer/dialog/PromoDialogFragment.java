/*
 * Builds a full-screen promo dialog whose texts, colours and outgoing message are chosen by the
 * integer type that newInstance stores in the arguments. onCreateDialog inflates one layout and
 * styles it. A chain of type checks then sets the title, lead text and button colours, and
 * createRoundedBackground supplies the rounded card and title shapes. A tap on the area around the
 * card dismisses the dialog. The button starts an ACTION_SENDTO activity carrying a type-specific
 * message and then dismisses.
 */
package com.talrimex.myplayer.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.util.GraphicsUtils;

public class PromoDialogFragment extends DialogFragment
{
    /**
     * Key under which newInstance stores the type and onCreateDialog reads it back.
     */
    private static String TYPE = "type";
    /**
     * Type values passed to newInstance; onCreateDialog matches them by equality, so any other
     * number takes the fallback branches there.
     */
    public static int TYPE_DEEZER = 0;
    public static int TYPE_MYTV = 1;
    public static int TYPE_MYTV_FILM = 3;
    public static int TYPE_MYTV_FAMILY = 4;
    public static int TYPE_DEEZER_TEST = 2;

    /**
     * The type goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment, so onCreateDialog can still read it after a restore.
     */
    public static PromoDialogFragment newInstance(int type)
    {
        PromoDialogFragment fragment = new PromoDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(TYPE, type);

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // A missing key gives TYPE_DEEZER; getArguments() must be non-null, which holds when the
        // fragment comes from newInstance.
        final int type = getArguments().getInt(TYPE, TYPE_DEEZER);

        // Swallows clicks so they don't reach the root, which dismisses the dialog
        final OnClickListener emptyClickListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        };

        // Inflated with no parent because the dialog receives it through setContentView below.
        View root = getActivity().getLayoutInflater().inflate(R.layout.dialog_promo, null);

        root.findViewById(R.id.ll_promo).setBackgroundDrawable(createRoundedBackground(false, getResources().getColor(R.color.header_grey)));

        TextView tv_promo_title = TextView.class.cast(root.findViewById(R.id.tv_promo_title));
        tv_promo_title.setTypeface(BaseApplication.FontTelenorBold);
        tv_promo_title.setTextScaleX(0.85f);
        tv_promo_title.setOnClickListener(emptyClickListener);

        TextView tv_promo_text = TextView.class.cast(root.findViewById(R.id.tv_promo_text));
        tv_promo_text.setTypeface(BaseApplication.FontTelenorMedium);
        tv_promo_text.setOnClickListener(emptyClickListener);

        TextView tv_promo_button_text = TextView.class.cast(root.findViewById(R.id.tv_promo_button_text));
        tv_promo_button_text.setTypeface(BaseApplication.FontTelenorBold);

        final TextView tv_promo_button_icon = TextView.class.cast(root.findViewById(R.id.tv_promo_button_icon));
        tv_promo_button_icon.setTypeface(BaseApplication.FontAwesome);

        // The root fills the whole window (see setLayout at the end), so a tap on any part without
        // a click listener of its own, the margin around the card included, reaches this listener
        // and closes the dialog.
        root.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PromoDialogFragment.this.dismiss();
            }
        });

        final View promo_button = root.findViewById(R.id.fl_promo_deezer);
        promo_button.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The number is appended to the URI prefix held in promo_message_to, and the same
                // number also goes into the "address" extra.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse(getString(R.string.promo_message_to) + "1750"));
                sendIntent.putExtra("address", "1750");
                // The message text goes under a key read from promo_message_body; types 0, 1, 3
                // and 4 pick their own string, while 2 and every other value get
                // promo_deezer_test_message.
                sendIntent.putExtra(
                        getString(R.string.promo_message_body),
                        getString(type == TYPE_DEEZER
                                ? R.string.promo_deezer_message
                                : type == TYPE_MYTV
                                ? R.string.promo_mytv_message
                                : type == TYPE_MYTV_FILM
                                ? R.string.dialog_promo_mytv_film_sms_content
                                : type == TYPE_MYTV_FAMILY
                                ? R.string.dialog_promo_mytv_family_sms_content
                                : R.string.promo_deezer_test_message));

                // CLEAR_TASK only takes effect together with NEW_TASK, so the started activity
                // opens in a fresh task rather than in this app's task.
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(sendIntent);
                // Dismissed right after the start request, so coming back from the started
                // activity does not show the dialog again.
                dismiss();
            }
        });

        // Each branch sets the title, its top-rounded background, the lead text and the button
        // background; types 0 and 2 keep the layout's text colours on yellow, the others turn
        // title and button texts white on blue.
        if (type == TYPE_DEEZER)
        {
            tv_promo_title.setText(getString(R.string.promo_deezer_title));
            tv_promo_title.setBackgroundDrawable(createRoundedBackground(true, getResources().getColor(R.color.button_yellow)));
            tv_promo_text.setText(getString(R.string.promo_deezer_text));

            promo_button.setBackgroundDrawable(GraphicsUtils.createBackground(getResources().getColor(R.color.button_yellow),
                    getResources().getColor(R.color.button_yellow_pressed),
                    getResources().getColor(R.color.button_yellow_pressed), true));
        }
        else if (type == TYPE_DEEZER_TEST)
        {
            tv_promo_title.setText(getString(R.string.promo_deezer_test_title));
            tv_promo_title.setBackgroundDrawable(createRoundedBackground(true, getResources().getColor(R.color.button_yellow)));
            tv_promo_text.setText(getString(R.string.promo_deezer_test_text));

            promo_button.setBackgroundDrawable(GraphicsUtils.createBackground(getResources().getColor(R.color.button_yellow),
                    getResources().getColor(R.color.button_yellow_pressed),
                    getResources().getColor(R.color.button_yellow_pressed), true));
        }
        else if (type == TYPE_MYTV_FILM)
        {
            tv_promo_title.setText(getString(R.string.dialog_promo_mytv_film_title));
            tv_promo_title.setTextColor(Color.WHITE);
            tv_promo_title.setBackgroundDrawable(createRoundedBackground(true, getResources().getColor(R.color.text_blue)));
            tv_promo_text.setText(getString(R.string.dialog_promo_mytv_film_lead));

            tv_promo_button_text.setTextColor(Color.WHITE);
            tv_promo_button_icon.setTextColor(Color.WHITE);

            promo_button.setBackgroundDrawable(GraphicsUtils.createBackground(getResources().getColor(R.color.text_blue),
                    getResources().getColor(R.color.text_button),
                    getResources().getColor(R.color.text_button), true));
        }
        else if (type == TYPE_MYTV_FAMILY)
        {
            tv_promo_title.setTextColor(Color.WHITE);
            tv_promo_title.setBackgroundDrawable(createRoundedBackground(true, getResources().getColor(R.color.text_blue)));
            tv_promo_title.setText(getString(R.string.dialog_promo_mytv_family_title));

            tv_promo_text.setText(getString(R.string.dialog_promo_mytv_family_lead));

            tv_promo_button_text.setTextColor(Color.WHITE);
            tv_promo_button_icon.setTextColor(Color.WHITE);

            promo_button.setBackgroundDrawable(GraphicsUtils.createBackground(getResources().getColor(R.color.text_blue),
                    getResources().getColor(R.color.text_button),
                    getResources().getColor(R.color.text_button), true));
        }
        else
        {
            // Fallback for TYPE_MYTV and for any type the checks above do not match, e.g. 5.
            tv_promo_title.setTextColor(Color.WHITE);

            tv_promo_title.setText(getString(R.string.promo_mytv_title));
            tv_promo_title.setBackgroundDrawable(createRoundedBackground(true, getResources().getColor(R.color.text_blue)));

            tv_promo_text.setText(getString(R.string.promo_mytv_text));

            tv_promo_button_text.setTextColor(Color.WHITE);
            tv_promo_button_icon.setTextColor(Color.WHITE);

            promo_button.setBackgroundDrawable(GraphicsUtils.createBackground(getResources().getColor(R.color.text_blue),
                    getResources().getColor(R.color.text_button),
                    getResources().getColor(R.color.text_button), true));
        }

        // FEATURE_NO_TITLE has to be requested before setContentView, which the framework
        // enforces, so this order must stay.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_dialog)));
        // MATCH_PARENT in both directions lets the bg_dialog colour cover the screen and lets the
        // root receive taps outside the card.
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return dialog;
    }

    /**
     * Builds a flat fill shape with a corner radius of 2 dp converted to pixels; the radii array
     * holds x/y pairs for top-left, top-right, bottom-right and bottom-left, so isTop true rounds
     * only the two upper corners and leaves the bottom edge square, while false rounds all four.
     */
    private Drawable createRoundedBackground(boolean isTop, int color)
    {
        int r = GraphicsUtils.convertDpToPx(2.0f);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(isTop ? new float[]{r, r, r, r, 0, 0, 0, 0} : new float[]{r, r, r, r, r, r, r, r});
        return drawable;
    }
}
