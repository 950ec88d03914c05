/*
 * Fills a SearchStartActivity's toaster field from a Toaster provider. DaggerAppComponent builds
 * one of these through create and calls injectMembers from inject(SearchStartActivity).
 */
package com.example.denis.contactsearch.activity;

import com.example.denis.contactsearch.adapters.Toaster;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets SearchStartActivity.toaster from toasterProvider.
 */
public final class SearchStartActivityMembersInjector implements MembersInjector<SearchStartActivity> {
  private final Provider<Toaster> toasterProvider;

  public SearchStartActivityMembersInjector(Provider<Toaster> toasterProvider) {
    assert toasterProvider != null;
    this.toasterProvider = toasterProvider;
  }

  public static MembersInjector<SearchStartActivity> create(
      Provider<Toaster> toasterProvider) {
    return new SearchStartActivityMembersInjector(toasterProvider);
  }

  @Override
  public void injectMembers(SearchStartActivity instance) {
    // A null activity fails here with a descriptive NullPointerException, before the field write
    // below is reached.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.toaster = toasterProvider.get();
  }
}
