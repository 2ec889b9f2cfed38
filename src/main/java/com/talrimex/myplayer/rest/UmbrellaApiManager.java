/*
 * Wraps the TV backend in a Retrofit service of blocking calls. Some calls are exposed directly
 * for MockClient and for device registration; the others are wrapped in Observables that run on
 * the io scheduler and deliver to the given observer on the main thread. The static channels and
 * schedules lists are the shared cache that MockClient fills; getChannelName and the select
 * methods only read them and never touch the network. Each select method hands a filter to select,
 * which checks it against the current CET time and emits the matching schedules in start order.
 * Every Observable method subscribes at once and returns the subscription.
 */
package com.talrimex.myplayer.rest;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.model.Genre;
import com.talrimex.myplayer.model.Schedule;
import com.talrimex.myplayer.model.umbrella.Channel;
import com.talrimex.myplayer.model.umbrella.ChannelResponse;
import com.talrimex.myplayer.model.umbrella.DevicesResponse;
import com.talrimex.myplayer.model.umbrella.GenreResponse;
import com.talrimex.myplayer.model.umbrella.ScheduleResponse;
import com.talrimex.myplayer.model.umbrella.TokenResponse;
import com.talrimex.myplayer.model.umbrella.User;
import com.talrimex.myplayer.model.umbrella.UserResponse;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.http.EncodedQueryMap;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.concurrency.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Manager used to interface with the TV backend.
 * Calls the routes described by {@link UmbrellaService}, and selects shows from the schedules that
 * {@link com.talrimex.myplayer.util.MockClient} loaded. Results reach observers on the main thread.
 */
public final class UmbrellaApiManager {

    /**
     * Every "now" and day boundary in the selections uses this zone, not the device's, so "today"
     * means the CET day.
     */
    private static final DateTimeZone CET = DateTimeZone.forID("CET");

    /**
     * Built once when the class loads, so the endpoint property must be set before the first use.
     */
    private final static RestAdapter restAdapter;
    /**
     * Created once from restAdapter and shared by all calls; Retrofit builds the implementation of
     * the interface.
     */
    protected final static UmbrellaService umbrellaService;

    /**
     * The backend's channels; empty until MockClient has loaded them, never null.
     */
    public static volatile List<Channel> channels = new ArrayList<Channel>();

    /**
     * Every schedule MockClient loaded (yesterday, today and tomorrow); the selections read it.
     */
    public static volatile List<Schedule> schedules = new ArrayList<Schedule>();

    static {
        /** Restadapter used for making calls to the TV backend. */
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("umbrella.endpoint", "http://umbrella.example"))
                .build();
        /** Service used to call the TV backend. */
        umbrellaService = restAdapter.create(UmbrellaService.class);
    }

    /**
     * Shared rest adapter service for the TV backend. Each method blocks until the reply is parsed.
     */
    private interface UmbrellaService {

        /**
         * A failed request or an unparsable reply throws a RetrofitError, which the Observable
         * wrappers pass to onError.
         */
        @GET("/channels")
        ChannelResponse getChannels();

        @GET("/genres")
        GenreResponse getGenres();

        /**
         * The date is a CET day as YYYY-MM-DD.
         */
        @GET("/schedules")
        ScheduleResponse getSchedules(@Query("date") String date);

        /**
         * Form-encoded, so the Google token travels in the request body as google_token.
         */
        @FormUrlEncoded
        @POST("/auth/google")
        TokenResponse getToken(@Field("google_token") String googleToken);

        @FormUrlEncoded
        @POST("/auth/device")
        TokenResponse getTokenForDevice(@Field("uid") String uid);

        /**
         * Both values go in the form body; sendRegistrationId never reads the returned
         * DevicesResponse.
         */
        @FormUrlEncoded
        @POST("/devices")
        DevicesResponse registerDevice(@Field("registration_id") String registrationId,
                                       @Field("access_token") String token);

        /**
         * The score names arrive URL-encoded already (sub_genres%5B...%5D), so they go in the query
         * as they are; the token goes in the form body.
         */
        @FormUrlEncoded
        @PUT("/user/personalization")
        UserResponse putPersonalization(@Field("access_token") String token,
                                        @EncodedQueryMap Map<String, Integer> scores);
    }

    /**
     * Blocking: the backend's channels. MockClient calls it off the main thread.
     */
    public static List<Channel> loadChannels() {
        // Returns the reply's list as it is; nothing is stored in channels here.
        return umbrellaService.getChannels().response;
    }

    /**
     * Blocking: the schedules of one CET day (YYYY-MM-DD). MockClient calls it off the main thread.
     */
    public static List<Schedule> loadSchedules(String date) {
        // Returns the reply's list without storing it in schedules.
        return umbrellaService.getSchedules(date).response;
    }

    /**
     * The name of the loaded channel with this id, or null when none has it.
     */
    public static String getChannelName(int channelId) {
        // Linear scan of the loaded channels; the first one with a matching id wins, and an empty
        // list gives null.
        for (Channel channel : channels) {
            if (channel.id == channelId)
                return channel.name;
        }
        return null;
    }

    public static Subscription listGenres(Observer<List<Genre>> observer) {
        // The work runs when subscribe is called at the end, on an io thread; the emission is then
        // moved to the main thread.
        return Observable.create(new Observable.OnSubscribeFunc<List<Genre>>() {
            @Override
            public Subscription onSubscribe(Observer<? super List<Genre>> observer) {
                try {
                    // An exception before onNext, such as a RetrofitError, goes to onError, and
                    // retry(2) below resubscribes up to twice, so the request runs at most three
                    // times before the observer sees the error.
                    observer.onNext(umbrellaService.getGenres().response);
                    observer.onCompleted();
                } catch (Exception e) {
                    observer.onError(e);
                }
                return Subscriptions.empty();
            }
        }).retry(2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Trades a Google token for the backend's access token.
     */
    public static Subscription getApiToken(Observer<String> observer, final String googleToken) {
        // Unlike listGenres there is no retry, so a single failure reaches the observer's onError.
        return Observable.create(new Observable.OnSubscribeFunc<String>() {
            @Override
            public Subscription onSubscribe(Observer<? super String> observer) {
                try {
                    // Only access_token is taken from the reply; the rest of TokenResponse is
                    // dropped.
                    observer.onNext(umbrellaService.getToken(googleToken).access_token);
                    observer.onCompleted();
                } catch (Exception e) {
                    observer.onError(e);
                }
                return Subscriptions.empty();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Trades the device's random uid for the backend's access token.
     */
    public static Subscription getApiTokenWithoutGoogle(Observer<String> observer, final String uid) {
        return Observable.create(new Observable.OnSubscribeFunc<String>() {
            @Override
            public Subscription onSubscribe(Observer<? super String> observer) {
                try {
                    // Same single-attempt flow as getApiToken, with the uid sent as the form field
                    // instead.
                    observer.onNext(umbrellaService.getTokenForDevice(uid).access_token);
                    observer.onCompleted();
                } catch (Exception e) {
                    observer.onError(e);
                }
                return Subscriptions.empty();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Blocking, so it must run off the main thread. A refused or failed request throws a
     * RetrofitError.
     */
    public static void sendRegistrationId(String regId, String token) {
        // The DevicesResponse is discarded; success shows only as the absence of an exception.
        umbrellaService.registerDevice(regId, token);
    }

    /**
     * Sends the summed sub-genre scores with BaseApplication.authToken; the keys come URL-encoded
     * from Grade.getSubGenre.
     */
    public static Subscription putPersonalizationData(Observer<User> observer, final Map<String, Integer> scores) {
        // The token is read when this method is called, not when the request runs on the io
        // thread, so a token set later is not used by this call.
        final String token = BaseApplication.authToken;
        return Observable.create(new Observable.OnSubscribeFunc<User>() {
            @Override
            public Subscription onSubscribe(Observer<? super User> observer) {
                try {
                    // The observer receives the user from the reply's response field.
                    observer.onNext(umbrellaService.putPersonalization(token, scores).response);
                    observer.onCompleted();
                } catch (Exception e) {
                    observer.onError(e);
                }
                return Subscriptions.empty();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Shows starting between 20:00 and 24:00 CET today, or yesterday when today is false.
     */
    public static Subscription selectTonight(Observer<List<Schedule>> observer, final boolean today) {
        return select(observer, new Func2<Schedule, DateTime, Boolean>() {
            @Override
            public Boolean call(Schedule schedule, DateTime now) {
                // With today false at 10:00, day is yesterday 00:00, from is yesterday 20:00 and
                // to is today 00:00, so a show starting yesterday at 23:59 passes and one at 00:00
                // today does not. With today true the window is 20:00 to midnight of the current
                // day, even in the morning.
                DateTime day = today ? now.withTimeAtStartOfDay() : now.minusDays(1).withTimeAtStartOfDay();
                DateTime from = day.withHourOfDay(20);
                // The end is the next day's start rather than 24:00, and isBefore makes the range
                // half-open.
                DateTime to = day.plusDays(1).withTimeAtStartOfDay();
                DateTime start = schedule.getCETTime();
                return !start.isBefore(from) && start.isBefore(to);
            }
        });
    }

    /**
     * Shows running now.
     */
    public static Subscription selectNowPlaying(Observer<List<Schedule>> observer) {
        return select(observer, new Func2<Schedule, DateTime, Boolean>() {
            @Override
            public Boolean call(Schedule schedule, DateTime now) {
                DateTime start = schedule.getCETTime();
                // Half-open at the end, with duration in seconds: a show at 21:00 lasting 3600
                // passes from 21:00:00 through 21:59:59 and drops out at 22:00:00.
                return !start.isAfter(now) && start.plusSeconds(schedule.duration).isAfter(now);
            }
        });
    }

    /**
     * Shows starting within the next hour.
     */
    public static Subscription selectSoon(Observer<List<Schedule>> observer) {
        return select(observer, new Func2<Schedule, DateTime, Boolean>() {
            @Override
            public Boolean call(Schedule schedule, DateTime now) {
                DateTime start = schedule.getCETTime();
                // Shows that have already started are left out: at 20:00 a show starting at 20:00
                // does not pass, one at 21:00 does, and one at 21:00:01 does not.
                return start.isAfter(now) && !start.isAfter(now.plusHours(1));
            }
        });
    }

    /**
     * Today's shows that have not ended yet and whose telenor_genre is one of the names.
     */
    public static Subscription selectForGenres(Observer<List<Schedule>> observer, final String[] genreNames) {
        // The names are fixed when the method is called; the filter only checks membership.
        final List<String> names = Arrays.asList(genreNames);
        return select(observer, new Func2<Schedule, DateTime, Boolean>() {
            @Override
            public Boolean call(Schedule schedule, DateTime now) {
                DateTime start = schedule.getCETTime();
                // A show must match a name, start on the same calendar date as now and end after
                // now: at 22:00 a show that started at 21:00 and lasts two hours passes, one that
                // ended at 21:59 does not, and a show that started yesterday and runs past
                // midnight fails the date test.
                return names.contains(schedule.telenor_genre)
                        && start.toLocalDate().equals(now.toLocalDate())
                        && start.plusSeconds(schedule.duration).isAfter(now);
            }
        });
    }

    /**
     * Every loaded show whose telenor_genre is the name of one of the genres: the grading
     * candidates.
     */
    public static Subscription selectForGenres(Observer<List<Schedule>> observer, List<Genre> genres) {
        // The names are copied from the genres at call time, so later changes to that list do not
        // affect this selection; there is no time test, so yesterday's and tomorrow's loaded shows
        // are candidates too.
        final List<String> names = new ArrayList<String>();
        for (Genre genre : genres)
            names.add(genre.name);
        return select(observer, new Func2<Schedule, DateTime, Boolean>() {
            @Override
            public Boolean call(Schedule schedule, DateTime now) {
                return names.contains(schedule.telenor_genre);
            }
        });
    }

    /**
     * Emits the loaded schedules that pass the filter at the current CET time, sorted by start.
     */
    private static Subscription select(Observer<List<Schedule>> observer, final Func2<Schedule, DateTime, Boolean> filter) {
        return Observable.create(new Observable.OnSubscribeFunc<List<Schedule>>() {
            @Override
            public Subscription onSubscribe(Observer<? super List<Schedule>> observer) {
                try {
                    // One "now" is taken per run, so every schedule is judged against the same
                    // instant.
                    DateTime now = DateTime.now(CET);
                    List<Schedule> selected = new ArrayList<Schedule>();
                    // The schedules field is read once when the loop starts; if the field is
                    // replaced meanwhile, this run keeps going over the old list.
                    for (Schedule schedule : schedules) {
                        if (filter.call(schedule, now))
                            selected.add(schedule);
                    }
                    // Sorted by CET start time; Collections.sort is stable, so schedules with
                    // equal starts keep their loaded order.
                    Collections.sort(selected, new Comparator<Schedule>() {
                        @Override
                        public int compare(Schedule a, Schedule b) {
                            return a.getCETTime().compareTo(b.getCETTime());
                        }
                    });
                    // An empty cache gives an empty list followed by onCompleted, not an error; an
                    // exception from a filter or from getCETTime reaches onError with no retry.
                    observer.onNext(selected);
                    observer.onCompleted();
                } catch (Exception e) {
                    observer.onError(e);
                }
                return Subscriptions.empty();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
