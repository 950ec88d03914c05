/*
 * Declares one callback, onVoiceCommand, with no arguments and no result.
 */
package com.example.denis.contactsearch.ui;

public interface AddActionListener {
    void onVoiceCommand();
}
