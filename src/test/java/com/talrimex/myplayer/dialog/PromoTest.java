/*
 * Hosts PromoDialogFragment, PromoFragment and the list fragments in a plain FragmentActivity. It
 * checks which promo dialog each button opens, what each dialog shows and the SMS intent it sends,
 * and how the promo pages change once the advertised app is installed. Dialogs are found through
 * the fragment manager by tag: show() uses its own tag, while those the pages open are looked up
 * by the dialog class name. Each interaction is followed by idle() so fragment transactions,
 * clicks and dismissals are applied before the checks.
 */
package com.talrimex.myplayer.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrimex.myplayer.R;
import com.talrimex.myplayer.Stands;
import com.talrimex.myplayer.activity.SubpageActivityTest;
import com.talrimex.myplayer.fragment.DeezerFragment;
import com.talrimex.myplayer.fragment.PromoFragment;
import com.talrimex.myplayer.fragment.ShowsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The promo dialogs, the promo pages and the promo rows of the lists.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {

    /**
     * Created fresh in setUp; every fragment and dialog of a test is added to it, and its shadow
     * records the intents started.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        Stands.start();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void eachDialogTypeShowsItsOfferAndSendsItsSms() {
        // Per type: title, text, SMS body, strip and button colour, title colour.
        int[][] types = {
                {R.string.promo_deezer_title, R.string.promo_deezer_text, R.string.promo_deezer_message, R.color.button_yellow, 0xFF1A1A1A},
                {R.string.promo_mytv_title, R.string.promo_mytv_text, R.string.promo_mytv_message, R.color.text_blue, Color.WHITE},
                {R.string.promo_deezer_test_title, R.string.promo_deezer_test_text, R.string.promo_deezer_test_message, R.color.button_yellow, 0xFF1A1A1A},
                {R.string.dialog_promo_mytv_film_title, R.string.dialog_promo_mytv_film_lead, R.string.dialog_promo_mytv_film_sms_content, R.color.text_blue, Color.WHITE},
                {R.string.dialog_promo_mytv_family_title, R.string.dialog_promo_mytv_family_lead, R.string.dialog_promo_mytv_family_sms_content, R.color.text_blue, Color.WHITE},
        };
        // The loop index is passed as the dialog type, so the rows of the table must follow the
        // order of the type values 0 to 4.
        for (int type = 0; type < types.length; type++) {
            int[] t = types[type];
            Dialog dialog = show(type);
            assertTrue(dialog.isShowing());
            TextView title = (TextView) dialog.findViewById(R.id.tv_promo_title);
            assertEquals(host.getString(t[0]), title.getText().toString());
            assertEquals(host.getString(t[1]), ((TextView) dialog.findViewById(R.id.tv_promo_text)).getText().toString());
            // Title and button text share the colour in column 4 of the row.
            assertEquals(t[4], title.getCurrentTextColor());
            assertEquals(t[4], ((TextView) dialog.findViewById(R.id.tv_promo_button_text)).getCurrentTextColor());
            int colour = host.getResources().getColor(t[3]);
            assertEquals(colour, ((GradientDrawable) title.getBackground()).getColor().getDefaultColor());
            // getCurrent() picks the drawable for the button's present state, whose fill must
            // match the title strip.
            assertEquals(colour, ((GradientDrawable) dialog.findViewById(R.id.fl_promo_deezer).getBackground().getCurrent())
                    .getColor().getDefaultColor());

            // Tapping the button starts an SMS to 1750 with the type's message, and after idle()
            // the dialog has closed.
            dialog.findViewById(R.id.fl_promo_deezer).performClick();
            Intent sms = shadowOf(host).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, sms.getAction());
            assertEquals("smsto:1750", sms.getDataString());
            assertEquals(host.getString(t[2]), sms.getStringExtra("sms_body"));
            idle();
            assertFalse(dialog.isShowing());
        }

        Dialog dialog = show(PromoDialogFragment.TYPE_MYTV);
        // A tap on the card's text keeps the dialog open; a tap on the view around ll_promo closes
        // it without starting anything.
        dialog.findViewById(R.id.tv_promo_text).performClick(); // the card keeps it open
        idle();
        assertTrue(dialog.isShowing());
        ((View) dialog.findViewById(R.id.ll_promo).getParent()).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void musicPromoPageOrdersAndDownloadsOrOpensTheMusicApp() {
        View page = add(PromoFragment.newInstance(PromoFragment.TYPE_DEEZER));
        // The page's two buttons open two different dialog types, each closed again by
        // shownDialogTitle().
        page.findViewById(R.id.tv_promo_button).performClick();
        assertEquals(host.getString(R.string.promo_deezer_test_title), shownDialogTitle());
        page.findViewById(R.id.tv_promo_extra_button_text).performClick();
        assertEquals(host.getString(R.string.promo_deezer_title), shownDialogTitle());
        // Without the music app installed, the download text shows and the tile leads to the store
        // page.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_music_download_text).getVisibility());
        page.findViewById(R.id.fl_music_deezer).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=deezer.android.app",
                shadowOf(host).getNextStartedActivity().getDataString());

        SubpageActivityTest.install("deezer.android.app");
        page = add(PromoFragment.newInstance(PromoFragment.TYPE_DEEZER));
        // Once the app is installed, the download text is hidden, the button text changes and the
        // tile launches the app's package.
        assertEquals(View.GONE, page.findViewById(R.id.tv_music_download_text).getVisibility());
        assertEquals("Megnyitás a zenei alkalmazásban", ((TextView) page.findViewById(R.id.tv_music_download_button)).getText().toString());
        page.findViewById(R.id.fl_music_deezer).performClick();
        assertEquals("deezer.android.app", shadowOf(host).getNextStartedActivity().getPackage());
    }

    @Test
    public void tvPromoPageOffersFilmAndFamilyAndDownloadsOrOpensTheTvApp() {
        View page = add(PromoFragment.newInstance(PromoFragment.TYPE_SCHEDULE));
        assertEquals(host.getString(R.string.shows_promo_title), ((TextView) page.findViewById(R.id.tv_promo_title)).getText().toString());
        page.findViewById(R.id.tv_promo_button).performClick();
        assertEquals(host.getString(R.string.dialog_promo_mytv_film_title), shownDialogTitle());
        page.findViewById(R.id.tv_promo_extra_button_text).performClick();
        assertEquals(host.getString(R.string.dialog_promo_mytv_family_title), shownDialogTitle());
        page.findViewById(R.id.fl_music_deezer).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.talrimex.mytv",
                shadowOf(host).getNextStartedActivity().getDataString());

        SubpageActivityTest.install("com.talrimex.mytv");
        page = add(PromoFragment.newInstance(PromoFragment.TYPE_SCHEDULE));
        // With the TV app installed, the tile is not in the layout at all and a film variant of
        // the title and button is shown.
        assertNull(page.findViewById(R.id.fl_music_deezer));
        assertEquals(host.getString(R.string.shows_promo_title_film), ((TextView) page.findViewById(R.id.tv_promo_title_film)).getText().toString());
        page.findViewById(R.id.tv_promo_button_film).performClick();
        assertEquals(host.getString(R.string.dialog_promo_mytv_family_title), shownDialogTitle());
    }

    @Test
    public void promoRowsOfTheListsOpenTheDialogs() throws Exception {
        // Both list fragments carry a promo row, taken from the adapter once the list has loaded.
        View row = promoRow(add(DeezerFragment.newInstance(DeezerFragment.TYPE_MAIN)), R.id.tv_promo_button);
        row.findViewById(R.id.tv_promo_button).performClick();
        assertEquals(host.getString(R.string.promo_deezer_test_title), shownDialogTitle());
        row.findViewById(R.id.tv_promo_extra_button_text).performClick();
        assertEquals(host.getString(R.string.promo_deezer_title), shownDialogTitle());

        row = promoRow(add(ShowsFragment.newInstance(ShowsFragment.TYPE_MAINPAGE)), R.id.tv_promo_button);
        row.findViewById(R.id.tv_promo_button).performClick();
        assertEquals(host.getString(R.string.dialog_promo_mytv_film_title), shownDialogTitle());
        row.findViewById(R.id.tv_promo_extra_button_text).performClick();
        assertEquals(host.getString(R.string.dialog_promo_mytv_family_title), shownDialogTitle());

        SubpageActivityTest.install("com.talrimex.mytv");
        // After the TV app is installed, the shows list's promo row offers the film button, which
        // opens the family dialog.
        row = promoRow(add(ShowsFragment.newInstance(ShowsFragment.TYPE_MAINPAGE)), R.id.tv_promo_button_film);
        row.findViewById(R.id.tv_promo_button_film).performClick();
        assertEquals(host.getString(R.string.dialog_promo_mytv_family_title), shownDialogTitle());
    }

    //-------------------

    private Dialog show(int type) {
        // Shown under the tag promo and idled so the transaction commits and the dialog exists
        // before getDialog() is read.
        PromoDialogFragment.newInstance(type).show(host.getSupportFragmentManager(), "promo");
        idle();
        return ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("promo")).getDialog();
    }

    /** The title of the promo dialog on screen, which is then closed. */
    private String shownDialogTitle() {
        idle();
        // Dialogs the pages open are registered under the dialog's class name as tag.
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(PromoDialogFragment.class.getName());
        String title = ((TextView) dialog.getDialog().findViewById(R.id.tv_promo_title)).getText().toString();
        // Dismissing and idling removes it, so the next lookup with the same tag finds the next
        // dialog and not this one.
        dialog.dismiss();
        idle();
        return title;
    }

    private View add(Fragment fragment) {
        // replace() swaps out the fragment an earlier add() left, and idle() commits the
        // transaction so the fragment's view exists.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        idle();
        return fragment.getView();
    }

    /** The list's row that holds the given button, once the list has arrived. */
    private static View promoRow(View page, int buttonId) throws Exception {
        final ListView list = (ListView) page.findViewById(R.id.lv_items);
        // The list is filled asynchronously from the servers, so the adapter is awaited first.
        Stands.await(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        // Walks from the last position towards the first, inflating a new view for each, and
        // returns the first row whose layout holds the button.
        for (int i = adapter.getCount() - 1; ; i--) {
            View row = adapter.getView(i, null, list);
            if (row.findViewById(buttonId) != null) return row;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
