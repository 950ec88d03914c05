/*
 * Extra binding setup: once per inflated view, and again per bound position.
 */
package com.example.denis.contactsearch.binding;

import android.databinding.ViewDataBinding;

public interface ItemBinder<BindingType extends ViewDataBinding> {
    void bind(BindingType binding);

    void bind(BindingType binding, int position);
}
