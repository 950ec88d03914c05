/*
 * Wraps the Android SpeechRecognizer as a reactive SpeechRecognizer2. Listener callbacks are
 * pushed into a state BehaviorSubject, a result BehaviorSubject and an RMS PublishSubject, which
 * callers observe. getResults waits until the connection monitor reports ready and the session
 * flag is enabled again, then starts listening on the main thread and returns later results. It
 * sets the monitor ready once a completed state arrives. State changes also tell
 * ContactsRepository when recognition begins and ends. A five-second watchdog ends a session that
 * stays ready without hearing speech, and changing the offline preference rebuilds the intent and
 * the recognizer.
 */
package com.example.denis.contactsearch.speech;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.preference.AppPreference;
import com.example.denis.contactsearch.rx.flag.BooleanFlag;
import com.example.denis.contactsearch.connection.ConnectionMonitor;
import com.example.denis.contactsearch.connection.ContactsRepository;
import com.example.denis.contactsearch.speech.recognition.RecognizeResult;
import com.example.denis.contactsearch.speech.recognition.RecognizerState;
import com.example.denis.contactsearch.speech.recognition.SpeechRecognizer2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class SpeechRecognitionManager implements SpeechRecognizer2 {

    private final Application application;
    private final ConnectionMonitor connectionMonitor;
    private SpeechRecognizer speechRecognizer;
    private Intent recognizerIntent;
    /**
     * Disabled by resetSession and enabled again when a state other than BEGINNING is seen;
     * getResults starts listening only while it is true.
     */
    private BooleanFlag session = new BooleanFlag();
    /**
     * BehaviorSubjects replay their latest value to each new subscriber; the skip(1) calls further
     * down drop that replayed value.
     */
    private BehaviorSubject<RecognizerState> stateSubject;
    private BehaviorSubject<RecognizeResult> resultSubject;
    private PublishSubject<Float> rmsSubject = PublishSubject.create();
    private RecognitionListener recognitionListener;

    /**
     * True from onReadyForSpeech until onResults or onError; stop calls stopListening only while
     * it is set.
     */
    private AtomicBoolean listening = new AtomicBoolean(false);

    public SpeechRecognitionManager(Application application,
                                    ConnectionMonitor connectionMonitor,
                                    final ContactsRepository contactsRepository) {
        this.application = application;
        this.connectionMonitor = connectionMonitor;

        // Seeds the subject with an all-null placeholder so it always has a value; getResults and
        // getPartialResults skip it.
        resultSubject = BehaviorSubject.create(new RecognizeResult(null, null, null));
        stateSubject = BehaviorSubject.create(RecognizerState.FREE);

        // Must run after both subjects exist, because the listener's initializer subscribes to
        // stateSubject and would otherwise hit a null field. Inside, the listener is created
        // before the recognizer that is handed it.
        initialize();

        // distinctUntilChanged keeps a repeated BEGINNING from calling onRecognitionStarted twice.
        // Both COMPLETED_OK and COMPLETED_ERROR count as the end of recognition.
        stateSubject.onBackpressureBuffer()
                .distinctUntilChanged()
                .subscribe(new Subscriber<RecognizerState>() {
                    @Override
                    public void onNext(RecognizerState recognizerState) {
                        if (recognizerState == RecognizerState.BEGINNING) {
                            contactsRepository.onRecognitionStarted();
                        } else if (recognizerState == RecognizerState.COMPLETED_OK || recognizerState == RecognizerState.COMPLETED_ERROR) {
                            contactsRepository.onRecognitionFinished();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logException(e);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

        // skip(1) drops the first emission, so only later changes of the preference rebuild the
        // recognizer.
        AppPreference.RECOGNISE_OFFLINE.observeChanges().skip(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AppPreference>() {
            @Override
            public void onNext(AppPreference appPreference) {
                // Stops any active session before createRecognizer destroys the old instance, and
                // rebuilds the intent first so the new recognizer runs with the new offline
                // setting.
                stop();
                configureIntent();
                createRecognizer();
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


    /**
     * Scales an RMS reading by 1/60, adds min and clamps the sum to [min, max]. With min 1 and max
     * 1.3, a reading of 12 gives 1.2, 30 gives 1.5 and is clamped to 1.3, and -10 gives about 0.83
     * and is raised to 1.
     */
    private Float clampLevel(float level, float min, float max) {
        return Math.max(Math.min((level / 60F) + min, max), min);
    }

    private void initialize() {
        createListener();
        configureIntent();
        createRecognizer();
    }

    private void createListener() {
        recognitionListener = new RecognitionListener() {
            {
                // Ends the session as an error when speech never starts after the recognizer became ready.
                stateSubject.asObservable()
                        .onBackpressureLatest()
                        .debounce(5L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<RecognizerState>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                AppLog.logException(e);
                            }

                            @Override
                            public void onNext(RecognizerState state) {
                                // debounce delivers a state only after it has stayed unchanged for
                                // five seconds. Any state other than BEGINNING is ignored, so a
                                // detected speech, a result or an error cancels the timeout.
                                if (state != RecognizerState.BEGINNING) {
                                    return;
                                }
                                // Unlike onError, the state is left at COMPLETED_ERROR without a
                                // following FREE, and the result carries an empty list rather than
                                // null.
                                stateSubject.onNext(RecognizerState.COMPLETED_ERROR);
                                resultSubject.onNext(new RecognizeResult(Collections.<String>emptyList(), null, RecognizerState.COMPLETED_ERROR));
                                stop();
                                if (speechRecognizer != null) {
                                    speechRecognizer.destroy();
                                }
                                // Clearing the field makes the next startListening create a fresh
                                // recognizer.
                                speechRecognizer = null;
                                AppLog.debug("stop listening when silent");
                            }
                        });
            }

            @Override
            public void onBeginningOfSpeech() {
                // Moving off BEGINNING cancels the watchdog and releases the wait in resetSession.
                stateSubject.onNext(RecognizerState.DETECTED_SPEECH);
                AppLog.debug();
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
                AppLog.debug();
            }

            @Override
            public void onEndOfSpeech() {
                AppLog.debug();
            }

            @Override
            public void onError(int error) {
                listening.set(false);
                AppLog.debug("Error recognize: " + error);
                // Emitting COMPLETED_ERROR and then FREE lets the completion filter in getResults
                // fire and leaves the state ready for the next session. The result's text list is
                // null here.
                stateSubject.onNext(RecognizerState.COMPLETED_ERROR);
                stateSubject.onNext(RecognizerState.FREE);
                resultSubject.onNext(new RecognizeResult(null, null, RecognizerState.COMPLETED_ERROR));
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
                AppLog.debug(eventType + ": " + eventType);
                AppLog.logBundle(params);
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                AppLog.debug();
            }

            @Override
            public void onReadyForSpeech(Bundle params) {
                AppLog.debug(RecognizerState.BEGINNING);
                // The five-second watchdog counts from this emission.
                stateSubject.onNext(RecognizerState.BEGINNING);
                listening.set(true);
            }

            @Override
            public void onResults(Bundle results) {
                listening.set(false);
                AppLog.logBundle(results);
                List<String> textResults = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                // A missing or empty list is handled as an error through onError(0), so callers
                // see COMPLETED_ERROR instead of an empty success.
                if (textResults == null || textResults.isEmpty()) {
                    onError(0);
                    return;
                }
                stateSubject.onNext(RecognizerState.COMPLETED_OK);
                stateSubject.onNext(RecognizerState.FREE);
                // getFloatArray returns null when the recognizer supplied no confidence scores,
                // and that null is passed on as is.
                resultSubject.onNext(new RecognizeResult(textResults, results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES), RecognizerState.COMPLETED_OK));
                AppLog.debug(RecognizerState.COMPLETED_OK);
            }

            @Override
            public void onRmsChanged(float rmsdB) {
                // Every reading is forwarded; getSoundLevel thins them out.
                rmsSubject.onNext(rmsdB);
            }
        };
    }

    private void configureIntent() {
        // Builds a new intent on each call, so the current offline preference is read again.
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        //Set the package for the intent.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                getClass().getPackage().getName());
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);

        // The preference is passed as EXTRA_PREFER_OFFLINE.
        boolean onlyOffline = AppPreference.RECOGNISE_OFFLINE.getValue(Boolean.class);
        AppLog.debug("Only offline: " + onlyOffline);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, onlyOffline);
        // Sets the minimum input length and both silence windows to 1000 ms.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 1000);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 1000);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 1000);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false);
        recognizerIntent.putExtra(RecognizerIntent.ACTION_VOICE_SEARCH_HANDS_FREE, true);
    }

    private void createRecognizer() {
        AppLog.debug();
        // Destroys the previous instance before making a new one, so only one recognizer holds the
        // listener.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        speechRecognizer = SpeechRecognizer
                .createSpeechRecognizer(application.getApplicationContext());
        speechRecognizer.setRecognitionListener(recognitionListener);
    }

    private void startListening() {
        AppLog.debug();
        // Recreates the recognizer when the watchdog has destroyed it.
        if (speechRecognizer == null) {
            createRecognizer();
        }
        speechRecognizer.startListening(recognizerIntent);
    }

    @Override
    public Observable<RecognizeResult> getResults() {
        // zip pairs the n-th item of each stream, and the filters let only true values through.
        // Listening therefore starts only after both a ready signal and a re-enabled session have
        // arrived, and the combined value is always true.
        Observable.zip(
                connectionMonitor.observeReady().filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        AppLog.debug(aBoolean);
                        return aBoolean;
                    }
                }),
                resetSession().filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        AppLog.debug(aBoolean);
                        return aBoolean;
                    }
                }),
                new Func2<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean ready, Boolean sessionCompleted) {
                        AppLog.debug(ready, sessionCompleted);
                        return ready && sessionCompleted;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Boolean, Observable<RecognizerState>>() {
                    @Override
                    public Observable<RecognizerState> call(Boolean aBoolean) {
                        AppLog.debug(aBoolean);
                        startListening();
                        return getStates();
                    }
                })
                .filter(new Func1<RecognizerState, Boolean>() {
                    @Override
                    public Boolean call(RecognizerState recognizerState) {
                        AppLog.debug(recognizerState);
                        return recognizerState == RecognizerState.COMPLETED_OK
                                || recognizerState == RecognizerState.COMPLETED_ERROR;
                    }
                })
                .first()
                .doOnNext(new Action1<RecognizerState>() {
                    @Override
                    public void call(RecognizerState state) {
                        connectionMonitor.setReady(true);
                    }
                })
                .subscribe(new Subscriber<RecognizerState>() {
                    @Override
                    public void onNext(RecognizerState recognizerState) {
                        AppLog.debug(recognizerState);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logException(e);
                        // Also sets the monitor ready on failure, so a later getResults is not
                        // left waiting for a ready signal.
                        connectionMonitor.setReady(true);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });

        // Results of every session go through the one shared subject. skip(1) drops the replayed
        // latest value, so callers receive only results emitted after subscribing.
        return resultSubject
                .skip(1)
                .asObservable()
                .onBackpressureBuffer();

    }

    @Override
    public void stop() {
        // Does nothing unless the recognizer is between ready and a result or error; it never
        // destroys the recognizer.
        AppLog.debug(listening.get());
        if (listening.get() && speechRecognizer != null) {
            speechRecognizer.stopListening();
        }
    }

    @Override
    public Observable<RecognizerState> getStates() {
        // Each call returns a new shared stream; subscribers of the same returned observable use
        // one subscription to the subject.
        return stateSubject.onBackpressureBuffer().share();
    }

    @Override
    public Observable<RecognizeResult> getPartialResults() {
        // retry resubscribes up to three times if the stream fails.
        return resultSubject.asObservable()
                .skip(1)
                .retry(3L);
    }

    @Override
    public Observable<RecognizeResult> getErrors() {
        // Without skip, the latest result, including a success or the initial placeholder, is
        // replayed at once to each subscriber.
        return resultSubject.asObservable().retry(3L);
    }

    /**
     * Disables the session flag, then waits for the first state other than BEGINNING to enable it
     * again. Because the state subject replays its current value, the flag comes back at once
     * unless a session is waiting for speech. In that case it waits for detected speech, an error
     * or the watchdog.
     */
    public Observable<Boolean> resetSession() {
        AppLog.debug();
        session.disable();
        getStates().filter(new Func1<RecognizerState, Boolean>() {
            @Override
            public Boolean call(RecognizerState recognizerState) {
                AppLog.debug(recognizerState);
                return recognizerState != RecognizerState.BEGINNING;
            }
        }).first().subscribe(new Subscriber<RecognizerState>() {
            @Override
            public void onNext(RecognizerState recognizerState) {
                AppLog.debug(recognizerState);
                session.enable();
            }

            @Override
            public void onError(Throwable e) {
                AppLog.logException(e);
            }

            @Override
            public void onCompleted() {
                AppLog.debug("onCompleted");
            }
        });
        return session.observe().onBackpressureBuffer();
    }

    /**
     * debounce emits a reading only after 40 ms without a newer one, and the mapping keeps the
     * level within 1 to 1.3.
     */
    @Override
    public Observable<Float> getSoundLevel() {
        return rmsSubject
                .debounce(40L, TimeUnit.MILLISECONDS)
                .map(new Func1<Float, Float>() {
                    @Override
                    public Float call(Float level) {
                        return clampLevel(level, 1, 1.3f);
                    }
                })
                .asObservable();
    }
}
