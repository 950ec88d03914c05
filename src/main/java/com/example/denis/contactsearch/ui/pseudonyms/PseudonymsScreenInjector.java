/*
 * Fills a PseudonymsScreen's dependencies from two providers. It runs the base fragment's toaster
 * injection first and then sets the screen's storIO and messages fields from their providers.
 */
package com.example.denis.contactsearch.ui.pseudonyms;

import com.example.denis.contactsearch.activity.BaseFragment_MembersInjector;
import com.example.denis.contactsearch.adapters.Toaster;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PseudonymsScreenInjector implements MembersInjector<PseudonymsScreen> {
  private final Provider<Toaster> messagesProvider;
  private final Provider<StorIOSQLite> storIOProvider;

  public PseudonymsScreenInjector(
      Provider<Toaster> messagesProvider,
      Provider<StorIOSQLite> storIOProvider) {
    // The null checks hold only when assertions are enabled at runtime.
    assert messagesProvider != null;
    this.messagesProvider = messagesProvider;
    assert storIOProvider != null;
    this.storIOProvider = storIOProvider;
  }

  public static MembersInjector<PseudonymsScreen> create(
      Provider<Toaster> messagesProvider,
      Provider<StorIOSQLite> storIOProvider) {
    return new PseudonymsScreenInjector(messagesProvider, storIOProvider);
  }

  @Override
  public void injectMembers(PseudonymsScreen instance) {
    // A null target fails at once with an explicit NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The messages provider is used twice, once by the base-class injector and once for this
    // screen's own field.
    BaseFragment_MembersInjector.injectToaster(instance, messagesProvider);
    instance.storIO = storIOProvider.get();
    instance.messages = messagesProvider.get();
  }
}
