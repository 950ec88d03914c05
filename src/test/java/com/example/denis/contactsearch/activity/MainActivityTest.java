/*
 * Robolectric tests for MainActivity's start-up and navigation. Each test launches the activity
 * through AppRule, settles the views after every drawer move or back press, and then checks
 * several things together: the fragment navigator's current fragment, the toolbar title and
 * navigation button text, the drawer state, and intents queued on the shadow application. The
 * small helpers look up views again on every call, so they always read the state after the last
 * settle.
 */
package com.example.denis.contactsearch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.AppRule;
import com.example.denis.contactsearch.service.MainService;
import com.example.denis.contactsearch.ui.AboutFragment;
import com.example.denis.contactsearch.ui.ContactsFragment;
import com.example.denis.contactsearch.ui.SettingsFragment;
import com.example.denis.contactsearch.ui.pseudonyms.PseudonymsScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts on the contacts screen under the drawer, and the drawer works. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new test instance for each method, so each test gets its own rule.
     */
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Set by each test right after launch; the helpers below dereference it.
     */
    private MainActivity activity;

    private View root() {
        return activity.getWindow().getDecorView();
    }

    private String title() {
        // A toolbar with no title makes this throw NullPointerException.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** What the toolbar's navigation button says: the drawer's hamburger or the up arrow. */
    private String navigationButton() {
        // The expected strings in the tests are the English ones.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationContentDescription().toString();
    }

    private DrawerLayout drawer() {
        return activity.findViewById(R.id.drawer_layout);
    }

    /** Opens the drawer as a swipe from the edge does (pushed screens show the up arrow instead). */
    private void openDrawerAndTap(String item) {
        // Opened programmatically rather than by a gesture; settle lets the open animation finish
        // before isDrawerOpen is checked.
        drawer().openDrawer(GravityCompat.START);
        AppRule.settle(root());
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
        // Clicks the item with this text inside the navigation view.
        AppRule.click(activity.findViewById(R.id.nav_view), item);
    }

    private Intent nextStarted() {
        // Pops the next queued activity intent, so each call uses up one; null when none is left.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void launchShowsContactsUnderDrawerStartsServiceAndWritesFirstRunDefaults() {
        Application context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Checks the manifest's launcher entry before the activity is launched.
        assertEquals(MainActivity.class.getName(),
                context.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        activity = app.launchMain().get();

        assertTrue(activity.getFragmentNavigator().getCurrentFragment() instanceof ContactsFragment);
        assertEquals("Call log", title());
        assertEquals("Open navigation drawer", navigationButton());
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        // The first service start queued by the launch. An intent without a component would throw
        // a NullPointerException below.
        Intent service = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MainService.class.getName(), service.getComponent().getClassName());
        // NIGHT_MODE's default "off"
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        SharedPreferences prefs = app.prefs();
        // The first-run defaults are written asynchronously, so the test waits for the marker key
        // before reading any value.
        AppRule.await("first-run defaults", () -> prefs.contains("notInitPref"));
        // The fallbacks (true, -1, null) are all different from the expected defaults, so a
        // missing key fails the check.
        assertFalse(prefs.getBoolean("notInitPref", true));
        assertEquals(3, prefs.getInt("delay_call_normal", -1));
        assertEquals("off", prefs.getString("night_mode", null));
        assertFalse(prefs.getBoolean("speakerphone_normal", true));
    }

    @Test
    public void drawerOpensAboutAndBackReturnsToContacts() {
        activity = app.launchMain().get();

        // Goes through the activity's options-item handling, like a tap on the toolbar's home
        // button.
        shadowOf(activity).clickMenuItem(android.R.id.home); // the drawer's button
        AppRule.settle(root());
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
        AppRule.click(activity.findViewById(R.id.nav_view), "About");
        assertTrue(activity.getFragmentNavigator().getCurrentFragment() instanceof AboutFragment);
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertEquals("About", title());
        assertTrue(AppRule.texts(root()).containsAll(
                java.util.Arrays.asList("Voice Button", "Version 3.0.85", "Privacy policy")));
        // A pushed screen shows the up arrow instead of the drawer's button.
        assertEquals("Navigate up", navigationButton());

        // The link is opened as an external VIEW intent, not a fragment.
        AppRule.click(root(), "Privacy policy");
        Intent policy = nextStarted();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://example.com/privacy-policy", policy.getDataString());

        // Back pops About and brings the drawer button back.
        activity.onBackPressed();
        AppRule.settle(root());
        assertTrue(activity.getFragmentNavigator().getCurrentFragment() instanceof ContactsFragment);
        assertEquals("Call log", title());
        assertEquals("Open navigation drawer", navigationButton());
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeavingTheScreen() {
        activity = app.launchMain().get();
        openDrawerAndTap("About");

        shadowOf(activity).clickMenuItem(android.R.id.home); // the up arrow acts as back
        AppRule.settle(root());
        assertTrue(activity.getFragmentNavigator().getCurrentFragment() instanceof ContactsFragment);

        openDrawerAndTap("About");
        // The drawer is opened again on top of About, so the back press below must close the
        // drawer and stay on About.
        drawer().openDrawer(GravityCompat.START);
        AppRule.settle(root());
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        AppRule.settle(root());
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertTrue(activity.getFragmentNavigator().getCurrentFragment() instanceof AboutFragment);
    }

    @Test
    public void drawerItemsOpenScreensOnceAndStorePages() {
        activity = app.launchMain().get();

        openDrawerAndTap("Settings");
        assertTrue(activity.getFragmentNavigator().getCurrentFragment() instanceof SettingsFragment);
        // Tapping the screen already shown does not stack a second copy.
        openDrawerAndTap("Settings");
        // A count of 1 means the second tap added no back-stack entry.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        openDrawerAndTap("Pseudonyms");
        assertTrue(activity.getFragmentNavigator().getCurrentFragment() instanceof PseudonymsScreen);
        assertEquals("Pseudonyms", title());

        openDrawerAndTap("Rate app");
        // Rate app opens an external activity rather than a screen; its intent is taken off the
        // queue here.
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.example.voicebutton2plus", rate.getDataString());

        openDrawerAndTap("Full version");
        Intent full = nextStarted();
        // Checked for null first, so a missing intent fails here rather than throwing on
        // getDataString.
        assertNotNull(full);
        assertEquals("market://details?id=com.example.voicebutton2plusplus", full.getDataString());
        // After items that only start an external activity, the drawer still closes.
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
    }
}
