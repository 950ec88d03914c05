/*
 * Exposes a contact's name, number, type label, primary flag and ranking chance.
 */
package com.example.denis.contactsearch.model;

public interface ContactInfo {
    String getName();

    void setChance(int chance);

    String getTelNumber();

    String getTypeLabel();

    boolean isPrimary();

    int getChance();
}
