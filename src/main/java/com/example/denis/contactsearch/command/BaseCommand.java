/*
 * Base for voice commands. The constructor injects dependencies from the app component and takes a
 * wake lock. execute turns either a recognition result or a plain query string into the text
 * passed to the subclass's performCommand. cancel is the shared shutdown path: it stops
 * recognition and speech, flags the command, publishes true to observeResult subscribers and
 * releases the wake lock. For subclasses that require confirmation, it then signals finish once
 * the connection is up or a headset is present.
 */
package com.example.denis.contactsearch.command;

import android.content.Context;

import com.example.denis.contactsearch.activity.FinishEvents;
import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.connection.ConnectionMonitor;
import com.example.denis.contactsearch.receiver.HeadsetReceiver;
import com.example.denis.contactsearch.power.WakeLockManager;
import com.example.denis.contactsearch.speech.recognition.RecognizeResult;
import com.example.denis.contactsearch.speech.recognition.SpeechRecognizer2;
import com.example.denis.contactsearch.speech2.TtsManager;

import rx.Observable;

public abstract class BaseCommand implements Command {

    /**
     * Package-private so BaseCommandMembersInjector can assign them; all are null until the
     * constructor's inject call returns.
     */
    ConnectionMonitor connectionMonitor;

    FinishEvents finishEvents;

    Context context;

    HeadsetReceiver headsetReceiver;

    SpeechRecognizer2 recognizer;

    TtsManager tts;

    WakeLockManager wakeLockManager;

    rx.subjects.Subject<Boolean, Boolean> cancelSubject = rx.subjects.PublishSubject.create();
    volatile boolean cancelled = false;
    RecognizeResult result; // query for speech recognition
    String query;

    public BaseCommand() {
        MyApp.getComponent().inject(this);
        wakeLockManager.acquireWakeLock("TAG_WORKER");
    }

    @Override
    public void execute() {
        // A recognition result takes precedence; query is used only when result is null.
        if (result != null) {
            processResult(result);
        } else {
            performCommand(query);
        }
    }

    public void processResult(RecognizeResult result) {
        String query = extractQuery(result);

        performCommand(query);
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Returns null when there is no result, no list or an empty list, and performCommand then gets
     * null. Only the first alternative is used, lowercased in the default locale, e.g. ["Call
     * Mom", "Call Tom"] gives "call mom".
     */
    String extractQuery(RecognizeResult result) {
        String query = null;
        if (result != null && result.getRecognitionList() != null && !result.getRecognitionList().isEmpty()) {
            query = result.getRecognitionList().get(0);
            // ignore case
            query = query.toLowerCase();
            // ё = е
            query = query.replace("\u0451", "\u0435");
        }
        return query;
    }

    public abstract void performCommand(String query);

    public void cancel() {
        // Makes cancel run at most once, so the wake lock is released once and observers get a
        // single true.
        if (cancelled) {
            return;
        }
        recognizer.stop();
        tts.stop();

        // Set before emitting, so subscribers reacting to the emission already see isCancelled()
        // return true.
        cancelled = true;
        cancelSubject.onNext(true);
        wakeLockManager.releaseWakeLock("TAG_WORKER");
        if (requiresConfirmation()) {
            confirm();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public Observable<Boolean> observeResult() {
        // The subject does not replay, so a subscriber added after cancel gets nothing; first()
        // completes right after the single true.
        return cancelSubject.asObservable().onBackpressureLatest().first();
    }

    protected abstract boolean requiresConfirmation();

    protected void confirm() {
        AppLog.debug(this);
        // combineLatest waits until both sources have emitted. first() takes only that first pair
        // and the filter drops false, so with no connection and no headset at that moment this
        // call never signals finish. Errors are swallowed.
        Observable.combineLatest(connectionMonitor.observeState(), headsetReceiver.observeHeadset(), new rx.functions.Func2<ConnectionMonitor.ConnectionState, Boolean, Boolean>() {
            @Override
            public Boolean call(ConnectionMonitor.ConnectionState connectionState, Boolean settingsState) {
                return connectionState == ConnectionMonitor.ConnectionState.CONNECT || settingsState;
            }
        })
                .first()
                .filter(new rx.functions.Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        return aBoolean;
                    }
                })
                .subscribe(new rx.Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Boolean value) {
                        finishEvents.signalFinish();
                        unsubscribe();
                    }
                });
    }
}
