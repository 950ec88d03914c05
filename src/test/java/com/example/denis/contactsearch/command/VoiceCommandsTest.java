/*
 * Checks the commands other than calling through VoiceCommandFixture. A phrase is spoken into the
 * recognition path, and the test inspects the activity intent that was started, a toast, or the
 * time that was said. Apps exist only in Robolectric's package manager, each with one activity and
 * one intent filter, so a command can only reach what the test installed.
 */
package com.example.denis.contactsearch.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.example.denis.contactsearch.FreshProcess;
import com.example.denis.contactsearch.VoiceCommandFixture;
import com.example.denis.contactsearch.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Each spoken command does its work, reached through the recognition path. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandsTest {

    @Rule
    public final VoiceCommandFixture voice = new VoiceCommandFixture();

    /** Installs an app whose activity handles the given filter. */
    private ComponentName install(String packageName, String label, IntentFilter filter) {
        ShadowPackageManager packages = shadowOf(voice.app.getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        // The label set here is the name that an open-app command is matched against.
        packages.addActivityIfNotPresent(component).applicationInfo.nonLocalizedLabel = label;
        packages.addIntentFilterForActivity(component, filter);
        return component;
    }

    private ComponentName installLauncherApp(String packageName, String label) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        return install(packageName, label, filter);
    }

    private void installMapApp(String packageName) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("geo");
        install(packageName, "Maps", filter);
    }

    private Intent nextStartedActivity() {
        // Takes the next started intent off Robolectric's queue, or null when none is left, so
        // each call consumes one launch.
        return shadowOf(voice.app).getNextStartedActivity();
    }

    @Test
    public void openAppCommandLaunchesTheAppWithTheSpokenLabel() {
        installLauncherApp("com.example.notes", "Notes");
        ComponentName calculator = installLauncherApp("com.example.calculator", "Calculator");

        // "calculator" matches the Calculator label despite the different case, and the Notes app
        // is not launched.
        voice.speak("Open calculator");

        Intent launch = nextStartedActivity();
        assertEquals(calculator, launch.getComponent());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void openAppPseudonymLaunchesItsPackageAndAnUnknownLabelLaunchesNothing() {
        ComponentName calculator = installLauncherApp("com.example.calculator", "Calculator");
        // The pseudonym "Sums" maps to the OPEN_APP command with the calculator package, so saying
        // it launches that package directly.
        voice.storePseudonym("Sums", "open", "OPEN_APP", "com.example.calculator", "geo:0,0?q=%s&z=8");

        voice.speak("sums");
        assertEquals(calculator, nextStartedActivity().getComponent());

        voice.speak("open spreadsheet");
        // No installed label fits "spreadsheet", so nothing is started.
        assertNull(nextStartedActivity());
    }

    @Test
    public void mapCommandSearchesThePlaceSpoken() {
        voice.speak("Navigate Red Square");

        Intent search = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        // The place is lower-cased and URL-encoded into the geo query. No package is set, so any
        // map app may handle the intent.
        assertEquals("geo:0,0?q=red%20square&z=8", search.getDataString());
        assertNull(search.getPackage());
    }

    @Test
    public void mapPseudonymSearchesInItsMapAppOnlyWhenThatAppIsInstalled() {
        voice.storePseudonym("Drive to", "navigate", "MAP", "com.example.maps", "geo:0,0?q=%s&z=8");

        voice.speak("drive to the station");
        // The pseudonym is bound to a package that is not installed yet, so nothing starts and the
        // toast names the package.
        assertNull(nextStartedActivity());
        assertEquals("Package: com.example.maps is not available", ShadowToast.getTextOfLatestToast());

        installMapApp("com.example.maps");
        voice.speak("drive to the station");
        Intent search = nextStartedActivity();
        assertEquals("com.example.maps", search.getPackage());
        // Removing the pseudonym from the phrase leaves " the station" with a leading space, which
        // is encoded as %20.
        assertEquals("geo:0,0?q=%20the%20station&z=8", search.getDataString());
    }

    @Test
    public void timeCommandSaysTheTime() {
        // The time is taken just before speaking and passed to the check that follows.
        String before = voice.timeNow();
        voice.speak("time");
        voice.assertSaidTheTime(before);
    }

    @Test
    public void onAWiredHeadsetTheScreenClosesAfterTheCommand() {
        // Call permissions are granted before the activity is built and set up.
        shadowOf(voice.app).grantPermissions(VoiceCommandFixture.CALL_PERMISSIONS);
        MainActivity screen = FreshProcess.running(Robolectric.buildActivity(MainActivity.class)).setup().get();
        voice.speak("time");
        assertFalse(screen.isFinishing());

        // A plug broadcast with state 1 reports a wired headset. Once it is handled, the next
        // command closes the screen, whereas the same command without a headset did not.
        voice.app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        voice.idleFor(1000);
        assertFalse(screen.isFinishing());
        voice.speak("time");
        assertTrue(screen.isFinishing());
    }
}
