/*
 * Drives SplashActivity through Robolectric against the servers that Stands.start() brings up,
 * checking each step of a first start. The steps are the splash screen, the terms dialog, loading
 * of genres, channels and schedules, the sign-in token from a picked account or a device uid,
 * sending a registration id, and routing to the next activity. Tests read shared static state:
 * BaseApplication.authToken, the genre lists, UmbrellaApiManager's lists and SharedPrefManager. So
 * setUp resets the statics and tearDown drains the AsyncTask queue. Several tests start the
 * activity twice, and the second start relies on what the first one stored in preferences.
 */
package com.talrimex.myplayer.activity;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.Stands;
import com.talrimex.myplayer.model.Genre;
import com.talrimex.myplayer.model.Schedule;
import com.talrimex.myplayer.model.umbrella.Channel;
import com.talrimex.myplayer.model.umbrella.User;
import com.talrimex.myplayer.rest.UmbrellaApiManager;
import com.talrimex.myplayer.rx.AbstractObserver;
import com.talrimex.myplayer.util.SharedPrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first start from the launcher's SplashActivity against the server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        Stands.start();
        // Cleared so that waiting for a non-null authToken waits for a token from this test's
        // start and not one left by an earlier test.
        BaseApplication.authToken = null;
        // Fresh lists, so the sizes asserted in job3 reflect only what this test's start loaded.
        SplashActivity.mytvGenres = new LinkedList<Genre>();
        SplashActivity.deezerGenres = new LinkedList<Genre>();
        UmbrellaApiManager.channels = new ArrayList<Channel>();
        UmbrellaApiManager.schedules = new ArrayList<Schedule>();
    }

    @After
    public void tearDown() throws Exception {
        finishTasks(); // a registration left running would reach the next test
    }

    /** Waits until the AsyncTasks queued so far (on the serial default executor) have run. */
    private static void finishTasks() throws Exception {
        // Run with execute(), on the serial default executor, so it starts only after every task
        // queued before it and its FINISHED status proves they are done; a pooled executor would
        // prove nothing.
        final AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }
        }.execute();
        Stands.await(() -> last.getStatus() == AsyncTask.Status.FINISHED);
    }

    private static SplashActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // terms dialog or the background loading has begun when this returns.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static void acceptTerms() {
        // commit() writes synchronously, so the flag is in place before the next start() reads it
        // and no terms dialog is shown.
        SharedPrefManager.prefEditor.putBoolean("accept.terms", true).commit();
    }

    /** Waits for the account picker the activity asks for and returns its request. */
    private static ShadowActivity.IntentForResult picker(final SplashActivity activity) throws Exception {
        // Peeking leaves the recorded request in place while polling; the following get removes
        // it, so a later call waits for a new request.
        Stands.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The user the TV backend knows the app's token by. */
    private static String tokenOwner() throws Exception {
        // One-element array as a holder, because the anonymous observer can only capture
        // effectively final locals.
        final User[] user = new User[1];
        // An empty personalization map is sent only to get back the user that the current token
        // belongs to.
        UmbrellaApiManager.putPersonalizationData(new AbstractObserver<User>() {
            @Override
            public void onNext(User u) {
                user[0] = u;
            }
        }, new HashMap<String, Integer>());
        Stands.await(() -> user[0] != null);
        return user[0].uid;
    }

    /** Waits for the splash to close and returns the activity it opened. */
    private static Intent routed(final SplashActivity activity) throws Exception {
        // isFinishing turns true once the splash has called finish(); the started intent is then
        // read and removed from the shadow's record.
        Stands.await(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void job1_launchShowsSplash() {
        View screen = start(new Intent()).findViewById(android.R.id.content);
        TextView title = screen.findViewById(R.id.tv_splash_title);
        assertEquals("MyPlayer", title.getText().toString());
        assertEquals("béta", ((TextView) screen.findViewById(R.id.tv_splash_title_beta)).getText().toString());
        assertEquals("TV-műsor, zene és játék – neked válogatva",
                ((TextView) screen.findViewById(R.id.tv_splash_subtitle)).getText().toString());
        TextView loading = screen.findViewById(R.id.tv_splash_loading);
        assertEquals("Betöltés…", loading.getText().toString());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cpb_splash).getVisibility());
    }

    @Test
    public void job2_termsDeclineClosesAcceptIsRemembered() throws Exception {
        SplashActivity declined = start(new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Felhasználási feltételek", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("A MyPlayer használatának feltételei"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the click's posted work on the main looper so the dismissal and finish() take
        // effect before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(declined.isFinishing());

        SplashActivity accepted = start(new Intent());
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Reaching the picker means the loading after the terms has completed, which job3 relies
        // on when it checks the lists.
        picker(accepted); // the start goes on: loading, then sign-in
        // Dialog count taken before the third start; an unchanged count after it shows the
        // acceptance was remembered and the terms were not shown again.
        int shown = ShadowDialog.getShownDialogs().size();

        picker(start(new Intent()));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void job3_loadsGenresChannelsAndSchedules() throws Exception {
        acceptTerms();
        picker(start(new Intent()));
        // Three channels with 72 schedule entries each gives 216.
        assertEquals(3, UmbrellaApiManager.channels.size());
        assertEquals(3 * 72, UmbrellaApiManager.schedules.size());
        assertEquals(14, SplashActivity.mytvGenres.size());
        assertEquals(12, SplashActivity.deezerGenres.size());
    }

    @Test
    public void job4_pickedAccountTokenIsExchanged() throws Exception {
        acceptTerms();
        SplashActivity activity = start(new Intent());
        ShadowActivity.IntentForResult request = picker(activity);
        // Simulates choosing an account in the picker by returning its name as the result.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "anna@example.com"));
        Stands.await(() -> BaseApplication.authToken != null);
        assertTrue(tokenOwner().startsWith("google-"));
        // On the account path no device uid is generated, so the stored one stays empty.
        assertEquals("", SharedPrefManager.prefs.getString("umbrella_random_uid", ""));

        // a later start: the remembered account skips the picker and gets a new token
        BaseApplication.authToken = null;
        // Only the splash closing is awaited and no picker result is ever delivered, so this start
        // can finish only without asking for an account.
        Stands.await(start(new Intent())::isFinishing);
        assertTrue(tokenOwner().startsWith("google-"));
    }

    @Test
    public void job4_cancelledPickerSignsInWithKeptDeviceUid() throws Exception {
        acceptTerms();
        SplashActivity activity = start(new Intent());
        // A cancelled picker with no data makes the activity fall back to a generated device uid,
        // which it stores and signs in with.
        shadowOf(activity).receiveResult(picker(activity).intent, Activity.RESULT_CANCELED, null);
        Stands.await(() -> BaseApplication.authToken != null);
        String uid = SharedPrefManager.prefs.getString("umbrella_random_uid", "");
        assertFalse(uid.isEmpty());
        assertEquals(uid, tokenOwner());

        // a later start: the remembered uid skips the picker (nobody answers one here)
        BaseApplication.authToken = null;
        Stands.await(start(new Intent())::isFinishing);
        assertEquals(uid, tokenOwner());
    }

    @Test
    public void job5_registrationIsSentOnce() throws Exception {
        acceptTerms();
        // A stored uid lets the start skip the picker and run straight through to routing.
        SharedPrefManager.prefEditor.putString("umbrella_random_uid", "device-5").commit();
        // Counts are taken relative to this value, since Stands.tv may already hold registrations
        // from other tests.
        final int before = Stands.tv.registrations().size();
        routed(start(new Intent()));
        Stands.await(() -> !SharedPrefManager.getRegistrationId().isEmpty());
        List<String> sent = Stands.tv.registrations();
        assertEquals(before + 1, sent.size());
        assertEquals(SharedPrefManager.getRegistrationId(), sent.get(before));

        // a later start with the stored registration sends none
        BaseApplication.authToken = null;
        routed(start(new Intent()));
        // Drains any AsyncTask this start queued, so a late registration would already be counted
        // when the size is checked.
        finishTasks();
        assertEquals(before + 1, Stands.tv.registrations().size());
    }

    @Test
    public void job6_firstStartGoesToIntroLaterToMainWithWidgetExtras() throws Exception {
        acceptTerms();
        SharedPrefManager.prefEditor.putString("umbrella_random_uid", "device-6").commit();
        // The first routed start opens PersonalizeIntroActivity; the second start in this test,
        // with the preferences the first left, opens MainActivity.
        Intent first = routed(start(new Intent()));
        assertEquals(PersonalizeIntroActivity.class.getName(), first.getComponent().getClassName());

        Intent widget = new Intent().putExtra("UmbrellaMainActivityBundleFromWidget", true)
                .putExtra("UmbrellaMainActivityStartAt", 2);
        Intent later = routed(start(widget));
        assertEquals(MainActivity.class.getName(), later.getComponent().getClassName());
        assertTrue(later.getBooleanExtra("UmbrellaMainActivityBundleFromWidget", false));
        assertEquals(2, later.getIntExtra("UmbrellaMainActivityStartAt", 0));
    }
}
