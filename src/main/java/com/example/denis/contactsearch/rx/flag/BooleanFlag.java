/*
 * Holds an on/off state that starts false. Subscribers get the current value at once and then the
 * value from every enable or disable call, repeats included.
 */
package com.example.denis.contactsearch.rx.flag;

import rx.Observable;

public class BooleanFlag {

    private rx.subjects.BehaviorSubject<Boolean> flag = rx.subjects.BehaviorSubject.create(false);

    public void enable() {
        flag.onNext(true);
    }

    public void disable() {
        flag.onNext(false);
    }

    public Observable<Boolean> observe() {
        return flag.asObservable();
    }

}
