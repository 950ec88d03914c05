/*
 * Fills a CommandListScreen's dependencies from two providers. It first runs the base fragment's
 * toaster injection and then sets the screen's own storIO and messages fields, fetching each from
 * its provider at injection time.
 */
package com.example.denis.contactsearch.ui.pseudonyms;

import com.example.denis.contactsearch.activity.BaseFragment_MembersInjector;
import com.example.denis.contactsearch.adapters.Toaster;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CommandListScreenInjector implements MembersInjector<CommandListScreen> {
  private final Provider<Toaster> messagesProvider;
  private final Provider<StorIOSQLite> storIOProvider;

  public CommandListScreenInjector(
      Provider<Toaster> messagesProvider,
      Provider<StorIOSQLite> storIOProvider) {
    // Asserts run only when assertions are enabled, so a null provider may otherwise surface later
    // at injection.
    assert messagesProvider != null;
    this.messagesProvider = messagesProvider;
    assert storIOProvider != null;
    this.storIOProvider = storIOProvider;
  }

  public static MembersInjector<CommandListScreen> create(
      Provider<Toaster> messagesProvider,
      Provider<StorIOSQLite> storIOProvider) {
    return new CommandListScreenInjector(messagesProvider, storIOProvider);
  }

  @Override
  public void injectMembers(CommandListScreen instance) {
    // A null target fails immediately with a NullPointerException rather than a later failure.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base-class injection is called first, and the messages provider is queried again for the
    // subclass field.
    BaseFragment_MembersInjector.injectToaster(instance, messagesProvider);
    instance.storIO = storIOProvider.get();
    instance.messages = messagesProvider.get();
  }
}
