package com.example.denis.contactsearch.rx;

import java.util.concurrent.TimeUnit;

import rx.f_2;
import rx.h.d_2;

/**
 * Trims each text change, passes on only text of at least minLength characters, and uses
 * delayMillis as the delay in milliseconds.
 */
public class TextDebouncer {

    private final int minLength;
    private final long delayMillis;
    private final d_2<String, String> subject;

    public TextDebouncer(int minLength, long delayMillis) {
        this.minLength = minLength;
        this.delayMillis = delayMillis;
        this.subject = rx.h.b_2.l();
    }

    public f_2<String> getDebouncedText() {
        return subject.b(new rx.b.d_2<String, Boolean>() {
            @Override
            public Boolean a(String s) {
                // Length is measured after trimming, so whitespace alone never passes.
                return s.length() >= minLength;
            }
        })
        .b(delayMillis, TimeUnit.MILLISECONDS).c();
    }

    /**
     * text must not be null.
     */
    public void onTextChanged(String text) {
        subject.a_(text.trim());
    }

}
