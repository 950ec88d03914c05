/*
 * Drives one fragment container through a FragmentManager, keeping a back stack of pushed screens.
 * Each fragment added here gets a random tag in its arguments, and push also records the tag of
 * the fragment below it. Commits are followed by executePending so getCurrentFragment sees the new
 * fragment on return, and clearBackStack and replace call the registered listener themselves.
 */
package com.example.denis.contactsearch.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.borisenkoda.voicebutton2plus.R;

import java.util.Random;

public class FragmentNavigator {

    private FragmentManager fragmentManager;
    private int containerId;
    private FragmentManager.OnBackStackChangedListener listener;
    private Random random;
    private static final String logTag = "d";

    public FragmentNavigator(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        random = new Random(System.currentTimeMillis());
    }

    /**
     * Tag is a random long followed by nanoTime digits; it is stored under "_tag" and also used as
     * the transaction tag, creating empty arguments when none exist.
     */
    private String tagFragment(Fragment fragment) {
        String tag = "" + random.nextLong() + System.nanoTime();
        if (fragment.getArguments() == null) fragment.setArguments(new Bundle());
        fragment.getArguments().putString("_tag", tag);
        return tag;
    }

    private void executePending() {
        // Runs committed transactions at once; an IllegalStateException from the manager is logged
        // instead of thrown.
        try { fragmentManager.executePendingTransactions(); } catch (IllegalStateException e) {
            Log.e(logTag, "executePendingTransactions ", e);
        }
    }

    public void push(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.card_slide_left_in, R.anim.card_slide_left_out, R.anim.card_slide_right_in, R.anim.card_slide_right_out);
        // Tagging first guarantees the new fragment has arguments before "_before" is written; the
        // current fragment is read before replace, while it still occupies the container.
        String tag = tagFragment(fragment);
        if (getCurrentFragment() != null) fragment.getArguments().putString("_before",
                getCurrentFragment().getArguments().getString("_tag"));
        transaction.replace(containerId, fragment, tag);
        transaction.addToBackStack(null);
        transaction.commit();
        executePending();
    }

    public void setListener(FragmentManager.OnBackStackChangedListener listener) {
        if (this.listener != null) fragmentManager.removeOnBackStackChangedListener(this.listener);
        this.listener = listener;
        fragmentManager.addOnBackStackChangedListener(listener);
    }

    /**
     * Returns false without touching the manager when the back stack is empty.
     */
    public boolean pop() {
        if (fragmentManager.getBackStackEntryCount() == 0) return false;
        fragmentManager.popBackStack();
        return true;
    }

    public void clearBackStack() {
        // Pops once per entry counted at the start, each immediately; the root fragment, which was
        // never on the back stack, is then removed separately.
        for (int i = fragmentManager.getBackStackEntryCount(); i > 0; i--) {
            fragmentManager.popBackStackImmediate();
        }
        if (getCurrentFragment() != null) fragmentManager.beginTransaction()
                .remove(getCurrentFragment())
                .commit();
        executePending();
        // Called directly so the listener hears of the clear even when the back stack was already
        // empty.
        if (listener != null) listener.onBackStackChanged();
    }

    public void replace(Fragment fragment) {
        clearBackStack();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Not added to the back stack, so this fragment becomes the new root and a following pop
        // returns false.
        transaction.replace(containerId, fragment, tagFragment(fragment));
        transaction.commit();
        executePending();
        if (listener != null) listener.onBackStackChanged();
    }

    public Fragment getCurrentFragment() {
        return fragmentManager.findFragmentById(containerId);
    }
}
