/*
 * Carries one recognizer outcome: the candidate phrases, their scores and the recognizer state at
 * that moment.
 */
package com.example.denis.contactsearch.speech.recognition;

import java.util.Arrays;
import java.util.List;

public class RecognizeResult {
    /**
     * The list and the array are stored as passed, not copied, so later changes by the caller show
     * through.
     */
    private List<String> recognitionList;
    /**
     * Only toString reads the scores.
     */
    private float[] scores;

    public RecognizeResult(List<String> recognitionList, float[] scores, RecognizerState stateRecognizer) {
        this.recognitionList = recognitionList;
        this.scores = scores;
        this.stateRecognizer = stateRecognizer;
    }

    private RecognizerState stateRecognizer;

    public List<String> getRecognitionList() {
        return recognitionList;
    }

    public RecognizerState getStateRecognizer() {
        return stateRecognizer;
    }

    @Override
    public String toString() {
        return "RecognizeResult{" +
                "recognitionList=" + recognitionList +
                ", scores=" + Arrays.toString(scores) +
                ", stateRecognizer=" + stateRecognizer +
                '}';
    }
}
