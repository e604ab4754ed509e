/*
 * Singleton wrapper over RxJava interval streams; callers subscribe for periodic work and end it
 * through dispose.
 */
package com.valdelix.gpspro.rx;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Timed streams in milliseconds that drive the periodic drone commands.
 */
public class RxThread {

    private static final RxThread mInstance = new RxThread();

    public static RxThread getInstance() {
        return mInstance;
    }

    /**
     * Emits 0, 1, 2... every period until disposed.
     */
    public Observable<Long> getObservable(long initialDelay, long period) {
        // Runs on RxJava's computation scheduler by default, so subscribers are called off the
        // main thread.
        return Observable.interval(initialDelay, period, TimeUnit.MILLISECONDS);
    }

    /**
     * Emits count values from start, one every period, then completes.
     */
    public Observable<Long> getObservable(long start, long count, long initialDelay, long period) {
        // start 5 and count 3 emit 5, 6 and 7, then complete.
        return Observable.intervalRange(start, count, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    public void dispose(Disposable disposable) {
        // Accepts null and already-disposed handles without doing anything.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
