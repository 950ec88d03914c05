/*
 * Puts each list from the repository or the call log into the fragment's contacts, redraws the
 * whole adapter and sets the title for the current mode.
 */
package com.example.denis.contactsearch.ui;

import android.view.View;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.activity.BaseFragment;
import com.example.denis.contactsearch.databinding.ContactsBinding;
import com.example.denis.contactsearch.model.Contact;

import java.util.List;

class ContactsSubscriber extends BaseFragment<ContactsBinding>.FragmentSubscriber<List<Contact>> {
    final ContactsFragment fragment;

    ContactsSubscriber(ContactsFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    public void onContactsLoaded(List<Contact> loadedContacts) {
        // The list is cleared and refilled in place because the adapter holds this same list
        // object.
        fragment.contacts.clear();
        for(int i = 0;i<loadedContacts.size();i++){
            fragment.contacts.add(loadedContacts.get(i));
        }
        fragment.adapter.notifyDataSetChanged();
        String label = fragment.getString(R.string.call_log);
        // In call log mode the title becomes the call log label. Otherwise that label is cleared,
        // but a search title such as "anna" is kept.
        if (fragment.callLogLoader.isEnabled()) {
            fragment.setTitle(label);
            fragment.binding.addPseudonymButton.setVisibility(View.GONE);
        } else if (label.equals(fragment.title)) {
            fragment.setTitle("");
        }
    }

    @Override
    public void onNext(List<Contact> loadedContacts) {
        onContactsLoaded(loadedContacts);
    }
}
