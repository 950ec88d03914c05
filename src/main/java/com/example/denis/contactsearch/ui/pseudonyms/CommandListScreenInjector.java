package com.example.denis.contactsearch.ui.pseudonyms;

import com.example.denis.contactsearch.activity.BaseFragment_MembersInjector;
import com.example.denis.contactsearch.adapters.Toaster;

/**
 * Assigns the screen's package-private fields from providers. A null instance throws
 * NullPointerException instead of being skipped.
 */
public final class CommandListScreenInjector implements a.a_2<CommandListScreen> {
  private final javax.a.a_2<Toaster> messagesProvider;
  private final javax.a.a_2<com.pushtorefresh.storio.c.c_2> storIOProvider;

  public CommandListScreenInjector(
      javax.a.a_2<Toaster> messagesProvider,
      javax.a.a_2<com.pushtorefresh.storio.c.c_2> storIOProvider) {
    // These checks run only when assertions are enabled.
    assert messagesProvider != null;
    this.messagesProvider = messagesProvider;
    assert storIOProvider != null;
    this.storIOProvider = storIOProvider;
  }

  public static a.a_2<CommandListScreen> create(
      javax.a.a_2<Toaster> messagesProvider,
      javax.a.a_2<com.pushtorefresh.storio.c.c_2> storIOProvider) {
    return new CommandListScreenInjector(messagesProvider, storIOProvider);
  }

  @Override
  public void a(CommandListScreen instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are assigned first, then this screen's own.
    BaseFragment_MembersInjector.injectMessages(instance, messagesProvider);
    instance.storIO = storIOProvider.b();
    instance.messages = messagesProvider.b();
  }
}
