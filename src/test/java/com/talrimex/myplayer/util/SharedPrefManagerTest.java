/*
 * Each test writes through SharedPrefManager's static methods and reads the values back. It relies
 * on every test starting with empty preferences. Keys that were never written must give empty
 * results, not null.
 */
package com.talrimex.myplayer.util;

import android.content.Context;

import com.talrimex.myplayer.model.AudioObject;
import com.talrimex.myplayer.model.Genre;
import com.talrimex.myplayer.model.GenreTypes;
import com.talrimex.myplayer.model.Grade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The saved settings, with the preferences BaseApplication set up (fresh for each test).
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPrefManagerTest {

    @Test
    public void genreListsRoundTripPerKey() {
        List<Genre> shows = Arrays.asList(new Genre("Film", 1), new Genre("Életmód", 8));
        List<Genre> music = Arrays.asList(new Genre("R&B", 165));
        SharedPrefManager.saveGenreList(GenreTypes.SHOW_SELECTED, shows);
        SharedPrefManager.saveGenreList(GenreTypes.DEEZER_SELECTED, music);

        assertEquals(shows, SharedPrefManager.loadGenreList(GenreTypes.SHOW_SELECTED));
        // The id is checked on its own as well as through list equality.
        assertEquals(165, SharedPrefManager.loadGenreList(GenreTypes.DEEZER_SELECTED).get(0).id);
        assertEquals(music, SharedPrefManager.loadGenreList(GenreTypes.DEEZER_SELECTED));
        // A key never written gives an empty list.
        assertEquals(new ArrayList<Genre>(), SharedPrefManager.loadGenreList(GenreTypes.SHOW_ALL));
    }

    @Test
    public void registrationIsNeededUntilStoredForThisVersion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The installed versionCode, which a stored registration is compared against.
        int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        assertEquals("", SharedPrefManager.getRegistrationId());
        // With no id stored, checkAppVersion is true for any version, meaning registration is
        // still needed.
        assertTrue(SharedPrefManager.checkAppVersion(1));

        SharedPrefManager.setRegistrationId("reg-42");
        assertEquals("reg-42", SharedPrefManager.getRegistrationId());
        // Once an id is stored, only a different version asks again: the current one gives false,
        // and version + 1 gives true.
        assertFalse(SharedPrefManager.checkAppVersion(version));
        assertTrue(SharedPrefManager.checkAppVersion(version + 1));
    }

    @Test
    public void firstStartOnlyOnce() {
        // The first call answers true and records the start; every later call answers false.
        assertTrue(SharedPrefManager.firstStart());
        assertFalse(SharedPrefManager.firstStart());
        assertFalse(SharedPrefManager.firstStart());
    }

    @Test
    public void gradesLoadAsSaved() {
        // Holds a duplicate of 1001 on purpose, a grade of 0, and titles with # and non-ASCII
        // letters, to test what storage keeps.
        List<Grade> saved = Arrays.asList(grade("1001", "Lila Dalnok", 5), grade("1007", "Guns # Roses", 0),
                grade("1001", "Lila Dalnok", 5), grade("1013", "Papírhajó", 1));
        SharedPrefManager.saveGrades(GenreTypes.DEEZER_GRADES.getPrefName(), saved);

        List<Grade> loaded = SharedPrefManager.loadGrades(GenreTypes.DEEZER_GRADES.getPrefName());
        // The duplicate is kept: four saved, four loaded, in the same order.
        assertEquals(saved.size(), loaded.size());
        for (int i = 0; i < saved.size(); i++) {
            assertEquals(saved.get(i).getStringRepresentation(), loaded.get(i).getStringRepresentation());
            assertEquals(((AudioObject) saved.get(i).getObject()).title, ((AudioObject) loaded.get(i).getObject()).title);
        }
        // Loaded grades are new objects, yet equal ones hash alike.
        assertEquals(new HashSet<Grade>(saved), new HashSet<Grade>(loaded));
        // The two 1001 grades are equal, so the set holds three.
        assertEquals(3, new HashSet<Grade>(loaded).size());
        // A preference name never written loads as an empty list.
        assertTrue(SharedPrefManager.loadGrades(GenreTypes.SHOW_GRADES.getPrefName()).isEmpty());
    }

    private static Grade grade(String id, String title, int value) {
        AudioObject artist = new AudioObject();
        artist.id = id;
        artist.title = title;
        Grade grade = new Grade(artist);
        grade.setGrade(value);
        return grade;
    }
}
