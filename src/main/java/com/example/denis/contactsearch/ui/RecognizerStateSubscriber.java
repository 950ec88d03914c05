package com.example.denis.contactsearch.ui;

import android.support.v4.h.g;
import android.view.View;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.activity.BaseFragment;
import com.example.denis.contactsearch.databinding.ContactsBinding;
import com.example.denis.contactsearch.speech.recognition.RecognizerState;

class RecognizerStateSubscriber extends BaseFragment<ContactsBinding>.FragmentSubscriber<RecognizerState> {
    final ContactsFragment fragment;

    RecognizerStateSubscriber(ContactsFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    public void onStateChanged(RecognizerState state) {
        // Only BEGINNING is handled. It passes the search item to g.a, hides the add pseudonym
        // button and asks the user to speak.
        if (state == RecognizerState.BEGINNING) {
            // searchMenuItem stays null until the options menu has been built.
            if (fragment.searchMenuItem != null) {
                g.a(fragment.searchMenuItem);
            }
            fragment.binding.addPseudonymButton.setVisibility(View.GONE);
            fragment.tts.showMessageResource(R.string.speak_now_please);
        }
    }

    @Override
    public void a_(Object obj) {
        onStateChanged((RecognizerState)obj);
    }
}
