/*
 * Redraws the recognize button tint and the right icon of the bottom bar for each hands-free mode
 * it receives on the main thread.
 */
package com.example.denis.contactsearch.ui;

import android.widget.ImageView;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.activity.BaseFragment;
import com.example.denis.contactsearch.databinding.ContactsBinding;
import com.example.denis.contactsearch.service.HandsFreeService;

class HandsFreeSubscriber extends BaseFragment<ContactsBinding>.FragmentSubscriber<HandsFreeService.HandsFreeMode> {
    final ContactsFragment fragment;

    HandsFreeSubscriber(ContactsFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    public void onHandsFreeChanged(HandsFreeService.HandsFreeMode mode) {
        int iconId;
        // HANDSFREE gets the hands-free color and the "on" icon. Any other mode gets the basic
        // color and the "off" icon. The color is passed as a resource id.
        fragment.setFabTint( fragment.binding.bottomBar.recognizeButton,  mode == HandsFreeService.HandsFreeMode.HANDSFREE ? R.color.colorHandsFreeMode : R.color.colorBasicMode);
        ImageView imageView = fragment.binding.bottomBar.rightIcon;
        if (mode == HandsFreeService.HandsFreeMode.HANDSFREE) {
            iconId = R.drawable.vector_avto_mode_on;
        } else {
            iconId = R.drawable.vector_avto_mode_off;
        }
        imageView.setImageResource(iconId);
    }

    @Override
    public void onNext(HandsFreeService.HandsFreeMode mode) {
        onHandsFreeChanged(mode);
    }
}
