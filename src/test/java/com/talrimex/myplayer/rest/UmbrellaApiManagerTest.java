/*
 * Loads the schedule grid through MockClient into a fresh UmbrellaApiManager.schedules before each
 * test, then runs the selections and checks the lists they deliver. Each selection takes an
 * Observer and returns a Subscription, and select hands it an observer and waits for its first
 * list. A selection reads the time at some moment inside the test. So time bounds use a clock
 * reading taken before the selections on one side and one taken after on the other.
 */
package com.talrimex.myplayer.rest;

import com.talrimex.myplayer.Stands;
import com.talrimex.myplayer.model.Genre;
import com.talrimex.myplayer.model.Schedule;
import com.talrimex.myplayer.rx.AbstractObserver;
import com.talrimex.myplayer.util.MockClient;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import rx.Observer;
import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The schedule selections over what MockClient loaded from the TV backend stand-in, checked
 * against the real current CET time.
 */
@RunWith(RobolectricTestRunner.class)
public class UmbrellaApiManagerTest {

    /**
     * The tz CET zone keeps summer time, so the start-of-day and 20:00 values below are local
     * wall-clock times.
     */
    private static final DateTimeZone CET = DateTimeZone.forID("CET");

    @Before
    public void load() throws Exception {
        Stands.start();
        // Emptied first so the tally in genreSelections counts only the shows of this load.
        UmbrellaApiManager.schedules = new ArrayList<Schedule>();
        final boolean[] loaded = {false};
        MockClient.doWork().subscribe(new AbstractObserver<Boolean>() {
            @Override
            public void onNext(Boolean ok) {
                // A false result leaves the flag unset, so the wait does not end on a failed load.
                loaded[0] = ok;
            }
        });
        Stands.await(() -> loaded[0]);
    }

    @Test
    public void timeWindows() throws Exception {
        DateTime before = DateTime.now(CET);
        List<Schedule> tonight = select(o -> UmbrellaApiManager.selectTonight(o, true));
        List<Schedule> yesterday = select(o -> UmbrellaApiManager.selectTonight(o, false));
        List<Schedule> running = select(UmbrellaApiManager::selectNowPlaying);
        List<Schedule> soon = select(UmbrellaApiManager::selectSoon);
        DateTime after = DateTime.now(CET);

        assertEvening(tonight, before.withTimeAtStartOfDay());
        assertEvening(yesterday, before.minusDays(1).withTimeAtStartOfDay());
        assertSorted(running);
        for (Schedule s : running) {
            // A running show has started by the later reading and ends after the earlier one: with
            // before at 20:30, a 20:00 show lasting 3600 s ends at 21:00 and passes.
            assertFalse(s.start_time, s.getCETTime().isAfter(after));
            assertTrue(s.start_time, s.getCETTime().plusSeconds(s.duration).isAfter(before));
        }
        assertSorted(soon);
        for (Schedule s : soon) {
            // Soon means starting after the earlier reading and at most an hour after the later
            // one.
            assertTrue(s.start_time, s.getCETTime().isAfter(before));
            assertFalse(s.start_time, s.getCETTime().isAfter(after.plusHours(1)));
        }
    }

    @Test
    public void genreSelections() throws Exception {
        DateTime before = DateTime.now(CET);
        // The first running show's genre plus Film, or plus Zene when that genre is already Film,
        // so the two names always differ.
        String running = select(UmbrellaApiManager::selectNowPlaying).get(0).telenor_genre;
        List<String> names = Arrays.asList(running, running.equals("Film") ? "Zene" : "Film");

        // String names select today's shows that have not yet ended.
        List<Schedule> today = select(o -> UmbrellaApiManager.selectForGenres(o, names.toArray(new String[0])));
        assertSorted(today);
        for (Schedule s : today) {
            assertTrue(s.telenor_genre, names.contains(s.telenor_genre));
            assertEquals(before.toLocalDate(), s.getCETTime().toLocalDate());
            assertTrue(s.start_time, s.getCETTime().plusSeconds(s.duration).isAfter(before));
        }

        // Genre objects select every loaded show of those genres on any day, so the count must
        // equal a tally over the whole grid.
        List<Schedule> all = select(o -> UmbrellaApiManager.selectForGenres(o,
                Arrays.asList(new Genre(names.get(0)), new Genre(names.get(1)))));
        assertSorted(all);
        int loaded = 0;
        for (Schedule s : UmbrellaApiManager.schedules)
            if (names.contains(s.telenor_genre))
                loaded++;
        assertEquals(loaded, all.size());
        // The first and last picks fall before today and after tomorrow begins, so the grid spans
        // more than one day.
        assertTrue(all.get(0).getCETTime().isBefore(before.withTimeAtStartOfDay()));
        assertTrue(all.get(all.size() - 1).getCETTime().isAfter(before.plusDays(1).withTimeAtStartOfDay()));
    }

    /**
     * Runs a selection and waits for the list it delivers on the main thread.
     */
    private static List<Schedule> select(Function<Observer<List<Schedule>>, Subscription> selection) throws Exception {
        // Only the first delivered list is returned; later ones are ignored.
        final List<List<Schedule>> got = new ArrayList<List<Schedule>>();
        selection.apply(new AbstractObserver<List<Schedule>>() {
            @Override
            public void onNext(List<Schedule> list) {
                got.add(list);
            }
        });
        Stands.await(() -> !got.isEmpty());
        return got.get(0);
    }

    /**
     * Every show starts between 20:00 and midnight CET of the day.
     */
    private static void assertEvening(List<Schedule> list, DateTime day) {
        assertSorted(list);
        for (Schedule s : list) {
            // Inclusive at 20:00 and exclusive at the next midnight: 20:00 passes, 00:00 fails.
            // day must be at start of day, or withHourOfDay keeps its minutes.
            assertFalse(s.start_time, s.getCETTime().isBefore(day.withHourOfDay(20)));
            assertTrue(s.start_time, s.getCETTime().isBefore(day.plusDays(1).withTimeAtStartOfDay()));
        }
    }

    /**
     * Non-empty (the grid has shows at every hour on every channel) and in order of start.
     */
    private static void assertSorted(List<Schedule> list) {
        assertFalse(list.isEmpty());
        // Equal start times pass, since only a start strictly earlier than the previous one fails.
        for (int i = 1; i < list.size(); i++)
            assertFalse(list.get(i).start_time, list.get(i).getCETTime().isBefore(list.get(i - 1).getCETTime()));
    }
}
