package com.example.denis.contactsearch.ui;

import com.example.denis.contactsearch.activity.BaseFragment;
import com.example.denis.contactsearch.databinding.ContactsBinding;

class SearchSubscriber extends BaseFragment<ContactsBinding>.FragmentSubscriber<String> {
    final ContactsFragment fragment;

    SearchSubscriber(ContactsFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    /**
     * An empty number refreshes the whole list. Otherwise notifyItemChanged(i) is called for every index whose
     * telNumber equals it exactly, duplicates included.
     */
    public void refreshRows(String number) {
        if(number.isEmpty()){
            fragment.adapter.notifyDataSetChanged();
            return;
        }

        for(int i = 0;i<fragment.contacts.size();i++){
            if(number.equals(fragment.contacts.get(i).telNumber)){
                fragment.adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onNext(String number) {
        refreshRows(number);
    }
}
