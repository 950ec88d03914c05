package com.example.denis.contactsearch.ui;

import com.example.denis.contactsearch.activity.BaseFragment;
import com.example.denis.contactsearch.databinding.ContactsBinding;

class SpeechResultSubscriber extends BaseFragment<ContactsBinding>.FragmentSubscriber<String> {
    final ContactsFragment fragment;

    SpeechResultSubscriber(ContactsFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    /**
     * Searches contacts for the debounced text and shows it as the title. Call log mode is turned
     * off so repository results get through.
     */
    public void onSpeech(String pseudonym) {
        fragment.contactRepo.search(pseudonym, null);
        fragment.listeningState.setEnabled(false);
        fragment.setTitle(pseudonym);
    }

    @Override
    public void onNext(String obj) {
        onSpeech((String)obj);
    }
}
