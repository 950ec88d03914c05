/*
 * For recognizer error results, shows the first recognized phrase as the title and leaves call log
 * mode.
 */
package com.example.denis.contactsearch.ui;

import com.example.denis.contactsearch.activity.BaseFragment;
import com.example.denis.contactsearch.databinding.ContactsBinding;
import com.example.denis.contactsearch.speech.recognition.RecognizeResult;

class RecognizeResultSubscriber extends BaseFragment<ContactsBinding>.FragmentSubscriber<RecognizeResult> {
    final ContactsFragment fragment;

    RecognizeResultSubscriber(ContactsFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    public void onResult(RecognizeResult result) {
        // The list must hold at least one phrase. ContactsFragment filters out results without
        // one.
        fragment.setTitle(result.getRecognitionList().get(0));
        fragment.callLogLoader.setEnabled(false);
    }

    @Override
    public void onNext(RecognizeResult result) {
        onResult(result);
    }
}
