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

import rx.f_2;

/**
 * Fields are injected in the constructor, and a wake lock is held from then until cancel().
 * Subclasses supply performCommand and requiresConfirmation.
 */
public abstract class BaseCommand implements Command {

    ConnectionMonitor connectionMonitor;

    FinishEvents navigator;

    Context context;

    HeadsetReceiver settings;

    SpeechRecognizer2 recognizer;

    TtsManager tts;

    WakeLockManager tracer;

    rx.h.d_2<Boolean, Boolean> cancelSubject = rx.h.b_2.l();
    volatile boolean cancelled = false;
    RecognizeResult result; // query for speech recognition
    String query;

    public BaseCommand() {
        MyApp.getComponent().inject(this);
        // Taken on every construction; only cancel() releases it, under the same tag.
        tracer.acquireWakeLock("TAG_WORKER");
    }

    @Override
    public void execute() {
        // A recognition result takes precedence over a query set with setQuery.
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

    String extractQuery(RecognizeResult result) {
        String query = null;
        // Only the first recognition alternative is used; a null or empty list yields a null
        // query.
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
        // This guard makes cancel idempotent, so the wake lock is released and confirm runs at
        // most once.
        if (cancelled) {
            return;
        }
        recognizer.stop();
        tts.stop();

        cancelled = true;
        cancelSubject.a_(true);
        tracer.releaseWakeLock("TAG_WORKER");
        if (requiresConfirmation()) {
            confirm();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Backed by cancelSubject, which only cancel() emits to, and only with true.
     */
    public f_2<Boolean> observeResult() {
        return cancelSubject.c().g().e();
    }

    protected abstract boolean requiresConfirmation();

    protected void confirm() {
        AppLog.debug(this);
        // Finishes once the connection state is CONNECT or the headset flag is true. Combined
        // values of false are filtered out.
        f_2.a(connectionMonitor.observeState(), settings.observeHeadset(), new rx.b.e<ConnectionMonitor.ConnectionState, Boolean, Boolean>() {
            @Override
            public Boolean a(ConnectionMonitor.ConnectionState connectionState, Boolean settingsState) {
                return connectionState == ConnectionMonitor.ConnectionState.CONNECT || settingsState;
            }
        })
                .e()
                .b(new rx.b.d_2<Boolean, Boolean>() {
                    @Override
                    public Boolean a(Boolean aBoolean) {
                        return aBoolean;
                    }
                })
                .b(new rx.l<Boolean>() {
                    @Override
                    public void a() {

                    }

                    @Override
                    public void a(Throwable throwable) {

                    }

                    @Override
                    public void a_(Boolean value) {
                        navigator.signalFinish();
                        f_();
                    }
                });
    }
}
