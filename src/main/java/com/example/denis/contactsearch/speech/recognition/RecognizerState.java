/*
 * Stages of a recognition attempt, reported through SpeechRecognizer2.getStates().
 */
package com.example.denis.contactsearch.speech.recognition;

public enum RecognizerState {


    FREE,
    BEGINNING,
    DETECTED_SPEECH,
    COMPLETED_OK,
    COMPLETED_ERROR

}
