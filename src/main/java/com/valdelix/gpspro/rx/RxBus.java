/*
 * One publish subject shared by the whole app; subscribers receive only events posted after they
 * subscribe.
 */
package com.valdelix.gpspro.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide events: a posted object reaches every subscriber of its type.
 */
public class RxBus {

    private static final RxBus mInstance = new RxBus();
    /**
     * Serialized so posts from several threads reach subscribers one at a time.
     */
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return mInstance;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        // Filters by class, so a subscriber also receives subclasses of type.
        return mBus.ofType(type);
    }
}
