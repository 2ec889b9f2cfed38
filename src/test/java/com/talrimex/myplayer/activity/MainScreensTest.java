/*
 * Robolectric tests that run the real activities against the stub servers and inspect the paged
 * screens through their FragmentStatePagerAdapter. setUp loads channels and schedules once per
 * sandbox, the way the splash does. It then resets the static genre selections and grades, so each
 * test starts with nothing selected. Every activity a test starts is recorded and taken down
 * afterwards. Helpers read a page's type and title arguments by pager position, wait for a page's
 * ListView to get its adapter, and tap rows to catch the SubpageActivity intent they start. Time
 * moves only when the tests idle the main looper or draw frames by hand.
 */
package com.talrimex.myplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.Stands;
import com.talrimex.myplayer.adapter.DeezerAdapter;
import com.talrimex.myplayer.fragment.DeezerFragment;
import com.talrimex.myplayer.fragment.GamesFragment;
import com.talrimex.myplayer.fragment.PromoFragment;
import com.talrimex.myplayer.fragment.ShowsFragment;
import com.talrimex.myplayer.fragment.VodFragment;
import com.talrimex.myplayer.model.AudioObject;
import com.talrimex.myplayer.model.Game;
import com.talrimex.myplayer.model.Genre;
import com.talrimex.myplayer.model.GenreTypes;
import com.talrimex.myplayer.model.Grade;
import com.talrimex.myplayer.model.Schedule;
import com.talrimex.myplayer.model.Vod;
import com.talrimex.myplayer.rest.UmbrellaApiManager;
import com.talrimex.myplayer.rx.AbstractObserver;
import com.talrimex.myplayer.util.DeezerGenres;
import com.talrimex.myplayer.util.MockClient;
import com.talrimex.myplayer.util.SharedPrefManager;
import com.talrimex.myplayer.util.ShowGenres;
import com.talrimex.myplayer.util.WeatherType;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen, the menu drawer, the TV and music suggestion screens and the
 * information screen, against the server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    /**
     * Every controller that start creates is kept here, so tearDown can take each activity through
     * pause, stop and destroy.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        Stands.start();
        // UmbrellaApiManager's lists are static and survive between tests in one sandbox, so only
        // the first test that finds the channels empty does the loading.
        if (UmbrellaApiManager.channels.isEmpty()) {
            // What the splash does: channels and schedules from the TV backend.
            MockClient.doWork().subscribe(new Action1<Boolean>() {
                // The value is ignored; the wait below watches the channels field instead, which
                // doWork fills after the schedules, so non-empty channels mean the schedules are
                // there too.
                public void call(Boolean done) {
                }
            });
            Stands.await(new Callable<Boolean>() {
                public Boolean call() {
                    return !UmbrellaApiManager.channels.isEmpty();
                }
            });
        }
        // These selections are static and would otherwise carry over from the previous test.
        BaseApplication.selectedMytvGenres = new ArrayList<Genre>();
        BaseApplication.selectedDeezerGenres = new ArrayList<Genre>();
        DeezerActivity.grades = new ArrayList<Grade>();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the returned activity
        // already has laid-out, attached views.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * A second of the phone's frames: the looper runs and the screen is drawn (Robolectric does
     * not draw by itself, and the drawer slides only while it is drawn).
     */
    private static void frames(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // The bitmap only gives draw somewhere to paint; its pixels are never read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            // idleFor advances the paused clock by 20 ms each round, so the 50 rounds make one
            // simulated second of animations and delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.draw(canvas);
        }
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        frames(activity);
    }

    private static ViewPager pager(BasePeekViewPagerActivity activity) {
        return activity.getPeekViewPager().getViewPager();
    }

    private static FragmentStatePagerAdapter adapter(BasePeekViewPagerActivity activity) {
        return (FragmentStatePagerAdapter) pager(activity).getAdapter();
    }

    private static int type(BasePeekViewPagerActivity activity, int position) {
        // -1 stands for a page whose arguments carry no type.
        return adapter(activity).getItem(position).getArguments().getInt("fragment.type", -1);
    }

    /** The list of a page that the pager holds, once its data arrived. */
    private static ListView list(BasePeekViewPagerActivity activity, int position, int id) throws Exception {
        // instantiateItem returns the fragment the adapter keeps for that position, so the list
        // examined is the one on the page the pager holds.
        Fragment page = (Fragment) adapter(activity).instantiateItem(pager(activity), position);
        final ListView list = (ListView) page.getView().findViewById(id);
        Stands.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return list;
    }

    /** Taps the list's first row below its title; returns the extra of the detail page started. */
    private static Object tapFirstRow(ListView list, Activity activity, String extra) {
        // Position and id 1 are used because row 0 is the list's title row, and no row view is
        // passed.
        list.performItemClick(null, 1, 1);
        // getNextStartedActivity removes the intent it returns, so later checks see only
        // activities started after this point.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubpageActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getSerializableExtra(extra);
    }

    @Test
    public void mainScreen() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        int center = pager(main).getCurrentItem();
        for (int k = -3; k <= 3; k++) {
            Fragment f = adapter(main).getItem(center + k);
            // (k + 3) % 3 keeps the index non-negative: k = -1 gives 2, GamesFragment. So the page
            // left of the centre is games, and the page right of it is music.
            assertSame(new Class<?>[]{ShowsFragment.class, DeezerFragment.class, GamesFragment.class}[(k + 3) % 3], f.getClass());
            // Pages with arguments must have type 0; pages with none pass unchecked.
            if (f.getArguments() != null) {
                assertEquals(0, f.getArguments().getInt("fragment.type", -1));
            }
        }
        ListView shows = list(main, center, R.id.lv_items);
        assertTrue(shows.getCount() > 3);
        assertTrue(tapFirstRow(shows, main, SubpageActivity.EXTRA_SHOW) instanceof Schedule);
        ListView music = list(main, center + 1, R.id.lv_items);
        // These counts come from the stub data files that Stands loads, so editing those files
        // changes them.
        assertEquals(5 + 3, music.getCount());
        assertTrue(music.getItemAtPosition(5) instanceof AudioObject);
        ListView games = list(main, center - 1, R.id.lv_games);
        assertEquals(5 + 1, games.getCount());
        assertTrue(tapFirstRow(games, main, SubpageActivity.EXTRA_GAME) instanceof Game);

        TextView day = (TextView) main.findViewById(R.id.wh_date_day);
        assertEquals(DateTime.now().dayOfWeek().getAsText(), day.getText().toString());
        assertEquals(WeatherType.CLOUD.getChar(), ((TextView) main.findViewById(R.id.wh_weather_icon)).getText().toString());
        assertTrue(main.findViewById(R.id.hello).isShown());
        // The logo held down through the screen, as a finger does: half a turn drawn half way
        // through the spin, and the spin stops when the finger lifts.
        View logo = main.findViewById(R.id.bigbiglogo);
        int[] at = new int[2];
        logo.getLocationInWindow(at);
        View screen = main.getWindow().getDecorView();
        // The DOWN is sent to the decor view at a point 5 px inside the logo's top-left corner, in
        // window coordinates, so it reaches the logo through normal touch dispatch.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        Animation spin = logo.getAnimation();
        Transformation half = new Transformation();
        long now = AnimationUtils.currentAnimationTimeMillis();
        // The first call fixes the animation's start time at now, and the second asks for its
        // state half a duration later.
        spin.getTransformation(now, half);
        spin.getTransformation(now + spin.getDuration() / 2, half);
        float[] matrix = new float[9];
        half.getMatrix().getValues(matrix);
        // The cosine of 180 degrees is -1, so MSCALE_X of -1 at the halfway point shows half a
        // turn; 0.01 is the float tolerance.
        assertEquals(-1f, matrix[Matrix.MSCALE_X], 0.01f);
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        // hasEnded is already true once the UP has cancelled the spin, with no further frames.
        assertTrue(spin.hasEnded());

        // A second main screen, opened at the games page, takes the single home header over.
        MainActivity atGames = start(MainActivity.class, new Intent().putExtra("UmbrellaMainActivityStartAt", 2));
        assertEquals(center + 2, pager(atGames).getCurrentItem());
        assertEquals(5 + 1, list(atGames, center + 2, R.id.lv_games).getCount());
        assertTrue(atGames.findViewById(R.id.wh_date_day).isShown());
        assertNull(main.findViewById(R.id.wh_date_day));
    }

    @Test
    public void menu() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        // The drawer opens from the right, and frames lets its slide finish before isDrawerOpen is
        // checked.
        tap(main, R.id.iv_actionbar_hamburger);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        int[] items = {R.id.menu_item_suggest_tv, R.id.menu_item_suggest_music, R.id.menu_item_personalize,
                R.id.menu_item_information};
        Class<?>[] screens = {ShowsActivity.class, DeezerActivity.class, PersonalizeActivity.class,
                InformationActivity.class};
        for (int i = 0; i < items.length; i++) {
            // The drawer is reopened before each item because choosing an item closes it.
            tap(main, R.id.iv_actionbar_hamburger);
            tap(main, items[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertFalse(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        }
        tap(main, R.id.iv_actionbar_hamburger);
        tap(main, R.id.menu_item_suggest_game);
        // The games item pages within this screen instead of starting an activity; it lands on
        // 4096 / 2 + 3, which holds a games page.
        assertEquals(4096 / 2 + 3, pager(main).getCurrentItem());
        assertSame(GamesFragment.class, adapter(main).getItem(pager(main).getCurrentItem()).getClass());
        // Null here shows that the games item started nothing, because the earlier intents were
        // already taken off the queue.
        assertNull(shadowOf(main).getNextStartedActivity());

        // The notification toggle: off and outlined with nothing saved; label, colour and circle follow each tap.
        tap(main, R.id.iv_actionbar_hamburger);
        assertNotification(main, false);
        for (boolean on : new boolean[] {true, false, true}) {
            tap(main, R.id.menu_item_notification);
            // The default is the opposite of the expected value, so the check fails if the key was
            // never written.
            assertEquals(on, SharedPrefManager.prefs.getBoolean("notification", !on));
            assertNotification(main, on);
            // The toggle leaves the drawer open, unlike the screen items.
            assertTrue(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        }
        // A new screen's menu starts from the saved value, so one tap turns it off.
        InformationActivity info = start(InformationActivity.class, new Intent());
        tap(info, R.id.iv_actionbar_hamburger);
        assertNotification(info, true);
        tap(info, R.id.menu_item_notification);
        assertFalse(SharedPrefManager.prefs.getBoolean("notification", true));
        assertNotification(info, false);
    }

    private static void assertNotification(Activity activity, boolean on) {
        TextView label = (TextView) activity.findViewById(R.id.menu_notification_text);
        // The label text, the label colour and the circle's selected state must all follow the
        // saved value together.
        assertEquals(activity.getString(on ? R.string.menu_noti_on : R.string.menu_noti_off), label.getText().toString());
        assertEquals(activity.getResources().getColor(on ? R.color.white : R.color.noti_off_color),
                label.getCurrentTextColor());
        ViewGroup circle = (ViewGroup) activity.findViewById(R.id.circle_container);
        assertEquals(on, circle.getChildAt(0).isSelected());
    }

    @Test
    public void menuOnAnotherScreen() throws Exception {
        ShowsActivity shows = start(ShowsActivity.class, new Intent());
        tap(shows, R.id.iv_actionbar_hamburger);
        tap(shows, R.id.menu_item_suggest_tv);
        // Choosing the screen that is already open starts nothing and only closes the drawer.
        assertNull(shadowOf(shows).getNextStartedActivity());
        assertFalse(shows.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        tap(shows, R.id.iv_actionbar_hamburger);
        tap(shows, R.id.menu_item_suggest_game);
        Intent intent = shadowOf(shows).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // From another screen, games opens the main screen with start-at 2, the value mainScreen
        // uses to land on games; the default of 0 makes a missing extra fail.
        assertEquals(2, intent.getIntExtra("UmbrellaMainActivityStartAt", 0));
    }

    @Test
    public void tvSuggestions() throws Exception {
        // The backend's genres as the splash saves them; none is selected.
        final List<List<Genre>> loaded = new ArrayList<List<Genre>>();
        // listGenres answers asynchronously, so the result is collected into a list and awaited
        // with the looper running.
        UmbrellaApiManager.listGenres(new AbstractObserver<List<Genre>>() {
            @Override
            public void onNext(List<Genre> genres) {
                loaded.add(genres);
            }
        });
        Stands.await(new Callable<Boolean>() {
            public Boolean call() {
                return !loaded.isEmpty();
            }
        });
        // The genres are saved before ShowsActivity starts, so the screen finds them when it
        // builds its pages.
        SharedPrefManager.saveGenreList(GenreTypes.SHOW_ALL, loaded.get(0));

        ShowsActivity shows = start(ShowsActivity.class, new Intent());
        int center = pager(shows).getCurrentItem();
        // From the centre come four fixed time-slot pages, a VOD page at +4, then one page for
        // each known genre from +5.
        int[] fixed = {ShowsFragment.TYPE_TONIGHT, ShowsFragment.TYPE_NOW, ShowsFragment.TYPE_SOON,
                ShowsFragment.TYPE_YESTERDAY};
        for (int i = 0; i < fixed.length; i++) {
            assertEquals(fixed[i], type(shows, center + i));
        }
        assertSame(VodFragment.class, adapter(shows).getItem(center + 4).getClass());
        // Every known genre once; the backend's other names get no page.
        Set<String> titles = new HashSet<String>();
        Set<String> known = new HashSet<String>();
        for (ShowGenres genre : ShowGenres.values()) {
            // The titles are compared as sets, so this checks that each known genre appears once,
            // not their order; the loop below checks the order.
            titles.add(adapter(shows).getItem(center + 5 + genre.ordinal()).getArguments().getString("fragment.title"));
            known.add(genre.getGenreTitle());
        }
        assertEquals(known, titles);
        // The next cycle has the genres in the same order.
        for (int i = 0; i < known.size(); i++) {
            // The first cycle holds 5 fixed pages, known.size() genre pages and the promo, so the
            // next cycle starts at center + 6 + known.size(), and its genres begin 5 pages later.
            // With 8 genres, genre 0 is at center + 5 and again at center + 19.
            assertEquals(adapter(shows).getItem(center + 5 + i).getArguments().getString("fragment.title"),
                    adapter(shows).getItem(center + 11 + known.size() + i).getArguments().getString("fragment.title"));
        }
        // With all eight genres, the promo is at center + 13 and the next cycle's tonight page is
        // at center + 14.
        int promo = center + 5 + known.size();
        assertSame(PromoFragment.class, adapter(shows).getItem(promo).getClass());
        assertEquals(PromoFragment.TYPE_SCHEDULE, type(shows, promo));
        assertEquals(ShowsFragment.TYPE_TONIGHT, type(shows, promo + 1));

        assertTrue(list(shows, center, R.id.lv_items).getItemAtPosition(1) instanceof Schedule);
        pager(shows).setCurrentItem(center + 4);
        assertTrue(tapFirstRow(list(shows, center + 4, R.id.lv_items), shows, SubpageActivity.EXTRA_VOD) instanceof Vod);
        pager(shows).setCurrentItem(center + 5);
        ListView genre = list(shows, center + 5, R.id.lv_items);
        // The first name in the page's genre argument is one that every schedule row after the
        // title must carry.
        String name = adapter(shows).getItem(center + 5).getArguments().getStringArray("fragment.genre")[0];
        for (int i = 1; genre.getItemAtPosition(i) != null; i++) {
            assertEquals(name, ((Schedule) genre.getItemAtPosition(i)).telenor_genre);
        }

        // The header works as a back button: clicking it finishes the screen.
        shows.findViewById(R.id.ll_header).performClick();
        assertTrue(shows.isFinishing());
    }

    @Test
    public void tvGenrePagesOnlyForSelectedKnownGenres() throws Exception {
        // Film is a ShowGenres name and Sport is not, so only Film should get a page.
        BaseApplication.selectedMytvGenres = new ArrayList<Genre>(Arrays.asList(new Genre("Film", 1), new Genre("Sport", 10)));
        SharedPrefManager.saveGenreList(GenreTypes.SHOW_SELECTED, BaseApplication.selectedMytvGenres);
        ShowsActivity shows = start(ShowsActivity.class, new Intent());
        int center = pager(shows).getCurrentItem();
        // One genre page at +5, the promo at +6, and the next cycle's tonight page at +7.
        assertEquals(ShowGenres.FILM.getGenreTitle(), adapter(shows).getItem(center + 5).getArguments().getString("fragment.title"));
        assertSame(PromoFragment.class, adapter(shows).getItem(center + 6).getClass());
        assertEquals(ShowsFragment.TYPE_TONIGHT, type(shows, center + 7));
    }

    /** A grade of an artist of the music API, saved as artist grading saves it. */
    private static void saveGrade() {
        AudioObject artist = new AudioObject();
        artist.id = "1001";
        artist.title = "Lila Dalnok";
        Grade grade = new Grade(artist);
        grade.setGrade(1);
        // The grade is stored under DEEZER_GRADES' key, where the music screen looks for grades
        // when it starts.
        SharedPrefManager.saveGrades(GenreTypes.DEEZER_GRADES.getPrefName(), Arrays.asList(grade));
    }

    @Test
    public void musicSuggestions() throws Exception {
        saveGrade();
        DeezerActivity music = start(DeezerActivity.class, new Intent());
        int center = pager(music).getCurrentItem();
        // With a grade saved, the cycle opens with the similar-artists page, followed by the
        // extended top list.
        assertEquals(DeezerFragment.TYPE_SIMILAR, type(music, center));
        assertEquals(DeezerFragment.TYPE_MAIN_EXTENDED, type(music, center + 1));
        Set<String> ids = new HashSet<String>();
        Set<String> all = new HashSet<String>();
        for (DeezerGenres genre : DeezerGenres.values()) {
            // From center + 2, each DeezerGenres constant has two pages in a row: its chart at an
            // even offset and its artists right after, both carrying the same genre id.
            Bundle chart = adapter(music).getItem(center + 2 + 2 * genre.ordinal()).getArguments();
            Bundle artists = adapter(music).getItem(center + 3 + 2 * genre.ordinal()).getArguments();
            assertEquals(DeezerFragment.TYPE_CHART, chart.getInt("fragment.type"));
            assertEquals(DeezerFragment.TYPE_GENRE, artists.getInt("fragment.type"));
            assertEquals(chart.getString("fragment.id"), artists.getString("fragment.id"));
            ids.add(chart.getString("fragment.id"));
            all.add(genre.getIdString());
        }
        assertEquals(all, ids);
        // The promo follows the last pair at center + 2 + 2 × the genre count, and the cycle then
        // starts again with the similar page.
        int promo = center + 2 + 2 * all.size();
        assertSame(PromoFragment.class, adapter(music).getItem(promo).getClass());
        assertEquals(PromoFragment.TYPE_DEEZER, type(music, promo));
        assertEquals(DeezerFragment.TYPE_SIMILAR, type(music, promo + 1));

        ListView similar = list(music, center, R.id.lv_items);
        assertTrue(tapFirstRow(similar, music, SubpageActivity.EXTRA_ARTIST) instanceof AudioObject);
        ListView top = list(music, center + 1, R.id.lv_items);
        // Ten entries plus the title row at position 0.
        assertEquals(10 + 1, top.getCount());
        assertTrue(tapFirstRow(top, music, SubpageActivity.EXTRA_DEEZER) instanceof AudioObject);
        pager(music).setCurrentItem(center + 2);
        assertTrue(list(music, center + 2, R.id.lv_items).getItemAtPosition(1) instanceof AudioObject);

        music.findViewById(R.id.ll_header).performClick();
        assertTrue(music.isFinishing());
    }

    @Test
    public void similarPageOnlyWhileGradesAreSaved() throws Exception {
        DeezerActivity music = start(DeezerActivity.class, new Intent());
        int center = pager(music).getCurrentItem();
        // With no grades saved, the similar page is left out: the cycle opens with the top list,
        // and the promo comes one page earlier, at center + 1 + 2 × the genre count.
        assertEquals(DeezerFragment.TYPE_MAIN_EXTENDED, type(music, center));
        assertSame(PromoFragment.class, adapter(music).getItem(center + 1 + 2 * DeezerGenres.values().length).getClass());
        // Grades saved later in the same run bring the page back on the next music screen.
        saveGrade();
        // Only a newly started activity reads the saved grades again; the first one keeps its
        // pages.
        music = start(DeezerActivity.class, new Intent());
        assertEquals(DeezerFragment.TYPE_SIMILAR, type(music, pager(music).getCurrentItem()));
    }

    @Test
    public void musicListRows() throws Exception {
        DeezerActivity music = start(DeezerActivity.class, new Intent());
        ListView list = list(music, pager(music).getCurrentItem(), R.id.lv_items);
        AudioObject artist = new AudioObject();
        artist.type = AudioObject.TYPE_ARTIST;
        artist.numberOfFans = 42;
        AudioObject album = new AudioObject();
        album.type = AudioObject.TYPE_ALBUM;
        // The adapter is built by hand over two objects, and the list only serves as the parent
        // for getView.
        DeezerAdapter rows = new DeezerAdapter(Arrays.asList(artist, album), "", null, false);
        // A track or album row drawn in a recycled artist row shows no fans.
        View row = rows.getView(1, null, list);
        assertEquals("42 rajongó", ((TextView) row.findViewById(R.id.tv_audio_object_fans)).getText().toString());
        // The artist's row is passed back as convertView, so the album row reuses it and must
        // clear its fans text.
        row = rows.getView(2, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_audio_object_fans)).getText().toString());
        // An album row has no page to open.
        list.setAdapter(rows);
        list.performItemClick(null, 2, 2);
        assertNull(shadowOf(music).getNextStartedActivity());
    }

    @Test
    public void musicPageLeftBeforeItsDataArrives() throws Exception {
        DeezerActivity music = start(DeezerActivity.class, new Intent());
        int center = pager(music).getCurrentItem();
        ShadowLog.clear();
        // Far pages are built and dropped again before their requests come back.
        pager(music).setCurrentItem(center + 72, false);
        pager(music).setCurrentItem(center, false);
        // The sleep gives the io-thread requests real time to answer, and frames then delivers
        // their results on the main looper.
        Thread.sleep(500);
        frames(music);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AbstractObserver")) {
            // Any AbstractObserver log mentioning "not attached" fails the test, with that message
            // as the failure text.
            assertFalse(item.msg, item.msg.contains("not attached"));
        }
    }

    @Test
    public void information() throws Exception {
        InformationActivity info = start(InformationActivity.class, new Intent());
        TextView text = (TextView) info.findViewById(R.id.information_activity_text);
        // The whole information string must appear as-is, and the view must actually be on screen.
        assertEquals(info.getString(R.string.information_text), text.getText().toString());
        assertTrue(text.isShown());
    }
}
