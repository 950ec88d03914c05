/*
 * Static helpers that hide or show the soft keyboard through InputMethodManager, returning quietly
 * when the activity, view or service is null.
 */
package com.example.denis.contactsearch.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        View view = activity.getCurrentFocus();
        // With no focused view, a fresh View supplies the window token passed to
        // hideSoftInputFromWindow.
        if (view == null) { view = new View(activity); }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Same as hideKeyboard, but takes the window token from the given view instead of the focused
     * one.
     */
    public static void hideKeyboardFrom(Activity activity, View view) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        if (view == null) view = new View(activity);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(EditText view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // SHOW_FORCED keeps the keyboard open until it is closed explicitly.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
}
