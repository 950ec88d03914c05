/*
 * Applies the combined listening flag. The recognize button shows a cancel icon while listening
 * and a microphone otherwise, and listening turns call log mode off.
 */
package com.example.denis.contactsearch.ui;

import android.text.TextUtils;
import android.view.View;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.activity.BaseFragment;
import com.example.denis.contactsearch.command.ContactSearchCommand;
import com.example.denis.contactsearch.databinding.ContactsBinding;

class ListeningSubscriber extends BaseFragment<ContactsBinding>.FragmentSubscriber<Boolean> {
    final ContactsFragment fragment;

    ListeningSubscriber(ContactsFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    public void handleListening(Boolean value) {
        fragment.setFabIcon(fragment.binding.bottomBar.recognizeButton, value ? R.drawable.ic_cancel : R.drawable.ic_mic_24dp);
        if (value) {
            // Turned off before the check below, so the call log condition there already sees the
            // new state.
            fragment.callLogLoader.setEnabled(false);
        }
        if (fragment.searchPresenter.getLastOperation() instanceof ContactSearchCommand) {
            // After a contact search, the add pseudonym button shows only when a title exists, no
            // contacts were found, the call log is off and nothing is listening.
            fragment.binding.addPseudonymButton.setVisibility(TextUtils.isEmpty(fragment.title) || !fragment.contacts.isEmpty()
                    || fragment.callLogLoader.isEnabled() || value ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onNext(Boolean listening) {
        handleListening(listening);
    }
}
