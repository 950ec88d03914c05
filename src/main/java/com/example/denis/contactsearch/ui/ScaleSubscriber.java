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
     * Scales the badge equally on both axes by the sound level. A null value throws on unboxing.
     */
    public void applyScale(Float scale) {
        fragment.binding.bottomBar.avatarBadge.setScaleX(scale);
        fragment.binding.bottomBar.avatarBadge.setScaleY(scale);
    }

    @Override
    public void a_(Object obj) {
        applyScale((Float)obj);
    }
}
