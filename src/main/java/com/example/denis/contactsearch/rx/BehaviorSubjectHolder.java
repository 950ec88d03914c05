/*
 * Base class holding a serialized PublishSubject. Subclasses push values with emit, and
 * subscribers receive only the values emitted after they subscribe.
 */
package com.example.denis.contactsearch.rx;

import rx.Observable;
import rx.subjects.Subject;

public abstract class BehaviorSubjectHolder<T> {

    private Subject<T, T> subject = rx.subjects.PublishSubject.<T>create().toSerialized();

    protected void emit(T value) {
        subject.onNext(value);
    }

    public Observable<T> getObservable() {
        return subject.asObservable();
    }
}
