/*
 * Static event bus for socket messages. Two PublishSubjects carry new-message and read-message
 * payloads as Object arrays from the publish methods to subscribers, whose actions always run on
 * the Android main thread. A PublishSubject replays nothing, so a subscriber only sees payloads
 * published after it subscribes.
 */
package com.ixsavan.android.util;

import androidx.annotation.NonNull;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public final class SocketRxBus {

    private final static PublishSubject<Object[]> getMessageSubject = PublishSubject.create();
    private final static PublishSubject<Object[]> readMessageSubject = PublishSubject.create();
    private static Scheduler scheduler;

    private SocketRxBus() {}

    /**
     * Built on the first subscription from a started BackgroundThread's looper, then reused for
     * both subjects.
     */
    private static Scheduler getSchedulerInstance() {
        if (scheduler == null) {
            BackgroundThread looper = new BackgroundThread();
            looper.start();
            scheduler = AndroidSchedulers.from(looper.getLooper());
        }
        return scheduler;
    }

    public static Subscription subscribeToGetMessage(@NonNull Action1<Object[]> action) {
        return getMessageSubject.subscribeOn(getSchedulerInstance())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(action);
    }

    /**
     * Delivers the whole varargs array as a single item to every current subscriber.
     */
    public static void publishGetMessages(@NonNull Object... data) {
        getMessageSubject.onNext(data);
    }

    public static Subscription subscribeToReadMessage(@NonNull Action1<Object[]> action) {
        return readMessageSubject.subscribeOn(getSchedulerInstance())
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .subscribe(action);
    }

    public static void publishReadMessage(@NonNull Object... data) {
        readMessageSubject.onNext(data);
    }
}
