/*
 * Scales the recognize button by each sound level it receives, using the same factor on both axes.
 */
package com.example.denis.contactsearch.ui;

import com.example.denis.contactsearch.activity.BaseFragment;
import com.example.denis.contactsearch.databinding.ContactsBinding;

class ScaleSubscriber extends BaseFragment<ContactsBinding>.FragmentSubscriber<Float> {
    final ContactsFragment fragment;

    ScaleSubscriber(ContactsFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    /**
     * A level of 1.0 leaves the button at normal size, and 2.0 doubles it.
     */
    public void applyScale(Float scale) {
        fragment.binding.bottomBar.recognizeButton.setScaleX(scale);
        fragment.binding.bottomBar.recognizeButton.setScaleY(scale);
    }

    @Override
    public void onNext(Float scale) {
        applyScale(scale);
    }
}
