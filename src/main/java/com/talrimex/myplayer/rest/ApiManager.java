/*
 * Wraps blocking Retrofit calls to a configurable REST endpoint in RxJava observables. A static
 * block builds one shared RestAdapter and service proxy. Each public method creates an Observable
 * whose subscribe function makes one or more blocking calls, emits the result and completes, or
 * passes the exception to onError. Most methods then retry, trim, shuffle or convert the results
 * to AudioObject, subscribe on the io scheduler and deliver on the Android main thread. The list
 * methods reuse getArtistForId inside flatMap, and getTracksForPlaylistSync calls the service
 * directly on the caller's thread.
 */
package com.talrimex.myplayer.rest;

import com.google.common.collect.Lists;
import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.model.Album;
import com.talrimex.myplayer.model.Artist;
import com.talrimex.myplayer.model.ArtistResponse;
import com.talrimex.myplayer.model.AudioObject;
import com.talrimex.myplayer.model.EditorialChartResponse;
import com.talrimex.myplayer.model.EditorialSelectionResponse;
import com.talrimex.myplayer.model.Genre;
import com.talrimex.myplayer.model.GenreResponse;
import com.talrimex.myplayer.model.Grade;
import com.talrimex.myplayer.model.PlaylistResponse;
import com.talrimex.myplayer.model.Radio;
import com.talrimex.myplayer.model.RadioResponse;
import com.talrimex.myplayer.model.SubpageArtist;
import com.talrimex.myplayer.model.SubpageTrack;
import com.talrimex.myplayer.util.Slog;

import java.util.Collections;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.concurrency.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Manager used to interface with Deezer's API.
 * Obtains JSON from the collections described by {@link ApiManagerService}, parses it into
 * {@link com.talrimex.myplayer.model} objects and delivers them to observers on the main thread.
 */
public final class ApiManager {
    /**
     * Built once in the static initializer, which points it at the Deezer API base URL unless the
     * deezer.endpoint system property supplies another endpoint.
     */
    private final static RestAdapter restAdapter;
    /**
     * Single proxy shared by every method in the class; Retrofit turns each annotated interface
     * method into a blocking HTTP GET.
     */
    protected final static ApiManagerService apiManager;
    /**
     * Stays null until the first listGenres call creates it.
     */
    private static Slog logger;

    static {
        /** Restadapter used for making calls to Deezer's API. */
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("deezer.endpoint", "https://api.deezer.com"))
                .build();
        /** Service used to call Deezer's API. */
        apiManager = restAdapter.create(ApiManagerService.class);
    }

    /**
     * Shared rest adapter service for Deezer's API.
     */
    private interface ApiManagerService {
        @GET("/genre")
        GenreResponse getDeezerGenres();

        /**
         * The int is written into the path as decimal text, so week 3 requests
         * /editorial/3/selection.
         */
        @GET("/editorial/{week}/selection")
        EditorialSelectionResponse getWeeklySelection(@Path("week") int week);

        @GET("/editorial/{genre}/charts")
        EditorialChartResponse getChartsForGenre(@Path("genre") String genre);

        @GET("/genre/{id}/radios")
        RadioResponse getRadiosForGenre(@Path("id") String id);

        @GET("/radio/top")
        RadioResponse getTopRadios();

        /**
         * A single track is parsed into the same Data type used for playlist track entries.
         */
        @GET("/track/{id}")
        PlaylistResponse.Data getTrackForId(@Path("id") String id);

        @GET("/playlist/{id}")
        PlaylistResponse getPlaylist(@Path("id") String id);

        @GET("/artist/{id}")
        Artist getArtistForId(@Path("id") String id);

        @GET("/album/{id}")
        Album getAlbumForId(@Path("id") String id);

        @GET("/genre/{id}/artists")
        ArtistResponse getArtistsForGenre(@Path("id") String id);

        /**
         * Parsed as the Tracks part of a playlist response rather than as a full playlist.
         */
        @GET("/artist/{id}/top")
        PlaylistResponse.Tracks getTopForArtist(@Path("id") String id);

        /**
         * The query string is fixed in the annotation, so every request sends similar=true.
         */
        @GET("/artist/{id}/related?similar=true")
        ArtistResponse getSimilarArtists(@Path("id") String id);
    }

    /**
     * Fetches the genre list once and delivers it on the main thread. Because retry(2) comes
     * before subscribeOn, a failed fetch is run again up to two more times, three attempts in all,
     * before onError reaches the observer.
     */
    public static Subscription listGenres(Observer<List<Genre>> observer) {
        // Runs on the caller's thread when the method is called, before any scheduling takes
        // place.
        if (logger == null)
            logger = new Slog("ApiManager");
        return Observable.create(new Observable.OnSubscribeFunc<List<Genre>>() {
            @Override
            public Subscription onSubscribe(Observer<? super List<Genre>> observer) {
                try {
                    // The list from the response is passed on as it is, with no copy or
                    // conversion.
                    List<Genre> list = apiManager.getDeezerGenres().data;
                    observer.onNext(list);
                    observer.onCompleted();
                } catch (Exception e) {
                    observer.onError(e);
                }
                // The blocking call has already finished when this returns, so unsubscribing
                // cannot interrupt it.
                return Subscriptions.empty();
            }
        }).retry(2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Fetches a genre's artists and keeps only the first ten ids. It looks up each id again to get
     * the full Artist and delivers all of them as one AudioObject list. For example, a genre with
     * 25 artists leads to 10 lookups, while a genre with 4 artists leads to 4. The retry(2) right
     * after create fetches only the genre list again, and only for errors raised there.
     */
    public static Subscription getArtistsForGenre(Observer<List<AudioObject>> observer, final String genreId) {
        return Observable.create(new Observable.OnSubscribeFunc<String>() {
            @Override
            public Subscription onSubscribe(Observer<? super String> observer) {
                try {
                    List<Artist> localRet = apiManager.getArtistsForGenre(genreId).data;
                    // Only ids are emitted, because the flatMap below fetches each artist's full
                    // record by id.
                    for (Artist currentArtist : localRet)
                        observer.onNext(currentArtist.id);
                    observer.onCompleted();
                } catch (Exception e) {
                    observer.onError(e);
                }
                return Subscriptions.empty();
            }
        }).retry(2).take(10).flatMap(new Func1<String, Observable<Artist>>() {
            // getArtistForId subscribes on the io scheduler, so lookups can overlap and the list
            // follows completion order, not the genre's order. The retry(2) after toList
            // resubscribes the whole chain, fetching the genre's artist list again too, into a new
            // list, so artists found before a failure are not listed twice.
            @Override
            public Observable<Artist> call(String s) {
                return getArtistForId(s);
            }
        }).map(new Func1<Artist, AudioObject>() {
            @Override
            public AudioObject call(Artist artist) {
                return new AudioObject(artist);
            }
        }).toList().retry(2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Walks the genres in list order and fetches each genre's artists. It skips the ones already
     * in previous, labels the rest with their genre and collects them into one AudioObject list.
     * Unlike getArtistsForGenre, there is no cap of ten and no second lookup per artist. An artist
     * listed under two genres is emitted once for each genre.
     */
    public static Subscription getSingleArtistForGenre(Observer<List<AudioObject>> observer, final List<Genre> genres, final List<Grade> previous) {
        return Observable.create(new Observable.OnSubscribeFunc<Artist>() {
            @Override
            public Subscription onSubscribe(Observer<? super Artist> observer) {
                try {
                    for (Genre current : genres) {
                        List<Artist> localRet = apiManager.getArtistsForGenre(String.valueOf(current.id)).data;
                        for (Artist currentArtist : localRet) {
                            // Skip artists that were already graded
                            if (previous.contains(new Grade(new AudioObject(currentArtist))))
                                continue;
                            // The genre name is stored on the Artist itself so the map step below
                            // can copy it into the subtitle.
                            currentArtist.genre = current.name;
                            observer.onNext(currentArtist);
                        }
                    }
                    observer.onCompleted();
                } catch (Exception e) {
                    observer.onError(e);
                }
                return Subscriptions.empty();
            }
        }).map(new Func1<Artist, AudioObject>() {
            // A failure anywhere in the loop makes the retry(2) after toList run it again from the
            // first genre, into a new list.
            @Override
            public AudioObject call(Artist artist) {
                AudioObject temp = new AudioObject(artist);
                temp.subtitle = artist.genre;
                // Integer division comes first, so a width of 1080 gives 1080 / 3 * 2 = 720 and
                // appends "?size=720", while a width of 1000 gives 333 * 2 = 666.
                temp.picture = temp.picture + "?size=" + BaseApplication.width / 3 * 2;
                return temp;
            }
        }).toList().retry(2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Works like getArtistsForGenre, but the source is the related artists of one artist. The
     * first ten ids are looked up in parallel, and because the retry(2) after toList resubscribes
     * the whole chain, a failed lookup fetches the related list again into a fresh list.
     */
    public static Subscription getSimilarArtists(Observer<List<AudioObject>> observer, final String artistID) {
        return Observable.create(new Observable.OnSubscribeFunc<String>() {
            @Override
            public Subscription onSubscribe(Observer<? super String> observer) {
                try {
                    List<Artist> localRet = apiManager.getSimilarArtists(artistID).data;
                    for (Artist currentArtist : localRet)
                        observer.onNext(currentArtist.id);
                    observer.onCompleted();
                } catch (Exception e) {
                    observer.onError(e);
                }
                return Subscriptions.empty();
            }
        }).retry(2).take(10).flatMap(new Func1<String, Observable<Artist>>() {
            @Override
            public Observable<Artist> call(String s) {
                // Each lookup runs on its own io thread, so the final list follows completion
                // order, not the related-artist order.
                return getArtistForId(s);
            }
        }).map(new Func1<Artist, AudioObject>() {
            @Override
            public AudioObject call(Artist artist) {
                return new AudioObject(artist);
            }
        }).toList().retry(2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Returns a cold Observable, so nothing is fetched until something subscribes, and each
     * subscription makes a new request on the io scheduler. It has no observeOn and no retry. A
     * caller that subscribes directly receives the artist on an io thread, and the list methods
     * use it inside flatMap so their lookups can overlap.
     */
    public static Observable<Artist> getArtistForId(final String artistID) {
        return Observable.create(new Observable.OnSubscribeFunc<Artist>() {
            @Override
            public Subscription onSubscribe(Observer<? super Artist> observer) {
                try {
                    observer.onNext(apiManager.getArtistForId(artistID));
                    observer.onCompleted();
                } catch (Exception e) {
                    observer.onError(e);
                }
                return Subscriptions.empty();
            }
        }).subscribeOn(Schedulers.io());

    }

    /**
     * Same single-fetch shape as getArtistForId, but it delivers on the main thread and leaves the
     * caller to subscribe. There is no retry, so one failure goes straight to onError.
     */
    public static Observable<Album> getAlbumForId(final String albumID) {
        return Observable.create(new Observable.OnSubscribeFunc<Album>() {
            @Override
            public Subscription onSubscribe(Observer<? super Album> observer) {
                try {
                    observer.onNext(apiManager.getAlbumForId(albumID));
                    observer.onCompleted();
                } catch (Exception e) {
                    observer.onError(e);
                }
                return Subscriptions.empty();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Makes two blocking calls in sequence. The album id comes from the track response, so the
     * album fetch cannot start before the track fetch returns. If either call fails, onError fires
     * once and nothing is emitted.
     */
    public static Observable<SubpageTrack> getTrackForSubpage(final String trackID) {
        return Observable.create(new Observable.OnSubscribeFunc<SubpageTrack>() {
            @Override
            public Subscription onSubscribe(Observer<? super SubpageTrack> observer) {
                try {
                    PlaylistResponse.Data data = apiManager.getTrackForId(trackID);
                    Album temp = apiManager.getAlbumForId(data.album.id);
                    // The id passed in is reused here instead of one taken from the response. The
                    // title comes from the track, and cover, artist, album title, genres and
                    // release come from the album.
                    SubpageTrack track = new SubpageTrack(
                            trackID,
                            data.title,
                            temp.cover,
                            temp.artist.name,
                            temp.artist.picture,
                            temp.title,
                            temp.id,
                            temp.getGenres(),
                            temp.getRelease(),
                            temp.artist);
                    observer.onNext(track);
                    observer.onCompleted();
                } catch (Exception e) {
                    observer.onError(e);
                }
                return Subscriptions.empty();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<SubpageArtist> getArtistForSubpage(final String artistID) {
        return Observable.create(new Observable.OnSubscribeFunc<SubpageArtist>() {
            @Override
            public Subscription onSubscribe(Observer<? super SubpageArtist> observer) {
                try {
                    // Java evaluates the arguments left to right, so the artist is fetched before
                    // its top tracks. Either failure skips onNext and goes to onError, with no
                    // retry.
                    observer.onNext(new SubpageArtist(apiManager.getArtistForId(artistID), apiManager.getTopForArtist(artistID)));
                    observer.onCompleted();
                } catch (Exception e) {
                    observer.onError(e);
                }
                return Subscriptions.empty();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Blocks the calling thread for the playlist request, with no scheduler and no retry; an
     * exception reaches the caller directly. The whole playlist is shuffled in place and
     * converted, with no limit on size.
     */
    public static List<AudioObject> getTracksForPlaylistSync(String playlistID) {
        List<PlaylistResponse.Data> returned = apiManager.getPlaylist(playlistID).tracks.data;
        Collections.shuffle(returned);
        List<AudioObject> surround = Lists.newArrayList();
        for (PlaylistResponse.Data current : returned)
            surround.add(new AudioObject(current));
        return surround;
    }

    /**
     * Fetches a playlist, shuffles its tracks and delivers at most count of them. For example, 50
     * tracks with count 10 give a random 10, and 4 tracks with count 10 give all 4 in shuffled
     * order. count must be zero or more, because a negative value reaches subList. The retry(2)
     * sits before map, so only the fetch is retried, and an exception while converting goes
     * straight to onError.
     */
    public static Subscription getTracksForPlaylist(Observer<List<AudioObject>> observer, final String playlistID, final int count) {
        return Observable.create(new Observable.OnSubscribeFunc<List<PlaylistResponse.Data>>() {
            @Override
            public Subscription onSubscribe(Observer<? super List<PlaylistResponse.Data>> observer) {
                try {
                    observer.onNext(apiManager.getPlaylist(playlistID).tracks.data);
                    observer.onCompleted();
                } catch (Exception e) {
                    observer.onError(e);
                }

                return Subscriptions.empty();
            }
        }).retry(2).map(new Func1<List<PlaylistResponse.Data>, List<AudioObject>>() {
            @Override
            public List<AudioObject> call(List<PlaylistResponse.Data> returned) {
                // Shuffling first and then taking a prefix picks a random subset, not always the
                // playlist's opening tracks.
                Collections.shuffle(returned);
                List<AudioObject> surround = Lists.newArrayList();
                for (PlaylistResponse.Data current : returned)
                    surround.add(new AudioObject(current));
                // subList returns a view backed by surround, not a separate copy.
                return surround.subList(0, Math.min(count, surround.size()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Keeps the first ten chart tracks in the order the API gives, converts them and then shuffles
     * those ten. The observer therefore gets the top ten in random order, not a random ten from
     * the whole chart. The retry(2) covers only the chart fetch, since nothing after toList is
     * retried.
     */
    public static Subscription getChartsForGenre(Observer<List<AudioObject>> observer, final String genre) {
        return Observable.create(new Observable.OnSubscribeFunc<EditorialChartResponse.Track>() {
            @Override
            public Subscription onSubscribe(Observer<? super EditorialChartResponse.Track> observer) {
                try {
                    List<EditorialChartResponse.Track> list = apiManager.getChartsForGenre(genre).tracks.data;
                    for (EditorialChartResponse.Track current : list)
                        observer.onNext(current);
                    observer.onCompleted();
                } catch (Exception e) {
                    observer.onError(e);
                }
                return Subscriptions.empty();
            }
        }).retry(2).take(10).flatMap(new Func1<EditorialChartResponse.Track, Observable<AudioObject>>() {
            @Override
            public Observable<AudioObject> call(EditorialChartResponse.Track track) {
                // Each track becomes a one-item Observable that emits synchronously, so the chart
                // order holds until the shuffle below.
                return Observable.just(new AudioObject(track));
            }
        }).toList().map(new Func1<List<AudioObject>, List<AudioObject>>() {
            @Override
            public List<AudioObject> call(List<AudioObject> audioObjects) {
                Collections.shuffle(audioObjects);
                return audioObjects;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Delivers the raw selection response for the given week on the main thread, with no retry and
     * no conversion.
     */
    public static Subscription getSelectionForWeek(Observer<EditorialSelectionResponse> observer, final int week) {
        return Observable.create(new Observable.OnSubscribeFunc<EditorialSelectionResponse>() {
            @Override
            public Subscription onSubscribe(Observer<? super EditorialSelectionResponse> observer) {
                try {
                    observer.onNext(apiManager.getWeeklySelection(week));
                    observer.onCompleted();
                } catch (Exception e) {
                    observer.onError(e);
                }
                return Subscriptions.empty();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Fetches a genre's radios, shuffles them and keeps at most ten. For example, 30 radios give a
     * random 10, and 4 radios give all 4 in shuffled order. As in getTracksForPlaylist, retry(2)
     * covers only the fetch, not the conversion in map.
     */
    public static Subscription getRadiosForGenre(Observer<List<AudioObject>> observer, final String genreId) {
        return Observable.create(new Observable.OnSubscribeFunc<List<Radio>>() {
            @Override
            public Subscription onSubscribe(Observer<? super List<Radio>> observer) {
                try {
                    observer.onNext(apiManager.getRadiosForGenre(genreId).data);
                    observer.onCompleted();
                } catch (Exception e) {
                    observer.onError(e);
                }
                return Subscriptions.empty();
            }
        }).retry(2).map(new Func1<List<Radio>, List<AudioObject>>() {
            @Override
            public List<AudioObject> call(List<Radio> returned) {
                Collections.shuffle(returned);
                List<AudioObject> surround = Lists.newArrayList();
                for (Radio current : returned)
                    surround.add(new AudioObject(current));
                return surround.subList(0, Math.min(10, surround.size()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Unlike getRadiosForGenre, nothing is shuffled here, so the observer gets the first ten top
     * radios in the order the API returns.
     */
    public static Subscription getTopRadios(Observer<List<AudioObject>> observer) {
        return Observable.create(new Observable.OnSubscribeFunc<List<Radio>>() {
            @Override
            public Subscription onSubscribe(Observer<? super List<Radio>> observer) {
                try {
                    observer.onNext(apiManager.getTopRadios().data);
                    observer.onCompleted();
                } catch (Exception e) {
                    observer.onError(e);
                }
                return Subscriptions.empty();
            }
        }).retry(2).map(new Func1<List<Radio>, List<AudioObject>>() {
            @Override
            public List<AudioObject> call(List<Radio> returned) {
                List<AudioObject> surround = Lists.newArrayList();
                for (Radio current : returned)
                    surround.add(new AudioObject(current));
                return surround.subList(0, Math.min(10, surround.size()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
