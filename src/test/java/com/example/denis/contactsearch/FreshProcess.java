/*
 * Gives every test the state a newly started app process would have, and tears down whatever the
 * test built. start() goes over each AppPreference constant: it re-injects it from the component
 * MyApp holds now, drops its cache and sets its "changes" field to null by reflection. running()
 * and destroy() keep a static list of Robolectric controllers, and end() empties that list. The
 * list is shared by every test in the class loader, so start must come before any component is
 * built and end must run after each test.
 */
package com.example.denis.contactsearch;

import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.preference.AppPreference;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ComponentController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test's app as a fresh process, the one mechanism every fixture that boots the app goes
 * through. Robolectric gives each test a fresh Application but keeps one class loader, so the
 * AppPreference enum (built once, from the first test's component) would keep the first test's
 * application and preferences, its cached texts, and its change subjects, to which the services
 * and activities of earlier tests stay subscribed: a change made in one test would reach them and
 * they would act on it (turn the speed switch off, cancel the notification). Call {@link #start}
 * before a test and {@link #end} after it; build each service or activity the test starts through
 * {@link #running}.
 */
public final class FreshProcess {

    /**
     * Static, so it outlives a single test and relies on end() to empty it. Insertion order is
     * kept so that end() can tear down in reverse.
     */
    private static final List<ComponentController<?, ?>> RUNNING = new ArrayList<>();

    private FreshProcess() {
    }

    /** Points every AppPreference at this test's application, as a new process would build it. */
    public static void start() {
        // Each constant is injected from the component MyApp returns at this moment, so the test's
        // Application must already be in place when start() runs.
        for (AppPreference preference : AppPreference.values()) {
            MyApp.getComponent().inject(preference);
            preference.clearCache();
            // Made on first use; earlier tests' subscribers hang on the old one.
            ReflectionHelpers.setField(preference, "changes", null);
        }
    }

    /** Remembers a service or activity the test built, so that {@link #end} destroys it. */
    public static <C extends ComponentController<C, ?>> C running(C controller) {
        // Returns its argument so a build chain can carry on, as in
        // running(buildActivity(...)).setup().
        RUNNING.add(controller);
        return controller;
    }

    /** Destroys a service the test stops itself. */
    public static void destroy(ServiceController<?> service) {
        // Taken off the list before it is destroyed, so end() does not destroy it a second time. A
        // controller that was never registered is still destroyed.
        RUNNING.remove(service);
        service.destroy();
    }

    /** Destroys what the test left running, newest first, as the process ends. */
    public static void end() {
        try {
            // Walks the list by index from the end: if a service sits at index 0 and an activity
            // at index 1, the activity is closed before the service is destroyed.
            for (int i = RUNNING.size() - 1; i >= 0; i--) {
                ComponentController<?, ?> controller = RUNNING.get(i);
                // close() takes an activity down from whatever lifecycle state it reached;
                // services only need destroy().
                if (controller instanceof ActivityController) ((ActivityController<?>) controller).close();
                else controller.destroy();
            }
        } finally {
            // In finally, so a controller that throws still leaves an empty list for the next
            // test. Older controllers after the one that threw are then skipped.
            RUNNING.clear();
        }
    }
}
