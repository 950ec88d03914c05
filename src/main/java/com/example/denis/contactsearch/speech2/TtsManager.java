/*
 * Speaks text through a lazily created Android TextToSpeech engine and publishes utterance
 * progress. enqueue queues the text, emits ON_START and checks the engine state. NOT_INIT starts
 * creation and INIT flushes the queue. PROCESS leaves the text waiting until the init listener
 * sets the language and moves the state to INIT, which flushes it. Progress events go through one
 * shared subject to the volume controller and to the contacts repository's speech start and end
 * hooks. Init, language and speak failures shut the engine down and reset the state to NOT_INIT,
 * so the next enqueue builds a new engine.
 */
package com.example.denis.contactsearch.speech2;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.audio.AudioVolumeController;
import com.example.denis.contactsearch.connection.ContactsRepository;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Queue;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

public class TtsManager {

    private final Context context;

    /**
     * A BehaviorSubject, so each new subscriber first receives the latest event, NOT_CALLED before
     * any speech. It is serialized because onNext is called from the engine's progress callbacks
     * as well as from enqueue, stop and speakNow.
     */
    private final Subject<UtteranceEvent, UtteranceEvent> eventSubject;
    /**
     * Moves from NOT_INIT to PROCESS in initialize, from PROCESS to INIT after the language is
     * set, and back to NOT_INIT on shutdown.
     */
    private final Subject<TtsState, TtsState> stateSubject;
    private TextToSpeech tts;
    private final HashMap<String, String> speechParams;
    private final Bundle speechBundle;
    private final AudioVolumeController volumeController;
    private Locale locale;
    /**
     * One id for every utterance; progress callbacks carrying any other id are ignored.
     */
    private final String utteranceId = "uniqIdVoiceButton";
    /**
     * FIFO of texts waiting for the engine; ArrayDeque rejects null, so enqueue(null) throws.
     */
    private Queue<String> pendingUtterances;
    private final TextToSpeech.OnInitListener initListener;

    public TtsManager(Application application, AudioVolumeController volumeController, final ContactsRepository contactsRepository) {
        MyApp.getComponent().inject(this);
        this.context = application.getApplicationContext();
        this.volumeController = volumeController;
        this.eventSubject = BehaviorSubject.create(UtteranceEvent.NOT_CALLED).toSerialized();
        // distinctUntilChanged passes only changes, so two ON_START events in a row reach the
        // controller once.
        volumeController.handlePlaybackState(eventSubject.share().distinctUntilChanged().onBackpressureBuffer());
        stateSubject = BehaviorSubject.create(TtsState.NOT_INIT).toSerialized();

        eventSubject.onBackpressureBuffer().distinctUntilChanged()
                .subscribe(new Subscriber<UtteranceEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        AppLog.logException(throwable);
                    }

                    @Override
                    public void onNext(UtteranceEvent event) {
                        // enqueue emits ON_START before the engine does, and the engine's own
                        // ON_START is then dropped as a repeat, so onSpeechStart runs once for
                        // that pair. ON_DONE and ON_ERROR both end the speech.
                        if (event == UtteranceEvent.ON_START) {
                            contactsRepository.onSpeechStart();
                        } else if (event == UtteranceEvent.ON_DONE || event == UtteranceEvent.ON_ERROR) {
                            contactsRepository.onSpeechEnd();
                        }
                    }
                });

        speechParams = new HashMap<>();
        speechBundle = new Bundle();
        pendingUtterances = new ArrayDeque<>();


        // Before Lollipop the utterance id travels in the params map; later versions pass it as
        // speak's last argument.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            speechParams
                    .put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
        }

        initListener = new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // A null locale falls back to the device default.
                    final Locale ttsLocale = (locale == null) ? Locale.getDefault() : locale;
                    // setLanguage runs on the computation scheduler and its result is handled on
                    // the main thread, where the listener is installed and the state is advanced.
                    Observable.just(true)
                            .map(new Func1<Boolean, Integer>() {
                                @Override
                                public Integer call(Boolean aBoolean) {
                                    return tts.setLanguage(ttsLocale);
                                }
                            })
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Integer>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    AppLog.logException(throwable);
                                }

                                @Override
                                public void onNext(Integer languageResult) {
                                    // A missing or unsupported language shuts the engine down,
                                    // so the next enqueue creates a new one, and no progress
                                    // listener is installed.
                                    if (languageResult == TextToSpeech.LANG_MISSING_DATA
                                            || languageResult == TextToSpeech.LANG_NOT_SUPPORTED) {
                                        AppLog.error("Error set language for TTS. Result code = " + languageResult);
                                        shutdown();
                                        return;
                                    }
                                    // ok
                                    AppLog.debug(languageResult);
                                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                        @Override
                                        public void onStart(String utteranceId) {
                                            if (!TtsManager.this.utteranceId.equals(utteranceId)) {
                                                return;
                                            }
                                            eventSubject.onNext(UtteranceEvent.ON_START);
                                        }

                                        @Override
                                        public void onDone(String utteranceId) {
                                            if (!TtsManager.this.utteranceId.equals(utteranceId)) {
                                                return;
                                            }
                                            eventSubject.onNext(UtteranceEvent.ON_DONE);
                                        }

                                        @Override
                                        public void onError(String utteranceId) {
                                            if (!TtsManager.this.utteranceId.equals(utteranceId)) {
                                                return;
                                            }
                                            eventSubject.onNext(UtteranceEvent.ON_ERROR);
                                        }
                                    });
                                    // Reaching INIT wakes the subscription below, which speaks
                                    // every queued text.
                                    stateSubject.onNext(TtsState.INIT);
                                }
                            });
                } else {
                    AppLog.error("Not success init TTS, status: " + status);
                    // Texts already queued stay in pendingUtterances and are spoken once a later
                    // enqueue brings the engine up.
                    shutdown();
                }
            }
        };

        // Only the transition into INIT flushes here. enqueue also flushes when it finds INIT
        // already set, and a second flush finds the queue empty.
        stateSubject.distinctUntilChanged().onBackpressureBuffer()
                .filter(new Func1<TtsState, Boolean>() {
                    @Override
                    public Boolean call(TtsState ttsState) {
                        return ttsState == TtsState.INIT;
                    }
                })
                .subscribe(new Subscriber<TtsState>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        AppLog.logException(throwable);
                    }

                    @Override
                    public void onNext(TtsState ttsState) {
                        flushPending();
                    }
                });
    }

    /**
     * Speaks for each stream the playback-stream observable emits, passing it as the stream parameter.
     * QUEUE_FLUSH means each call cuts off whatever the engine is still saying.
     */
    private void speakNow(final String text){
        volumeController.observePlaybackStream().subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                AppLog.logException(throwable);
            }

            @Override
            public void onNext(Integer streamType) {
                // An earlier failed speak may have shut the engine down; the text goes with it.
                if (tts == null) {
                    return;
                }
                int result;
                // From Lollipop the stream goes into the Bundle as an int; older versions need it
                // as a string in the params map.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    speechBundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, streamType);
                    result = tts.speak(text, TextToSpeech.QUEUE_FLUSH, speechBundle,
                            utteranceId);
                } else {
                    speechParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
                            Integer.toString(streamType));
                    result = tts
                            .speak(text, TextToSpeech.QUEUE_FLUSH, speechParams);
                }
                // ON_ERROR lets subscribers and the contacts repository treat the utterance as
                // ended before the engine is dropped.
                if (result != TextToSpeech.SUCCESS) {
                    AppLog.logException(new Throwable("TTS error"));
                    eventSubject.onNext(UtteranceEvent.ON_ERROR);
                    shutdown();
                }
            }
        });
    }

    private void flushPending() {
        // Drains in FIFO order until poll returns null, e.g. ["a","b"] passes "a" then "b" to
        // speakNow.
        String text = pendingUtterances.poll();
        while (text != null) {
            speakNow(text);
            text = pendingUtterances.poll();
        }
    }

    public Observable<UtteranceEvent> enqueue(final String text){
        AppLog.debug(text);
        pendingUtterances.add(text);
        // Emitted before the engine says anything, so subscribers react at once even while the
        // engine is still being created.
        eventSubject.onNext(UtteranceEvent.ON_START);
        // The BehaviorSubject hands this subscriber the current state right away. It acts on that
        // single value and unsubscribes, so PROCESS does nothing here and the text waits for INIT.
        stateSubject.subscribe(new Subscriber<TtsState>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                AppLog.logException(throwable);
            }

            @Override
            public void onNext(TtsState ttsState) {
                if (ttsState == TtsState.NOT_INIT) {
                    initialize();
                } else if (ttsState == TtsState.INIT) {
                    flushPending();
                }
                unsubscribe();
            }
        });
        // The same shared stream for every call, not one per text; a new subscriber first gets the
        // latest event, normally the ON_START just emitted.
        return eventSubject.asObservable().onBackpressureBuffer();
    }

    public void initialize() {
        if (tts == null) {
            // PROCESS is published before the engine is built, so an enqueue arriving meanwhile
            // does not call initialize again.
            stateSubject.onNext(TtsState.PROCESS);
            tts = new TextToSpeech(context, initListener);
        }
    }

    public void shutdown() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        // NOT_INIT is published even when no engine existed.
        stateSubject.onNext(TtsState.NOT_INIT);
    }

    public void stop() {
        // Only when an engine exists; ON_ERROR marks the speech as ended for subscribers and the
        // contacts repository.
        if (tts != null) {
            tts.stop();
            eventSubject.onNext(UtteranceEvent.ON_ERROR);
        }
    }

    public enum UtteranceEvent {
        ON_START, ON_DONE, ON_ERROR,

        /**
         * Initial value of the event subject, before any speech.
         */
        NOT_CALLED
    }

    private enum TtsState {
        NOT_INIT, PROCESS, INIT
    }
}
