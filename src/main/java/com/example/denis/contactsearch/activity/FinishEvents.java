/*
 * Broadcasts a finish request. signalFinish emits the flag that MainActivity filters for, then an
 * empty string that its filter drops.
 */
package com.example.denis.contactsearch.activity;

import rx.subjects.PublishSubject;

public class FinishEvents {
    PublishSubject<String> events = PublishSubject.create();

    public void signalFinish() {
        events.onNext("FINISH_FLAG");
        events.onNext("");
    }

}
