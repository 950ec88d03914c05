package com.example.denis.contactsearch.rx;

import rx.h.d_2;

public abstract class PublishSubjectHolder<T> {

    /**
     * Subclasses push values only through emit. Nothing here hands out the subject.
     */
    private d_2<T, T> subject = rx.h.a_2.<T>l().m();

    protected void emit(T value) {
        subject.a_(value);
    }

}
