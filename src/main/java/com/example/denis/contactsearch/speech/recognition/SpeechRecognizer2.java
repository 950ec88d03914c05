/*
 * Contract for a speech recognizer that exposes its states, final and partial results, errors and
 * sound level as Rx streams, and lets callers stop it.
 */
package com.example.denis.contactsearch.speech.recognition;

import rx.Observable;

public interface SpeechRecognizer2 {

    void stop();
    Observable<RecognizerState> getStates();
    Observable<RecognizeResult> getResults();
    Observable<RecognizeResult> getPartialResults();

    Observable<RecognizeResult> getErrors();

    Observable<Float> getSoundLevel();
}
