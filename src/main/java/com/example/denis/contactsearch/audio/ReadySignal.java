/*
 * Holds a Boolean behavior subject that markReady sets to true for subscribers.
 */
package com.example.denis.contactsearch.audio;

import com.example.denis.contactsearch.rx.BehaviorSubjectHolder;

public class ReadySignal extends BehaviorSubjectHolder<Boolean> {
    public void markReady() {
        emit(true);
    }
}
