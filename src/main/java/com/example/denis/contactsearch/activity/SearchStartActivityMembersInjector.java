package com.example.denis.contactsearch.activity;

import com.example.denis.contactsearch.adapters.Toaster;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets SearchStartActivity.toaster; despite its name, contactRepositoryProvider is the source of
 * that Toaster.
 */
public final class SearchStartActivityMembersInjector implements MembersInjector<SearchStartActivity> {
  private final Provider<Toaster> contactRepositoryProvider;

  public SearchStartActivityMembersInjector(Provider<Toaster> contactRepositoryProvider) {
    // Asserts run only when assertions are enabled. Otherwise a null provider is caught only at
    // the first injection.
    assert contactRepositoryProvider != null;
    this.contactRepositoryProvider = contactRepositoryProvider;
  }

  public static MembersInjector<SearchStartActivity> create(
      Provider<Toaster> contactRepositoryProvider) {
    return new SearchStartActivityMembersInjector(contactRepositoryProvider);
  }

  @Override
  public void injectMembers(SearchStartActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, not once when this injector is built.
    instance.toaster = contactRepositoryProvider.get();
  }
}
