package com.example.denis.contactsearch.ui;

import rx.f_2;

/**
 * start and stop are package-private, so only classes in this package can change the value.
 */
public class RecognitionState {
    private rx.h.a_2<Boolean> state = rx.h.a_2.c(false);

    void start() {
        state.a_(true);
    }

    void stop() {
        state.a_(false);
    }

    public f_2<Boolean> observe() {
        return state.c().d();
    }
}
