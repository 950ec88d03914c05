package com.example.denis.contactsearch.speech.recognition;

import rx.f_2;

/**
 * Exposes recognizer output as separate streams for states, results, partial results, errors and
 * sound level.
 */
public interface SpeechRecognizer2 {

    void stop();
    rx.f_2<RecognizerState> getStates();
    rx.f_2<RecognizeResult> getResults();
    rx.f_2<RecognizeResult> getPartialResults();

    f_2<RecognizeResult> getErrors();

    f_2<Float> getSoundLevel();
}
