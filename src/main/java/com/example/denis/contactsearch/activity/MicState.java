/*
 * Holds a listening flag that MainActivity sets on resume and clears on pause, starting at false.
 * isListening replays the latest value to each new subscriber and drops repeated values.
 */
package com.example.denis.contactsearch.activity;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class MicState {
    private BehaviorSubject<Boolean> micSubject = BehaviorSubject.create(Boolean.FALSE);

    void startListening() {
        micSubject.onNext(Boolean.TRUE);
    }

    void stopListening() {
        micSubject.onNext(Boolean.FALSE);
    }

    public Observable<Boolean> isListening() {
        return micSubject.asObservable().distinctUntilChanged();
    }
}
