/*
 * Static bus that passes failed story ids from showFailedStory to every current subscriber on the
 * publishing thread; ids published before a subscription are not replayed.
 */
package com.ixsavan.android.util;

import androidx.annotation.NonNull;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public final class StoryRxBus {

    private static PublishSubject<Long> storySubject = PublishSubject.create();

    private StoryRxBus() {}

    public static Subscription subscribeToStory(@NonNull Action1<Long> action) {
        return storySubject.subscribe(action);
    }

    public static void showFailedStory(Long storyId) {
        storySubject.onNext(storyId);
    }

}
