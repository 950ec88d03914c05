package com.example.denis.contactsearch.rx.flag;

import rx.f_2;

public class BooleanFlag {

    /**
     * Created with false. enable() and disable() push true and false.
     */
    private rx.h.a_2<Boolean> flag = rx.h.a_2.c(false);

    public void enable() {
        flag.a_(true);
    }

    public void disable() {
        flag.a_(false);
    }

    public f_2<Boolean> observe() {
        return flag.c();
    }

}
