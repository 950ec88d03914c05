package com.example.denis.contactsearch.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.j;
import android.support.v4.app.o;
import android.util.Log;

import com.borisenkoda.voicebutton2plus.R;

import java.util.Random;

public class FragmentNavigator {

    private j fragmentManager;
    private int containerId;
    private j.b_2 listener;
    private Random random;
    private static final String logTag = "d";

    /**
     * The Random is seeded with the clock, and its output is joined with System.nanoTime(). This
     * makes tags from separate navigators or quick successive pushes unlikely to collide.
     */
    public FragmentNavigator(j fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        random = new Random(System.currentTimeMillis());
    }

    /**
     * Guarantees the fragment has a bundle, then stores the generated tag under "_tag", so later
     * pushes can read it back.
     */
    private String tagFragment(Fragment fragment) {
        String tag = "" + random.nextLong() + System.nanoTime();
        if (fragment.i() == null) fragment.g(new Bundle());
        fragment.i().putString("_tag", tag);
        return tag;
    }

    /**
     * An IllegalStateException here is logged and swallowed, so navigation calls never throw from
     * this step.
     */
    private void executePending() {
        try { fragmentManager.b(); } catch (IllegalStateException e) {
            Log.e(logTag, "executePendingTransactions ", e);
        }
    }

    /**
     * The new fragment records the current fragment's "_tag" under "_before". This must be read
     * before the transaction replaces the current fragment.
     */
    public void push(Fragment fragment) {
        o transaction = fragmentManager.a();
        transaction.a(R.anim.card_slide_left_in, R.anim.card_slide_left_out, R.anim.card_slide_right_in, R.anim.card_slide_right_out);
        String tag = tagFragment(fragment);
        if (getCurrentFragment() != null) fragment.i().putString("_before",
                getCurrentFragment().i().getString("_tag"));
        transaction.a(containerId, fragment, tag);
        transaction.a((String) null);
        transaction.b();
        executePending();
    }

    /**
     * The previous listener is unregistered first, so this navigator keeps at most one listener
     * attached.
     */
    public void setListener(j.b_2 listener) {
        if (this.listener != null) fragmentManager.b(this.listener);
        this.listener = listener;
        fragmentManager.a(listener);
    }

    /**
     * Returns false without touching the manager when e() reports zero.
     */
    public boolean pop() {
        if (fragmentManager.e() == 0) return false;
        fragmentManager.c();
        return true;
    }

    public void clearBackStack() {
        for (int i = fragmentManager.e(); i > 0; i--) {
            fragmentManager.d();
        }
        if (getCurrentFragment() != null) fragmentManager.a()
                .a(getCurrentFragment())
                .b();
        executePending();
        if (listener != null) listener.a();
    }

    /**
     * Clears first, so the new fragment is added without the previous entries below it.
     */
    public void replace(Fragment fragment) {
        clearBackStack();

        o transaction = fragmentManager.a();
        transaction.a(containerId, fragment, tagFragment(fragment));
        transaction.b();
        executePending();
        if (listener != null) listener.a();
    }

    public Fragment getCurrentFragment() {
        return fragmentManager.a(containerId);
    }
}
