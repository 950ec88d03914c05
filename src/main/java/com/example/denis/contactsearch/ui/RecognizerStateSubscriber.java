/*
 * Reacts on the main thread to the recognizer states reported through
 * SpeechRecognizer2.getStates().
 */
package com.example.denis.contactsearch.ui;

import android.support.v4.view.MenuItemCompat;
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
        // Only BEGINNING is handled. It collapses the search item, hides the add pseudonym
        // button and asks the user to speak.
        if (state == RecognizerState.BEGINNING) {
            // searchMenuItem stays null until the options menu is built with an action bar, so the
            // collapse is skipped until then.
            if (fragment.searchMenuItem != null) {
                MenuItemCompat.collapseActionView(fragment.searchMenuItem);
            }
            // Within this screen, only ListeningSubscriber sets this button visible again.
            fragment.binding.addPseudonymButton.setVisibility(View.GONE);
            fragment.toaster.showMessageResource(R.string.speak_now_please);
        }
    }

    @Override
    public void onNext(RecognizerState state) {
        onStateChanged(state);
    }
}
