/*
 * Wraps one private SharedPreferences file behind static getters and setters. init must run first,
 * because it fills the prefs and prefEditor fields that every other method uses. Every setter
 * writes through that one editor and calls commit, which writes synchronously. Genre lists and
 * grades are stored as JSON through a single Gson instance, with grades flattened to
 * id#title#grade strings and parsed back on load. The push registration id is stored next to the
 * version code of the build that saved it, and checkAppVersion compares against that code.
 */
package com.talrimex.myplayer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.model.AudioObject;
import com.talrimex.myplayer.model.Genre;
import com.talrimex.myplayer.model.GenreTypes;
import com.talrimex.myplayer.model.Grade;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's saved settings: genre lists as JSON under their GenreTypes key, grades as their
 * string representations, the push registration and a few flags.
 */
public class SharedPrefManager {

    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "app_version";
    private static final String PROPERTY_FIRST_START = "first_start";
    private static final String PROPERTY_NOTIFICATION = "notification";

    /**
     * These fields are public so other code can read keys directly, as the tests do; they stay
     * null until init runs, so any call made earlier throws NullPointerException.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefEditor;

    private static final Gson gson = new Gson();

    public static void init(Context context) {
        prefs = context.getSharedPreferences("myplayer", Context.MODE_PRIVATE);
        // One editor serves the app's whole lifetime; each setter commits right after its puts, so
        // no change is left waiting for a later call.
        prefEditor = prefs.edit();
    }

    /**
     * An empty list when nothing is stored under the type's key.
     */
    public static List<Genre> loadGenreList(GenreTypes type) {
        // The TypeToken keeps the element type, so Gson builds Genre objects rather than generic
        // maps, and the "[]" default parses to an empty list.
        return gson.fromJson(prefs.getString(type.getPrefName(), "[]"),
                new TypeToken<ArrayList<Genre>>() {}.getType());
    }

    public static void saveGenreList(GenreTypes type, List<Genre> genres) {
        prefEditor.putString(type.getPrefName(), gson.toJson(genres));
        prefEditor.commit();
    }

    /**
     * "" when no registration is stored.
     */
    public static String getRegistrationId() {
        return prefs.getString(PROPERTY_REG_ID, "");
    }

    /**
     * Stores the id together with the app version it was registered with.
     */
    public static void setRegistrationId(String regId) {
        prefEditor.putString(PROPERTY_REG_ID, regId);
        // The version code is read at the moment of saving, so the stored pair always names the
        // build that did the registering.
        prefEditor.putInt(PROPERTY_APP_VERSION, getAppVersion());
        prefEditor.commit();
    }

    /**
     * True when the stored registration belongs to another app version than the given one, so a
     * first start, which has none, registers.
     */
    public static boolean checkAppVersion(int version) {
        // Integer.MIN_VALUE marks "nothing saved". Android version codes are positive, so an unset
        // value never equals the given version and always counts as changed.
        return prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE) != version;
    }

    /**
     * True until personalization has been reached once: the first call that answers true
     * records that the user is sent there.
     */
    public static boolean firstStart() {
        // The flag is read and cleared in one call, so only the first call in the app's life
        // returns true, even if that caller ignores the answer.
        boolean first = prefs.getBoolean(PROPERTY_FIRST_START, true);
        if (first) {
            prefEditor.putBoolean(PROPERTY_FIRST_START, false);
            prefEditor.commit();
        }
        return first;
    }

    public static void setNotification(boolean enabled) {
        prefEditor.putBoolean(PROPERTY_NOTIFICATION, enabled);
        prefEditor.commit();
    }

    /**
     * Off when nothing is stored.
     */
    public static boolean getNotification() {
        return prefs.getBoolean(PROPERTY_NOTIFICATION, false);
    }

    /**
     * Keeps the order and repeats of the list, each grade as id#title#grade.
     */
    public static void saveGrades(String key, List<Grade> grades) {
        List<String> lines = new ArrayList<String>();
        for (Grade grade : grades) {
            lines.add(grade.getStringRepresentation());
        }
        prefEditor.putString(key, gson.toJson(lines));
        prefEditor.commit();
    }

    /**
     * Reads the grades saved under the key back as grades of AudioObjects holding id and title.
     */
    public static List<Grade> loadGrades(String key) {
        // The value is stored as a JSON array of strings, and the "[]" default gives an empty list
        // when the key was never saved.
        List<String> lines = gson.fromJson(prefs.getString(key, "[]"),
                new TypeToken<ArrayList<String>>() {}.getType());
        List<Grade> grades = new ArrayList<Grade>();
        for (String line : lines) {
            AudioObject audioObject = new AudioObject();
            // The id ends at the first '#' and the grade starts after the last one, so a '#'
            // inside the title stays in the title: "7#A#B#3" gives id 7, title A#B and grade 3. A
            // line with no '#' at all makes substring throw.
            audioObject.id = line.substring(0, line.indexOf('#'));
            audioObject.title = line.substring(line.indexOf('#') + 1, line.lastIndexOf('#'));
            Grade grade = new Grade(audioObject);
            // parseInt throws NumberFormatException when the text after the last '#' is not a
            // whole number.
            grade.setGrade(Integer.parseInt(line.substring(line.lastIndexOf('#') + 1)));
            grades.add(grade);
        }
        return grades;
    }

    private static int getAppVersion() {
        try {
            // The context is taken from the application singleton rather than passed in, so
            // BaseApplication.Instance must already be set.
            Context context = BaseApplication.Instance;
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is rethrown as an unchecked one, so callers of
            // setRegistrationId do not have to declare it.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
