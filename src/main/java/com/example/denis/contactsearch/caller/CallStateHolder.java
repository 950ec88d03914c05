/*
 * Holds the latest phone call state in a BehaviorSubject; PhoneCallReceiver pushes into it.
 */
package com.example.denis.contactsearch.caller;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

/**
 * Observe {@code PhoneCallReceiver.CallStateInfo} changes
 */
public class CallStateHolder {
    /**
     * Starts as NOT_INIT, so a subscriber gets a value even before any broadcast arrives.
     */
    Subject<PhoneCallReceiver.CallStateInfo, PhoneCallReceiver.CallStateInfo> subject = BehaviorSubject.create(PhoneCallReceiver.CallStateInfo.empty());

    public Observable<PhoneCallReceiver.CallStateInfo> observeCallState() {
        return subject.asObservable();
    }
}
