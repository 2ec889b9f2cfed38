/*
 * Fetches the TV backend's channel list and three days of schedules, then publishes them through
 * static fields of UmbrellaApiManager, all wrapped in a one-shot Observable. The blocking loads
 * run inside onSubscribe on an io thread, and the single true value and the completion reach the
 * subscriber on the Android main thread. A failure in any load arrives as onError, and in that
 * case neither field has been changed, because both are assigned only after every request has
 * answered.
 */
package com.talrimex.myplayer.util;

import com.talrimex.myplayer.model.Schedule;
import com.talrimex.myplayer.model.umbrella.Channel;
import com.talrimex.myplayer.rest.UmbrellaApiManager;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.concurrency.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Loads the channels and the schedules of yesterday, today and tomorrow (CET days) from the TV
 * backend into UmbrellaApiManager, where the selections read them.
 */
public class MockClient {

    /**
     * The requests run on the io scheduler; true arrives on the main thread once everything is
     * stored. The schedules are stored before the channels, because callers take non-empty
     * channels as the sign that loading is done.
     */
    public static Observable<Boolean> doWork() {
        return Observable.create(new Observable.OnSubscribeFunc<Boolean>() {
            @Override
            public Subscription onSubscribe(Observer<? super Boolean> observer) {
                try {
                    List<Channel> channels = UmbrellaApiManager.loadChannels();
                    // The day is taken in CET, not in the device's zone, so the same three days
                    // are asked for whatever zone the phone is set to.
                    LocalDate today = LocalDate.now(DateTimeZone.forID("CET"));
                    List<Schedule> schedules = new ArrayList<Schedule>();
                    // Days -1, 0 and +1 around today; LocalDate.toString gives the ISO yyyy-MM-dd
                    // form, which is what loadSchedules receives for each day.
                    for (int day = -1; day <= 1; day++) {
                        schedules.addAll(UmbrellaApiManager.loadSchedules(today.plusDays(day).toString()));
                    }
                    UmbrellaApiManager.schedules = schedules;
                    UmbrellaApiManager.channels = channels;
                    observer.onNext(true);
                    observer.onCompleted();
                } catch (Exception e) {
                    observer.onError(e);
                }
                // There is nothing to cancel: onSubscribe does all its work synchronously, so the
                // work is already over when this returns.
                return Subscriptions.empty();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
