/*
 * Picks a random genre and reports one result for it that was not reported before: an artist for
 * the DEEZER type, a schedule for any other type. load copies the genre list held in
 * PersonalizeActivity into an array and makes the first request. loadMore makes another request
 * with a new random pick from that same array, so load must run first. Each new title checked is
 * added to seenArtists, which artists and schedules share, so repeats are skipped for the engine's
 * lifetime.
 */
package com.talrimex.myplayer.manager;

import com.talrimex.myplayer.activity.PersonalizeActivity;
import com.talrimex.myplayer.listeners.DataArrivedListener;
import com.talrimex.myplayer.model.AudioObject;
import com.talrimex.myplayer.model.Genre;
import com.talrimex.myplayer.model.Schedule;
import com.talrimex.myplayer.rest.ApiManager;
import com.talrimex.myplayer.rest.UmbrellaApiManager;
import com.talrimex.myplayer.rx.AbstractObserver;
import com.talrimex.myplayer.util.PageType;
import com.talrimex.myplayer.util.Slog;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class PersonalizeEngine {

    /**
     * seenArtists starts empty for each engine, so a fresh engine can report titles that an
     * earlier one already reported.
     */
    public PersonalizeEngine(int type) {
        this.type = type;
        log = new Slog("PersonalizeEngine." + ((type == PageType.SHOW.getCode()) ? "SHOW" : "DEEZER"));
        seenArtists = new LinkedList<>();
    }

    public void load() {
        log.show("loading personalize stuff");
        if (type == PageType.DEEZER.getCode()) {
            genres = PersonalizeActivity.deezerGenres;

            // The array is a snapshot, so later changes to the static list do not reach loadMore.
            dGenres = new Genre[genres.size()];
            log.show("Genres size: " + genres.size());
            for (int i = 0; i < genres.size(); i++) {
                dGenres[i] = genres.get(i);
                log.show("Genre " + dGenres[i].name + " has been added to Deezer array");
            }
            getDeezerData(dGenres);
        } else {
            genres = PersonalizeActivity.mytvGenres;

            sGenres = new String[genres.size()];
            for (int i = 0; i < genres.size(); i++) {
                sGenres[i] = genres.get(i).name;
                log.show("Genre " + sGenres[i] + " has been added to Show String array");
            }
            getData(sGenres);
        }
    }

    public void loadMore() {
        if (type == PageType.DEEZER.getCode()) {
            log.show("Loading More Dezzer Genres");
            getDeezerData(dGenres);
        } else {
            log.show("Loading More Show Genres");
            getData(sGenres);
        }
    }

    Random        r = new Random();
    Slog       log;
    List<String>  seenArtists;
    List<Genre>   genres;
    Genre[]       dGenres;
    String[]      sGenres;

    private void getDeezerData(final Genre[] deeGenres) {
        int genreSize = deeGenres.length;

        // The index is uniform from 0 to length - 1, for example 0..4 for five genres; zero genres
        // makes nextInt throw IllegalArgumentException.
        int Low  = 0;
        int High = genreSize;
        final int rnd  = r.nextInt(High - Low) + Low;
        log.show("Generating random number: " + rnd);
        ApiManager.getArtistsForGenre(new AbstractObserver<List<AudioObject>>() {
            @Override
            public void onNext(List<AudioObject> audioObjects) {
                super.onNext(audioObjects);
                for (AudioObject object : audioObjects) {
                    if (!isSeen(object.title)) {
                        // Only the first unseen artist is reported, with the chosen genre's name.
                        // This path does not null-check listener, so setListener must come first.
                        listener.artistArrived(object.title, deeGenres[rnd].name, object.picture);
                        break;
                    }
                }
            }
        }, deeGenres[rnd].id + "");
    }

    private void getData(final Object[] genre) {
        // As for the artists, an empty genre array makes nextInt(0) throw.
        final int rnd = r.nextInt(genre.length);
        log.show("Generating random number: " + rnd);
        UmbrellaApiManager.selectForGenres(new AbstractObserver<List<Schedule>>() {
            @Override
            public void onNext(List<Schedule> schedules) {
                super.onNext(schedules);
                // Only the first schedule not seen before is reported, through GenreObserver.
                for (Schedule schedule : schedules) {
                    if (!isSeen(schedule.title)) {
                        new GenreObserver().onNext(schedule);
                        break;
                    }
                }
            }
        }, new String[]{(String) genre[rnd]});
    }

    /**
     * Checking also records the name: with ["A"] stored, isSeen("B") adds B and returns false, and
     * a second isSeen("B") returns true.
     */
    private boolean isSeen(String name) {
        for (String artist : seenArtists) {
            if (name.equals(artist)) {
                return true;
            }
        }
        seenArtists.add(name);
        return false;
    }

    /**
     * Forwards a schedule to listener, and skips it when no listener is set.
     */
    private class GenreObserver extends AbstractObserver<Schedule> {

        @Override
        public void onNext(Schedule schedule) {
            if (listener != null) {
                listener.scheduleArrived(schedule);
            }
        }
    }

    DataArrivedListener listener;

    public void setListener(DataArrivedListener listener) {
        this.listener = listener;
    }

    /**
     * The DEEZER code selects the artist path; every other code selects the schedule path.
     */
    int type;
}
