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

import rx.f_2;
import rx.h.d_2;
import rx.l;

/**
 * Speaks queued text through one TextToSpeech instance. The instance is created on first enqueue,
 * and the queue is drained once initialization and language setup succeed.
 */
public class TtsManager {

    private final Context context;

    private final d_2<UtteranceEvent, UtteranceEvent> eventSubject;
    private final d_2<TtsState, TtsState> stateSubject;
    private TextToSpeech tts;
    private final HashMap<String, String> speechParams;
    private final Bundle speechBundle;
    private final AudioVolumeController audioSource;
    private Locale locale;
    /**
     * Every utterance uses this one id, and the progress callbacks ignore any other id.
     */
    private final String utteranceId = "uniqIdVoiceButton";
    /**
     * Text waiting for the engine; it is drained when the state reaches INIT.
     */
    private Queue<String> pendingUtterances;
    private final TextToSpeech.OnInitListener initListener;

    public TtsManager(Application application, AudioVolumeController audioSource, final ContactsRepository contactsRepository) {
        MyApp.getComponent().inject(this);
        this.context = application.getApplicationContext();
        this.audioSource = audioSource;
        this.eventSubject = rx.h.a_2.c(UtteranceEvent.NOT_CALLED).m();
        audioSource.handlePlaybackState(eventSubject.i().d().f());
        stateSubject = rx.h.a_2.c(TtsState.NOT_INIT).m();

        eventSubject.f().d()
                .b(new l<UtteranceEvent>() {
                    @Override
                    public void a() {

                    }

                    @Override
                    public void a(Throwable throwable) {
                        AppLog.logException(throwable);
                    }

                    @Override
                    public void a_(UtteranceEvent aVoid) {
                        if (aVoid == UtteranceEvent.ON_START) {
                            // ON_DONE and ON_ERROR both end speech for the repository.
                            contactsRepository.onSpeechStart();
                        } else if (aVoid == UtteranceEvent.ON_DONE || aVoid == UtteranceEvent.ON_ERROR) {
                            contactsRepository.onSpeechEnd();
                        }
                    }
                });

        speechParams = new HashMap<>();
        speechBundle = new Bundle();
        pendingUtterances = new ArrayDeque<>();


        // Before Lollipop the id travels in the params map; from Lollipop on it is passed directly
        // to speak().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            speechParams
                    .put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
        }

        initListener = new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // Falls back to the device default when no locale is set.
                    final Locale locale2 = (locale == null) ? Locale.getDefault() : locale;
                    f_2.b(true)
                            .d(new rx.b.d_2<Boolean, Integer>() {
                                @Override
                                public Integer a(Boolean aBoolean) {
                                    return tts.setLanguage(locale2);
                                }
                            })
                            .b(rx.g.a_2.a())
                            .a(rx.a.b.a_2.a())
                            .b(new l<Integer>() {
                                @Override
                                public void a() {

                                }

                                @Override
                                public void a(Throwable throwable) {
                                    AppLog.logException(throwable);
                                }

                                @Override
                                public void a_(Integer aInteger) {
                                    // A missing or unsupported language puts the state back to
                                    // NOT_INIT, and no progress listener is installed.
                                    if (aInteger == TextToSpeech.LANG_MISSING_DATA
                                            || aInteger == TextToSpeech.LANG_NOT_SUPPORTED) {
                                        AppLog.error("Error set language for TTS. Result code = " + aInteger);
                                        stateSubject.a_(TtsState.NOT_INIT);
                                        return;
                                    }
                                    // ok
                                    AppLog.debug(aInteger);
                                    // The listener is installed before INIT is published, so no
                                    // flushed utterance starts without it.
                                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                        @Override
                                        public void onStart(String utteranceId) {
                                            // Callbacks for utterances not started by this manager
                                            // are ignored.
                                            if (!TtsManager.this.utteranceId.equals(utteranceId)) {
                                                return;
                                            }
                                            eventSubject.a_(UtteranceEvent.ON_START);
                                        }

                                        @Override
                                        public void onDone(String utteranceId) {
                                            if (!TtsManager.this.utteranceId.equals(utteranceId)) {
                                                return;
                                            }
                                            eventSubject.a_(UtteranceEvent.ON_DONE);
                                        }

                                        @Override
                                        public void onError(String utteranceId) {
                                            if (!TtsManager.this.utteranceId.equals(utteranceId)) {
                                                return;
                                            }
                                            eventSubject.a_(UtteranceEvent.ON_ERROR);
                                        }
                                    });
                                    stateSubject.a_(TtsState.INIT);
                                }
                            });
                } else {
                    AppLog.error("Not success init TTS, status: " + status);
                    stateSubject.a_(TtsState.NOT_INIT);
                }
            }
        };

        // Every transition into INIT drains the queue; NOT_INIT and PROCESS are filtered out.
        stateSubject.d().f()
                .b(new rx.b.d_2<TtsState, Boolean>() {
                    @Override
                    public Boolean a(TtsState ttsState) {
                        return ttsState == TtsState.INIT;
                    }
                })
                .b(new l<TtsState>() {
                    @Override
                    public void a() {

                    }

                    @Override
                    public void a(Throwable throwable) {
                        AppLog.logException(throwable);
                    }

                    @Override
                    public void a_(TtsState ttsState) {
                        flushPending();
                    }
                });
    }

    /**
     * Speaks for each value the volume observable emits, passing it as the stream parameter.
     * QUEUE_FLUSH means each call cuts off whatever the engine is still saying.
     */
    private void speakNow(final String text){
        audioSource.observeVolume().b(new l<Integer>() {
            @Override
            public void a() {

            }

            @Override
            public void a(Throwable throwable) {
                AppLog.logException(throwable);
            }

            @Override
            public void a_(Integer volume) {
                int result;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    speechBundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, volume);
                    result = tts.speak(text, TextToSpeech.QUEUE_FLUSH, speechBundle,
                            utteranceId);
                } else {
                    speechParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
                            Integer.toString(volume));
                    result = tts
                            .speak(text, TextToSpeech.QUEUE_FLUSH, speechParams);
                }
                // Any result other than SUCCESS (0) is reported as ON_ERROR and tears the engine
                // down, so the next enqueue creates a new one.
                if (result != 0) {
                    AppLog.logException(new Throwable("TTS error"));
                    eventSubject.a_(UtteranceEvent.ON_ERROR);
                    shutdown();
                }
            }
        });
    }

    /**
     * Drains the whole queue. Because every speak uses QUEUE_FLUSH, later text interrupts earlier
     * text.
     */
    private void flushPending() {
        String text = pendingUtterances.poll();
        while (text != null) {
            speakNow(text);
            text = pendingUtterances.poll();
        }
    }

    /**
     * Queues the text, then acts on the current state. NOT_INIT starts the engine, INIT flushes
     * now, and PROCESS leaves the text for the INIT observer. Callers follow progress through the
     * returned event stream.
     */
    public f_2<UtteranceEvent> enqueue(final String text){
        AppLog.debug(text);
        pendingUtterances.add(text);
        // Emitted before the engine speaks, so listeners see speech start even while
        // initialization is pending.
        eventSubject.a_(UtteranceEvent.ON_START);
        stateSubject.b(new l<TtsState>() {
            @Override
            public void a() {

            }

            @Override
            public void a(Throwable throwable) {
                AppLog.logException(throwable);
            }

            @Override
            public void a_(TtsState ttsState) {
                if (ttsState == TtsState.NOT_INIT) {
                    initialize();
                } else if (ttsState == TtsState.INIT) {
                    flushPending();
                }
                f_();
            }
        });
        return eventSubject.c().f();
    }

    /**
     * Does nothing while an instance exists, including during PROCESS, so repeated enqueues create
     * only one engine.
     */
    public void initialize() {
        if (tts == null) {
            stateSubject.a_(TtsState.PROCESS);
            tts = new TextToSpeech(context, initListener);
        }
    }

    /**
     * Clearing the field lets initialize() build a fresh engine.
     */
    public void shutdown() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        stateSubject.a_(TtsState.NOT_INIT);
    }

    /**
     * Publishes ON_ERROR so listeners treat a stop like a failed utterance. Nothing is emitted
     * when no engine exists.
     */
    public void stop() {
        if (tts != null) {
            tts.stop();
            eventSubject.a_(UtteranceEvent.ON_ERROR);
        }
    }

    public enum UtteranceEvent {
        ON_START, ON_DONE, ON_ERROR,

        /**
         * Starting value of the event stream, before any speech.
         */
        NOT_CALLED
    }

    private enum TtsState {
        NOT_INIT, PROCESS, INIT
    }
}
