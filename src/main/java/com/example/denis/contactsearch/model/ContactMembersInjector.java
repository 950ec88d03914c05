/*
 * Sets a Contact's Resources field from a provider. A null Contact throws before the provider is
 * called, and the provider's null check runs only when assertions are enabled.
 */
package com.example.denis.contactsearch.model;

import android.content.res.Resources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactMembersInjector implements MembersInjector<Contact> {
  private final Provider<Resources> resourcesProvider;

  public ContactMembersInjector(Provider<Resources> resourcesProvider) {  
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
  }

  public static MembersInjector<Contact> create(Provider<Resources> resourcesProvider) {  
    return new ContactMembersInjector(resourcesProvider);
  }

  @Override
  public void injectMembers(Contact instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.resources = this.resourcesProvider.get();
  }
}
