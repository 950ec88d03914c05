package com.example.denis.contactsearch.model;

import android.content.res.Resources;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets Contact's only injectable field, its Resources, from the provider on each injection.
 */
public final class ContactMembersInjector implements MembersInjector<Contact> {
  private final Provider<Resources> resources;

  public ContactMembersInjector(Provider<Resources> resources) {  
    assert resources != null;
    this.resources = resources;
  }

  public static MembersInjector<Contact> create(Provider<Resources> resources) {  
    return new ContactMembersInjector(resources);
  }

  @Override
  public void injectMembers(Contact instance) {
    // A null instance is rejected before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.resources = this.resources.get();
  }
}
