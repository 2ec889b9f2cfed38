/*
 * Gives Observer empty defaults, so a subclass overrides only the callbacks it needs; an error it
 * does not handle goes only to the log.
 */
package com.talrimex.myplayer.rx;

import com.talrimex.myplayer.util.Slog;

import rx.Observer;

/**
 * Observer with empty callbacks, so subclasses override only the ones they need. Errors are
 * logged.
 */
public abstract class AbstractObserver<T> implements Observer<T> {

    private static final Slog log = new Slog("AbstractObserver");

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        log.show("onError: " + e);
    }

    @Override
    public void onNext(T t) {
    }
}
