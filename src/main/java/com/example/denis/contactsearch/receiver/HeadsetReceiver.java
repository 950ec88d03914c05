/*
 * Turns headset plug broadcasts into a boolean stream: state 1 emits true, state 0 emits false,
 * and other states or actions are ignored.
 */
package com.example.denis.contactsearch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.denis.contactsearch.adapters.AppLog;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

public class HeadsetReceiver extends BroadcastReceiver {

    /**
     * Starts false, so subscribers see unplugged until the first broadcast arrives.
     */
    private Subject<Boolean, Boolean> headsetState = BehaviorSubject.create(false);

    public Observable<Boolean> observeHeadset() {
        return headsetState
                .share()
                .onBackpressureLatest();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
            // A missing extra yields -1, which the switch ignores.
            int state = intent.getIntExtra("state", -1);
            AppLog.debug(state);

            switch (state) {
                case 0:
                    headsetState.onNext(false);
                    break;
                case 1:
                    headsetState.onNext(true);
                    break;
                default:

            }
        }
    }
}
