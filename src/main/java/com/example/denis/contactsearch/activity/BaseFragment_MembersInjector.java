/*
 * Implements Dagger's MembersInjector for BaseFragment. It holds a Provider of Toaster and, in
 * injectMembers, writes a value from it into the fragment's package-private toaster field.
 */
package com.example.denis.contactsearch.activity;

import android.databinding.ViewDataBinding;

import com.example.denis.contactsearch.adapters.Toaster;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector<T extends ViewDataBinding>
    implements MembersInjector<BaseFragment<T>> {
  private final Provider<Toaster> toasterProvider;

  public BaseFragment_MembersInjector(Provider<Toaster> toasterProvider) {
    // The assert fires only when assertions are enabled; with them off, a null provider is stored
    // and would fail at get().
    assert toasterProvider != null;
    this.toasterProvider = toasterProvider;
  }

  public static <T extends ViewDataBinding> MembersInjector<BaseFragment<T>> create(
      Provider<Toaster> toasterProvider) {
    return new BaseFragment_MembersInjector<T>(toasterProvider);
  }

  @Override
  public void injectMembers(BaseFragment<T> instance) {
    // Null instances are rejected before any field is written; the static injectToaster below does
    // no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.toaster = toasterProvider.get();
  }

  public static <T extends ViewDataBinding> void injectToaster(BaseFragment<T> instance, Provider<Toaster> toasterProvider) {
    instance.toaster = toasterProvider.get();
  }

}
