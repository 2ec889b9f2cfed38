/*
 * Drives the personalization flow end to end under Robolectric: it enters the flow the way the
 * intro screen does, taps genre circles, simulates card drops on grading zones, and checks what
 * gets saved to preferences and what the score server records. Each test moves through four steps
 * (TV genres, TV grading, music genres, artist grading) using the go helper, which fires an action
 * and then blocks on Stands.await until the expected step's fragment has a view. Static state in
 * BaseApplication, PersonalizeActivity and UmbrellaApiManager is shared between tests, so setUp
 * resets the genre lists and fetches a fresh token before each one. Score assertions compare
 * snapshots of Stands.tv.scores() taken before and after, through delta.
 */
package com.talrimex.myplayer.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.Stands;
import com.talrimex.myplayer.fragment.personalize.ChooseFavoriteFragment;
import com.talrimex.myplayer.listeners.DataArrivedListener;
import com.talrimex.myplayer.manager.PersonalizeEngine;
import com.talrimex.myplayer.model.Genre;
import com.talrimex.myplayer.model.GenreTypes;
import com.talrimex.myplayer.model.Grade;
import com.talrimex.myplayer.model.Schedule;
import com.talrimex.myplayer.rest.ApiManager;
import com.talrimex.myplayer.rest.UmbrellaApiManager;
import com.talrimex.myplayer.rx.AbstractObserver;
import com.talrimex.myplayer.util.MockClient;
import com.talrimex.myplayer.util.PageType;
import com.talrimex.myplayer.util.SharedPrefManager;
import com.talrimex.myplayer.widget.TeleCircle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Personalization: the intro, both genre grids, show and artist grading, the steps and
 * the personalize engine, run from PersonalizeIntroActivity against the server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalizeTest {

    /**
     * Set by open and used later by tests that pause or resume the personalization activity, or
     * pause it so that grades are saved before SharedPrefManager is read.
     */
    private ActivityController<PersonalizeActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The static genre lists are replaced with new empty lists so that selections from an
        // earlier test cannot carry into this one.
        Stands.start();
        PersonalizeActivity.mytvGenres = new ArrayList<Genre>();
        PersonalizeActivity.deezerGenres = new ArrayList<Genre>();
        BaseApplication.selectedMytvGenres = new ArrayList<Genre>();
        BaseApplication.selectedDeezerGenres = new ArrayList<Genre>();
        // UmbrellaApiManager.channels is static and survives between tests, so MockClient.doWork
        // runs only on the first test that finds it empty.
        if (UmbrellaApiManager.channels.isEmpty())
            MockClient.doWork().subscribe(new AbstractObserver<Boolean>() {
            });
        // The token is cleared before it is requested, so the await below cannot succeed on a
        // token left over from an earlier test.
        BaseApplication.authToken = null;
        UmbrellaApiManager.getApiTokenWithoutGoogle(new AbstractObserver<String>() {
            @Override
            public void onNext(String token) {
                BaseApplication.authToken = token;
            }
        }, "personalize-test");
        // Blocks until both the channel list and the new token are present; tests that run before
        // this would load genres without either.
        Stands.await(() -> !UmbrellaApiManager.channels.isEmpty() && BaseApplication.authToken != null);
    }

    /** A tap on the intro opens the personalization screen. */
    @Test
    public void introTapOpensPersonalization() {
        // The intro is built and set up without a controller, so only its outgoing Intent is
        // checked, never the screen it starts.
        PersonalizeIntroActivity intro = Robolectric.buildActivity(PersonalizeIntroActivity.class).setup().get();
        intro.findViewById(R.id.root).performClick();
        assertEquals(PersonalizeActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    /** The TV genres less the six excluded names; taps toggle; a seventh gives the toast. */
    @Test
    public void tvGenresToggleUpToSix() throws Exception {
        PersonalizeActivity a = open();
        ViewGroup grid = grid(a);
        // The TV grid shows eight circles; the first seven are tapped so that the seventh goes
        // over the limit of six.
        assertEquals(8, grid.getChildCount());
        assertEquals(color(a, R.color.header_blue), headerColor(a));
        for (int i = 0; i < 7; i++)
            grid.getChildAt(i).performClick();
        assertEquals(Arrays.asList("Film", "Sorozat", "Hírek", "Dokumentum", "Gyerek", "Szórakoztató"),
                names(BaseApplication.selectedMytvGenres));
        assertEquals(a.getString(R.string.max6canbeselected), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // The seventh circle, index 6, stays unselected after the toast, and exactly one toast is
        // shown, so the limit rejects the tap instead of undoing an earlier one.
        assertFalse(grid.getChildAt(6).isSelected());
        // A tap on a selected circle removes its genre, leaving five; Genre equality by name is
        // what lets contains(new Genre("Film")) find it.
        grid.getChildAt(0).performClick();
        assertFalse(grid.getChildAt(0).isSelected());
        assertEquals(5, BaseApplication.selectedMytvGenres.size());
        assertFalse(BaseApplication.selectedMytvGenres.contains(new Genre("Film")));
    }

    /** The first drop ends the intro; grades are saved and the sub-genre scores sent. */
    @Test
    public void showGradingSavesAndSendsScores() throws Exception {
        ChooseFavoriteFragment f = showGrading(open());
        View never = f.getView().findViewById(R.id.never_area);
        // The never zone is hidden until the first drop; that first drop only ends the intro and
        // is not one of the graded cards.
        assertEquals(View.GONE, never.getVisibility());
        drop(f, R.id.sure);
        assertEquals(View.VISIBLE, never.getVisibility());
        Map<String, Integer> before = Stands.tv.scores();
        List<String> titles = new ArrayList<String>();
        // Grades are sure 5, maybe 1 and never 0, in the order of this array, which matches the
        // array passed to pauseAndExpect.
        for (int zone : new int[]{R.id.sure, R.id.maybe_area, R.id.never_area}) {
            titles.add(card(f));
            // Each card must be a news show, since only "Hírek" was selected in showGrading.
            assertEquals("Hírek", show(card(f)).telenor_genre);
            drop(f, zone);
        }
        Map<String, Integer> expected = pauseAndExpect(f, titles, new int[]{5, 1, 0}, before);
        assertEquals(expected, delta(before, Stands.tv.scores()));
    }

    /** Grades of one sub-genre are summed (7 of the 9 news shows, 4 are "hírek"). */
    @Test
    public void showScoresSummedPerSubGenre() throws Exception {
        ChooseFavoriteFragment f = showGrading(open());
        drop(f, R.id.sure);
        Map<String, Integer> before = Stands.tv.scores();
        List<String> titles = new ArrayList<String>();
        // All seven cards go to sure, so each adds 5 to its show's sub-genre score.
        int[] grades = new int[7];
        Arrays.fill(grades, 5);
        for (int i = 0; i < 7; i++) {
            titles.add(card(f));
            drop(f, R.id.sure);
        }
        Map<String, Integer> expected = pauseAndExpect(f, titles, grades, before);
        // A sum of at least 10 under one key means at least two of the seven shows share that
        // sub-genre, which is how the summing is tested.
        assertTrue(expected.get("sub_genres[hírek]") >= 10);
        assertEquals(expected, delta(before, Stands.tv.scores()));
    }

    /** Once every show of the genre has been shown, the step ends. */
    @Test
    public void showGradingEndsWhenNoShowIsLeft() throws Exception {
        final PersonalizeActivity a = open();
        ChooseFavoriteFragment f = showGrading(a);
        final View loading = f.getView().findViewById(R.id.loading);
        drop(f, R.id.sure);
        // Every remaining card goes to never until the step changes to 2. Each wait also ends once
        // loading is hidden, so the loop can check the step again while the step stays at 1.
        while (step(a) == 1) {
            drop(f, R.id.never_area);
            Stands.await(() -> step(a) == 2 || loading.getVisibility() == View.GONE);
        }
    }

    /** A step left while it loads loads again on return. */
    @Test
    public void loadingStepsLoadAgainAfterPause() throws Exception {
        PersonalizeActivity a = open();
        View done = a.findViewById(R.id.done_text);
        grid(a);
        // Done with no TV genre selected goes straight to the music genres step.
        // executePendingTransactions commits that fragment before the pause, so the pause falls
        // while it is still loading.
        done.performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        controller.pause().resume();
        // Circle 5 is picked so that artist grading has a genre to load; the second pause again
        // interrupts loading, and loaded then waits for the loading view to disappear.
        grid(a).getChildAt(5).performClick();
        done.performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        controller.pause().resume();
        loaded(a);
    }

    /** The music API's genres less the excluded names, yellow header, toggles. */
    @Test
    public void musicGenresToggle() throws Exception {
        PersonalizeActivity a = open();
        grid(a);
        a.findViewById(R.id.done_text).performClick();
        Stands.await(() -> step(a) == 2);
        ViewGroup grid = grid(a);
        // The music grid has eleven circles and a yellow header, where the TV grid had eight
        // circles and a blue header.
        assertEquals(11, grid.getChildCount());
        assertEquals(color(a, R.color.header_yellow), headerColor(a));
        grid.getChildAt(0).performClick();
        assertTrue(grid.getChildAt(0).isSelected());
        assertEquals(Arrays.asList("Pop"), names(BaseApplication.selectedDeezerGenres));
        grid.getChildAt(0).performClick();
        assertTrue(BaseApplication.selectedDeezerGenres.isEmpty());
    }

    /** The selected genre's artists are graded, saved weighted; it finishes when none are left. */
    @Test
    public void artistGradingFinishes() throws Exception {
        PersonalizeActivity a = open();
        ChooseFavoriteFragment f = artistGrading(a, 5);
        // Circle 5 of the music grid is "Alternatív"; the first drop after this only ends the
        // intro.
        assertEquals(Arrays.asList("Alternatív"), names(BaseApplication.selectedDeezerGenres));
        drop(f, R.id.sure);
        String artist = card(f);
        // Only one artist is graded, then the activity finishes by itself, so this genre yields no
        // further card after it.
        assertTrue(Arrays.asList("Viharmadár", "Papírhajó").contains(artist));
        drop(f, R.id.sure);
        Stands.await(a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The grades are read only after a pause, so the check depends on the pause saving them.
        controller.pause();
        List<Grade> saved = SharedPrefManager.loadGrades("sel_deezer_scores");
        // One sure grade is stored as five identical entries with grade 5, which is the weighting
        // asserted here.
        assertEquals(5, saved.size());
        for (Grade g : saved)
            assertEquals(artist + "/5", g + "/" + g.getGrade());
    }

    /** Grades weighted by value (sure 5, maybe 1, never 1); a graded artist is not queued again. */
    @Test
    public void artistGradesWeightedAndNotRequeued() throws Exception {
        PersonalizeActivity a = open();
        // Circles 3 and 6 are picked; the three graded cards plus the one read afterwards must be
        // four different artists, so no graded artist appears twice.
        ChooseFavoriteFragment f = artistGrading(a, 3, 6);
        drop(f, R.id.sure);
        List<String> shown = new ArrayList<String>();
        for (int zone : new int[]{R.id.sure, R.id.maybe_area, R.id.never_area}) {
            assertFalse(a.isFinishing());
            shown.add(card(f));
            drop(f, zone);
        }
        // The fourth card is read but not dropped before waiting for the activity to finish.
        shown.add(card(f));
        Stands.await(a::isFinishing);
        assertEquals(new HashSet<String>(Arrays.asList("Napfolt", "Neon Flamingó", "Pulzár Klub", "Kvarc")),
                new HashSet<String>(shown));
        controller.pause();
        List<String> saved = new ArrayList<String>();
        for (Grade g : SharedPrefManager.loadGrades("sel_deezer_scores"))
            saved.add(g + "/" + g.getGrade());
        String s = shown.get(0) + "/5";
        // Expected saved order: the sure artist five times at grade 5, then the maybe artist once
        // at grade 1, then the never artist once at grade 0.
        assertEquals(Arrays.asList(s, s, s, s, s, shown.get(1) + "/1", shown.get(2) + "/0"), saved);
    }

    /** Done and back move through the steps, skipping grading without genres; the end saves and opens the main screen. */
    @Test
    public void stepsDoneAndBack() throws Exception {
        PersonalizeActivity a = open();
        View done = a.findViewById(R.id.done_text);
        grid(a);
        // Trace: with no TV genre, Done skips grading to step 2 and Back returns to 0. With "Film"
        // selected, Done goes to 1 and the button text changes. After the music genres, Back from
        // 2 returns to 1, and with "Pop" selected Done reaches 3.
        go(a, done::performClick, 2);
        go(a, a::onBackPressed, 0);
        grid(a).getChildAt(0).performClick();
        go(a, done::performClick, 1);
        assertEquals(a.getString(R.string.p_spec_ready), ((TextView) done).getText().toString());
        go(a, a::onBackPressed, 0);
        go(a, done::performClick, 1);
        go(a, done::performClick, 2);
        go(a, a::onBackPressed, 1);
        go(a, done::performClick, 2);
        grid(a).getChildAt(0).performClick();
        go(a, done::performClick, 3);
        go(a, a::onBackPressed, 2);
        go(a, done::performClick, 3);
        // Done on the last step finishes the activity and starts the main screen. The selected
        // genres are then read back, "Film" for shows and "Pop" for music.
        done.performClick();
        assertTrue(a.isFinishing());
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Arrays.asList("Film"), names(SharedPrefManager.loadGenreList(GenreTypes.SHOW_SELECTED)));
        assertEquals(Arrays.asList("Pop"), names(SharedPrefManager.loadGenreList(GenreTypes.DEEZER_SELECTED)));
    }

    /** The engine reports unseen artists (music) and a schedule (TV) of its genres. */
    @Test
    public void engineReportsArtistsAndSchedules() throws Exception {
        final List<List<Genre>> lists = new ArrayList<List<Genre>>();
        final List<Schedule> now = new ArrayList<Schedule>();
        // Two genre lists are requested, one from each API manager; the await counts lists, so
        // both must answer before the genres are filtered.
        UmbrellaApiManager.listGenres(collect(lists));
        ApiManager.listGenres(collect(lists));
        UmbrellaApiManager.selectNowPlaying(new AbstractObserver<List<Schedule>>() {
            @Override
            public void onNext(List<Schedule> schedules) {
                now.addAll(schedules);
            }
        });
        Stands.await(() -> lists.size() == 2 && !now.isEmpty());
        // The TV genre is taken from the first now-playing schedule, so the TV engine is only fed
        // a genre known to have something on air.
        String tvGenre = now.get(0).telenor_genre;
        for (List<Genre> list : lists) {
            for (Genre g : list) {
                if (g.name.equals(tvGenre))
                    PersonalizeActivity.mytvGenres.add(g);
                if (g.name.equals("Pop"))
                    PersonalizeActivity.deezerGenres.add(g);
            }
        }
        final List<String> arrived = new ArrayList<String>();
        final List<Schedule> schedules = new ArrayList<Schedule>();
        DataArrivedListener listener = new DataArrivedListener() {
            @Override
            public void scheduleArrived(Schedule schedule) {
                schedules.add(schedule);
            }

            @Override
            public void artistArrived(String artistName, String searchString, String picture) {
                arrived.add(artistName + "/" + searchString);
            }
        };
        // Music engine: load delivers one artist and loadMore a second one. Both must differ and
        // come from the three artists of the "Pop" genre, shown as name/search string.
        PersonalizeEngine music = new PersonalizeEngine(PageType.DEEZER.getCode());
        music.setListener(listener);
        music.load();
        Stands.await(() -> arrived.size() == 1);
        music.loadMore();
        Stands.await(() -> arrived.size() == 2);
        assertNotEquals(arrived.get(0), arrived.get(1));
        assertTrue(Arrays.asList("Lila Dalnok/Pop", "Napfolt/Pop", "Mira Vella/Pop").containsAll(arrived));

        PersonalizeEngine tv = new PersonalizeEngine(PageType.SHOW.getCode());
        tv.setListener(listener);
        // The TV engine reports a schedule rather than an artist; its genre must equal the one
        // copied into mytvGenres above.
        tv.load();
        Stands.await(() -> schedules.size() == 1);
        assertEquals(tvGenre, schedules.get(0).telenor_genre);
    }

    // --- helpers

    /** Opens the personalization screen as the intro does. */
    private PersonalizeActivity open() {
        // The controller is built from the intro's actual next Intent, so the personalization
        // activity gets the same extras as in the app; controller is kept for later pause and
        // resume calls.
        PersonalizeIntroActivity intro = Robolectric.buildActivity(PersonalizeIntroActivity.class).setup().get();
        intro.findViewById(R.id.root).performClick();
        controller = Robolectric.buildActivity(PersonalizeActivity.class, shadowOf(intro).getNextStartedActivity()).setup();
        return controller.get();
    }

    /** Picks the news genre ("Hírek", the third circle) and goes on to show grading. */
    private ChooseFavoriteFragment showGrading(PersonalizeActivity a) throws Exception {
        // Circle index 2 is the news genre; the assertion guards against the grid order changing.
        grid(a).getChildAt(2).performClick();
        assertEquals(Arrays.asList("Hírek"), names(BaseApplication.selectedMytvGenres));
        go(a, a.findViewById(R.id.done_text)::performClick, 1);
        return loaded(a);
    }

    /** Skips the TV steps, picks the music genre circles at the indexes and goes on to artist grading. */
    private ChooseFavoriteFragment artistGrading(PersonalizeActivity a, int... circles) throws Exception {
        // grid is called first only to wait until the TV circles are shown, so that Done acts on a
        // loaded step.
        View done = a.findViewById(R.id.done_text);
        grid(a);
        go(a, done::performClick, 2);
        for (int i : circles)
            grid(a).getChildAt(i).performClick();
        go(a, done::performClick, 3);
        return loaded(a);
    }

    /**
     * Returns the current grading fragment once its loading view is gone. The cast fails if the
     * current fragment is not a grading step.
     */
    private static ChooseFavoriteFragment loaded(PersonalizeActivity a) throws Exception {
        final ChooseFavoriteFragment f = (ChooseFavoriteFragment) current(a);
        Stands.await(() -> f.getView().findViewById(R.id.loading).getVisibility() == View.GONE);
        return f;
    }

    /** Pauses the grading step (Done) and checks the saved grades; gives the expected score sums. */
    private Map<String, Integer> pauseAndExpect(ChooseFavoriteFragment f, List<String> titles, int[] grades,
                                                final Map<String, Integer> before) throws Exception {
        PersonalizeActivity a = (PersonalizeActivity) f.getActivity();
        // Done is used as the pause, and the method waits for the step to reach 2 and for the
        // server scores to differ from the snapshot, since the scores arrive asynchronously.
        go(a, a.findViewById(R.id.done_text)::performClick, 2);
        Stands.await(() -> !Stands.tv.scores().equals(before));
        List<Grade> saved = SharedPrefManager.loadGrades("sel_mytv_scores");
        Map<String, Integer> expected = new HashMap<String, Integer>();
        assertEquals(titles.size(), saved.size());
        for (int i = 0; i < titles.size(); i++) {
            // Saved grades must match the titles one by one, in grading order, as "title/grade".
            assertEquals(titles.get(i) + "/" + grades[i], saved.get(i) + "/" + saved.get(i).getGrade());
            String key = "sub_genres[" + show(titles.get(i)).genre + "]";
            // Grades are summed per key built from the show's genre field. Example: titles A and B
            // with genre "x" and grades 5 and 1 give sub_genres[x] = 6.
            expected.put(key, grades[i] + (expected.containsKey(key) ? expected.get(key) : 0));
        }
        expected.values().removeAll(Collections.singleton(0)); // a zero leaves the stand-in's sums as they are
        return expected;
    }

    /**
     * Only keys whose value changed are reported, and a key new in after counts from 0. Example:
     * before {a=3}, after {a=8, b=1} gives {a=5, b=1}. Keys present only in before are ignored.
     */
    private static Map<String, Integer> delta(Map<String, Integer> before, Map<String, Integer> after) {
        Map<String, Integer> delta = new HashMap<String, Integer>();
        for (Map.Entry<String, Integer> e : after.entrySet()) {
            int old = before.containsKey(e.getKey()) ? before.get(e.getKey()) : 0;
            if (e.getValue() != old)
                delta.put(e.getKey(), e.getValue() - old);
        }
        return delta;
    }

    private static void go(PersonalizeActivity a, Runnable action, final int expected) throws Exception {
        // The action runs first, then the wait requires a fragment in the container with a created
        // view, because step reads its arguments and later helpers read its view.
        action.run();
        Stands.await(() -> current(a) != null && step(a) == expected && current(a).getView() != null);
    }

    private static Fragment current(PersonalizeActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.personalization_container);
    }

    /** 0-3: TV genres, TV grading, music genres, artist grading. */
    private static int step(PersonalizeActivity a) {
        Fragment f = current(a);
        // The "type" argument picks the pair of steps, 0 for shows and 2 for music, and a grading
        // fragment adds one. Example: a music grading fragment gives 2 + 1 = 3.
        int base = f.getArguments().getInt("type") == PageType.SHOW.getCode() ? 0 : 2;
        return f instanceof ChooseFavoriteFragment ? base + 1 : base;
    }

    private static ViewGroup grid(PersonalizeActivity a) throws Exception {
        // Waits until the circle container exists, has children and is visible, since genres load
        // asynchronously; the TeleCircle check makes sure a grid, not some other view, was found.
        Stands.await(() -> {
            ViewGroup g = (ViewGroup) a.findViewById(R.id.circle_container);
            return g != null && g.getChildCount() > 0 && g.getVisibility() == View.VISIBLE;
        });
        ViewGroup grid = (ViewGroup) a.findViewById(R.id.circle_container);
        assertTrue(grid.getChildAt(0) instanceof TeleCircle);
        return grid;
    }

    private static void drop(ChooseFavoriteFragment f, int zone) {
        // The drop goes straight to the fragment's onDrag with the zone view as target, with no
        // real drag. Idling the main looper then runs posted UI work, so the next card is in place
        // before card reads it.
        f.onDrag(f.getView().findViewById(zone), DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).build());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String card(ChooseFavoriteFragment f) {
        return ((TextView) f.getView().findViewById(R.id.centertext)).getText().toString();
    }

    /**
     * Linear search of the static schedules for the first title match; an unknown title fails the
     * test with an AssertionError instead of returning null.
     */
    private static Schedule show(String title) {
        for (Schedule s : UmbrellaApiManager.schedules)
            if (s.title.equals(title))
                return s;
        throw new AssertionError("no show " + title);
    }

    private static int headerColor(PersonalizeActivity a) {
        // Relies on the header background being a ColorDrawable, otherwise the cast throws.
        return ((ColorDrawable) a.findViewById(R.id.header).getBackground()).getColor();
    }

    private static int color(PersonalizeActivity a, int id) {
        return a.getResources().getColor(id);
    }

    private static List<String> names(List<Genre> genres) {
        List<String> names = new ArrayList<String>();
        for (Genre g : genres)
            names.add(g.name);
        return names;
    }

    /**
     * Each emitted list is added whole, so lists.size() counts the answers received, which the
     * engine test waits on.
     */
    private static AbstractObserver<List<Genre>> collect(final List<List<Genre>> lists) {
        return new AbstractObserver<List<Genre>>() {
            @Override
            public void onNext(List<Genre> genres) {
                lists.add(genres);
            }
        };
    }
}
