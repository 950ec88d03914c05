/*
 * Boolean flag, false at first, set by start and stop; observe replays the current value, then
 * emits only real changes.
 */
package com.example.denis.contactsearch.ui;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class RecognitionState {
    private BehaviorSubject<Boolean> state = BehaviorSubject.create(false);

    void start() {
        state.onNext(true);
    }

    void stop() {
        state.onNext(false);
    }

    public Observable<Boolean> observe() {
        return state.asObservable().distinctUntilChanged();
    }
}
