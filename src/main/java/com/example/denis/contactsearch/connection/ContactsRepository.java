/*
 * Keeps two flags, recognizing and speaking, and passes their OR to ConnectionMonitor.setActive
 * with this object as the holder. It therefore counts as one holder however many events arrive.
 * Every public method is synchronized, so the flags, the route subscription and the calls to the
 * monitor change together. onSpeechStart watches the monitor's headset state and SCO link, and
 * onSpeechEnd and stop cancel that wait.
 */
package com.example.denis.contactsearch.connection;

import com.example.denis.contactsearch.adapters.AppLog;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Tells the ConnectionMonitor when the app uses the audio route. The monitor is active from the
 * start of a recognition or an utterance until both have ended. It is not ready from the start of
 * a recognition to its end, so no second recognition starts over it. At the start of an utterance
 * the sound output is enabled again once the route can carry it: at once without a Bluetooth
 * headset, and with one when the SCO audio link is up.
 */
public class ContactsRepository {

    /**
     * How long an utterance waits for the SCO link before it goes out anyway.
     */
    private static final long SCO_WAIT_SECONDS = 3;

    private final ConnectionMonitor connectionMonitor;
    private final AtomicBoolean recognizing = new AtomicBoolean(false);
    private final AtomicBoolean speaking = new AtomicBoolean(false);
    /**
     * The wait of the current utterance, or null when none is waiting. It is replaced at each
     * speech start, so only the latest utterance enables output.
     */
    private Subscription routeSubscription;

    public ContactsRepository(ConnectionMonitor connectionMonitor) {
        this.connectionMonitor = connectionMonitor;
    }

    public synchronized void onRecognitionStarted() {
        recognizing.set(true);
        connectionMonitor.setReady(false);
        updateActive();
    }

    public synchronized void onRecognitionFinished() {
        recognizing.set(false);
        connectionMonitor.setReady(true);
        updateActive();
    }

    public synchronized void onSpeechStart() {
        speaking.set(true);
        // Made active before the wait starts, so the monitor opens the SCO link the wait is
        // watching for.
        updateActive();
        // Drops the wait of an earlier utterance that never ended.
        unsubscribeRoute();
        routeSubscription = Observable.combineLatest(connectionMonitor.observeState(),
                connectionMonitor.observeAudioConnected(),
                new Func2<ConnectionMonitor.ConnectionState, Boolean, Boolean>() {
                    @Override
                    public Boolean call(ConnectionMonitor.ConnectionState state, Boolean audioConnected) {
                        // Ready when no headset is connected, or when one is and its link is up.
                        // For example, CONNECT with false keeps waiting, while DISCONNECT with
                        // false passes at once.
                        return state != ConnectionMonitor.ConnectionState.CONNECT || audioConnected;
                    }
                })
                .filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean routeReady) {
                        return routeReady;
                    }
                })
                .timeout(SCO_WAIT_SECONDS, TimeUnit.SECONDS, Observable.just(true))
                .first()
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean routeReady) {
                        connectionMonitor.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logException(e);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    public synchronized void onSpeechEnd() {
        speaking.set(false);
        // Cancelled before the holder goes inactive, so an utterance that ends before its link
        // came up does not enable output afterwards.
        unsubscribeRoute();
        updateActive();
    }

    /**
     * Ends the active period whatever is still running.
     */
    public synchronized void stop() {
        recognizing.set(false);
        speaking.set(false);
        unsubscribeRoute();
        updateActive();
    }

    private void updateActive() {
        connectionMonitor.setActive(this, recognizing.get() || speaking.get());
    }

    private void unsubscribeRoute() {
        if (routeSubscription != null) {
            routeSubscription.unsubscribe();
            routeSubscription = null;
        }
    }
}
