/*
 * A JUnit rule that resets the app around each test and gives tests shared steps over
 * Robolectric's main looper. launchMain records each controller, so launched returns the latest
 * one. settle, await and click all run queued main-looper work, so the UI reflects an action
 * before a test checks it. texts, find and click walk only visible views, depth first, so hidden
 * text is never matched.
 */
package com.example.denis.contactsearch;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.denis.contactsearch.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Per-test app state under Robolectric ({@link FreshProcess}: the app as a fresh process, the
 * activities launched here destroyed after the test), and the steps tests share.
 */
public class AppRule extends ExternalResource {

    /**
     * Controllers in launch order; the last one is what launched returns.
     */
    private final List<ActivityController<?>> launched = new ArrayList<>();

    @Override
    protected void before() {
        FreshProcess.start();
    }

    @Override
    protected void after() {
        FreshProcess.end();
    }

    public SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The activity of the last launch; a recreated activity replaces the one it was made from. */
    @SuppressWarnings("unchecked")
    public ActivityController<MainActivity> launched() {
        // Throws IndexOutOfBoundsException if nothing has been launched yet.
        return (ActivityController<MainActivity>) launched.get(launched.size() - 1);
    }

    /** Starts MainActivity from the launcher, as Android does, and lets the main looper settle. */
    public ActivityController<MainActivity> launchMain() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller =
                FreshProcess.running(Robolectric.buildActivity(MainActivity.class, launch)).setup();
        launched.add(controller);
        settle(controller.get().getWindow().getDecorView());
        return controller;
    }

    /**
     * Runs the main looper for a second of 16 ms frames, drawing the window each frame as the
     * screen would, so views that animate while drawn (the drawer's slide) come to rest.
     */
    public static void settle(View anyView) {
        View root = anyView.getRootView();
        // Width and height are at least 1, because createBitmap rejects zero, which a root that
        // has not been laid out yet reports.
        Canvas canvas = new Canvas(Bitmap.createBitmap(
                Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
        // A last run without advancing the clock finishes work posted by the final draw.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds, giving the app's own threads up to 10 s. */
    public static void await(String what, BooleanSupplier condition) {
        // Uses wall-clock time, not looper time, because the awaited work may run on the app's own
        // threads.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // fail throws, so a timeout ends the loop here.
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            ShadowLooper.idleMainLooper();
            try {
                // The sleep gives those threads time to post their results to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The visible texts under root, in layout order. */
    public static List<String> texts(View root) {
        List<TextView> views = new ArrayList<>();
        collect(root, views);
        List<String> out = new ArrayList<>();
        for (TextView view : views) out.add(view.getText().toString());
        return out;
    }

    /** The first visible view showing text, or null. */
    public static TextView find(View root, String text) {
        List<TextView> views = new ArrayList<>();
        collect(root, views);
        for (TextView view : views) if (view.getText().toString().equals(text)) return view;
        return null;
    }

    /** Taps the visible text (or its nearest clickable parent) and settles. */
    public static void click(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows \"" + text + "\" in " + texts(root), view != null);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        settle(root);
    }

    private static void collect(View view, List<TextView> out) {
        // An invisible or gone group hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews are skipped, so texts lists only what actually shows text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
