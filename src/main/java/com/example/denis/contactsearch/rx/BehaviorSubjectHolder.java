package com.example.denis.contactsearch.rx;

import rx.f_2;
import rx.h.d_2;

public abstract class BehaviorSubjectHolder<T> {

    /**
     * Values go in only through emit. Readers use getObservable().
     */
    private d_2<T, T> subject = rx.h.b_2.<T>l().m();

    protected void emit(T value) {
        subject.a_(value);
    }

    public f_2<T> getObservable() {
        return subject.c();
    }
}
