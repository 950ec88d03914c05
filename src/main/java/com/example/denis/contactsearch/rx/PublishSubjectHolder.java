/*
 * Base class holding a serialized BehaviorSubject with no initial value, which subclasses feed
 * through emit.
 */
package com.example.denis.contactsearch.rx;

import rx.subjects.Subject;

public abstract class PublishSubjectHolder<T> {

    private Subject<T, T> subject = rx.subjects.BehaviorSubject.<T>create().toSerialized();

    protected void emit(T value) {
        subject.onNext(value);
    }

}
