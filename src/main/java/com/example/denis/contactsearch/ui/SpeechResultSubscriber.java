/*
 * Last step of the typed search chain: runs the repository search, leaves call log mode and shows
 * the query as the title.
 */
package com.example.denis.contactsearch.ui;

import com.example.denis.contactsearch.activity.BaseFragment;
import com.example.denis.contactsearch.databinding.ContactsBinding;

class SpeechResultSubscriber extends BaseFragment<ContactsBinding>.FragmentSubscriber<String> {
    final ContactsFragment fragment;

    SpeechResultSubscriber(ContactsFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    public void onSearchText(String text) {
        fragment.contactRepo.search(text, null);
        // Turning the call log off lets the repository lists through the filter in
        // ContactsFragment.
        fragment.callLogLoader.setEnabled(false);
        fragment.setTitle(text);
    }

    @Override
    public void onNext(String text) {
        onSearchText(text);
    }
}
