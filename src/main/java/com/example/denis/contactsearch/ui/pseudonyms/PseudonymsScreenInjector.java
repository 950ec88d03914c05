package com.example.denis.contactsearch.ui.pseudonyms;

import com.example.denis.contactsearch.activity.BaseFragment_MembersInjector;
import com.example.denis.contactsearch.adapters.Toaster;

public final class PseudonymsScreenInjector implements a.a_2<PseudonymsScreen> {
  private final javax.a.a_2<Toaster> messagesProvider;
  private final javax.a.a_2<com.pushtorefresh.storio.c.c_2> storIOProvider;

  public PseudonymsScreenInjector(
      javax.a.a_2<Toaster> messagesProvider,
      javax.a.a_2<com.pushtorefresh.storio.c.c_2> storIOProvider) {
    assert messagesProvider != null;
    this.messagesProvider = messagesProvider;
    assert storIOProvider != null;
    this.storIOProvider = storIOProvider;
  }

  public static a.a_2<PseudonymsScreen> create(
      javax.a.a_2<Toaster> messagesProvider,
      javax.a.a_2<com.pushtorefresh.storio.c.c_2> storIOProvider) {
    return new PseudonymsScreenInjector(messagesProvider, storIOProvider);
  }

  @Override
  public void a(PseudonymsScreen instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseFragment_MembersInjector.injectMessages(instance, messagesProvider);
    instance.storIO = storIOProvider.b();
    instance.messages = messagesProvider.b();
  }
}
