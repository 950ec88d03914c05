/*
 * Turns raw search text into queries that arrive only after a quiet period. onTextChanged trims
 * each text and pushes it into a subject. getDebouncedText drops texts shorter than minLength and
 * emits a text only after delayMillis pass with no newer accepted text.
 */
package com.example.denis.contactsearch.rx;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.subjects.Subject;

public class TextDebouncer {

    private final int minLength;
    private final long delayMillis;
    private final Subject<String, String> subject;

    public TextDebouncer(int minLength, long delayMillis) {
        this.minLength = minLength;
        this.delayMillis = delayMillis;
        this.subject = rx.subjects.PublishSubject.create();
    }

    public Observable<String> getDebouncedText() {
        return subject.filter(new rx.functions.Func1<String, Boolean>() {
            @Override
            public Boolean call(String text) {
                // Length is checked before debounce, so a short text does not restart the timer.
                // With minLength 2, "ab" followed by "a" within the delay still emits "ab".
                return text.length() >= minLength;
            }
        })
        .debounce(delayMillis, TimeUnit.MILLISECONDS).asObservable();
    }

    public void onTextChanged(String text) {
        // text must not be null, since trim() is called on it.
        subject.onNext(text.trim());
    }

}
