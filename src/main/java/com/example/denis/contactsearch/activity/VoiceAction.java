/*
 * Intent actions sent to MainService, passed as each constant's name().
 */
package com.example.denis.contactsearch.activity;

public enum VoiceAction {
    START_RECOGNIZE,
    CHANGE_MODE_ACTION,
    SET_HANDS_FREE_MODE
}
