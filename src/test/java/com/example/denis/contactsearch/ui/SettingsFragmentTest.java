/*
 * Opens the settings screens from the drawer and checks how they display and store preferences. It
 * covers switches, sliders, volume maxima, the location permission asked for by the speed switch,
 * backup requests and recreation after a night-mode change. openSettings() launches the main
 * activity through the app rule and must run before any helper that reads the activity field. Most
 * clicks go through AppRule.click by visible text, followed by settle so the next screen is laid
 * out before it is searched.
 */
package com.example.denis.contactsearch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.backup.BackupManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.AppRule;
import com.example.denis.contactsearch.activity.MainActivity;
import com.example.denis.contactsearch.activity.SearchStartActivity;
import com.example.denis.contactsearch.preference.AppPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screens show, change and back up the app's settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp") // every row of a settings screen is laid out
public class SettingsFragmentTest {

    /**
     * Supplies the launch, settle, click, find, texts, await, prefs and launched helpers that
     * every test here relies on.
     */
    @Rule
    public final AppRule app = new AppRule();

    private MainActivity activity;

    private View root() {
        return activity.getWindow().getDecorView();
    }

    private String title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private void openSettings() {
        activity = app.launchMain().get();
        // The drawer is opened and settled before clicking, so the "Settings" item is laid out and
        // can be found by its text.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        AppRule.settle(root());
        AppRule.click(activity.findViewById(R.id.nav_view), "Settings");
    }

    /** The settings row whose title is shown as text. */
    private View row(String title) {
        // Climbs from the matching text view to the child that sits directly in the RecyclerView,
        // which is the whole row. If the text is not inside a RecyclerView, the climb reaches a
        // parent that is not a View and the cast throws.
        View view = AppRule.find(root(), title);
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private SeekBar slider(String title) {
        return (SeekBar) find(row(title), SeekBar.class);
    }

    /**
     * Depth-first, returning the first match and checking the view itself before its children.
     * Gives null when nothing matches, and slider() then returns null.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private boolean backupRequested() {
        // Reads the data-changed flag that Robolectric's BackupManager shadow keeps for the
        // application, so any BackupManager instance reports it.
        return shadowOf(new BackupManager(RuntimeEnvironment.getApplication())).isDataChanged();
    }

    @Test
    public void settingsFromDrawerStoreASwitchAndASlider() {
        openSettings();
        assertEquals("Settings", title());
        assertTrue(AppRule.texts(root()).containsAll(
                java.util.Arrays.asList("Basic settings", "Normal mode", "Hands-free mode")));

        AppRule.click(root(), "Normal mode");
        assertEquals("Normal mode", title());
        assertTrue(AppRule.texts(root()).contains("Calls start on the earpiece"));
        AppRule.click(root(), "Speakerphone");
        assertTrue(AppPreference.SPEAKERPHONE_NORMAL.getValue(Boolean.class));
        assertTrue(AppRule.texts(root()).contains("Calls start on the speaker"));

        SeekBar delay = slider("Call delay");
        // The call delay starts at 3. One DPAD_RIGHT press moves it a single step, and after
        // settling the stored value is 4.
        assertEquals(3, delay.getProgress());
        delay.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        AppRule.settle(root());
        assertEquals(4, (int) AppPreference.DELAY_CALL_NORMAL.getValue(Integer.class));

        // No backup is requested while the sub-screen is open. The request appears only after
        // going back to the main settings list.
        assertFalse(backupRequested());
        activity.onBackPressed();
        AppRule.settle(root());
        assertEquals("Settings", title());
        assertTrue(backupRequested());
    }

    @Test
    public void basicScreenRowsAndTheSpeedSwitchAskingForLocation() {
        openSettings();
        AppRule.click(root(), "Basic settings");
        assertEquals("Basic settings", title());
        // This app itself answers hands-free voice search, so there is no other app to choose.
        assertFalse(row("Voice search on the lock screen").isEnabled());
        AppRule.click(root(), "Default apps");
        assertEquals("android.settings.MANAGE_DEFAULT_APPS_SETTINGS",
                shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        AppRule.click(root(), "Switch mode by speed");
        assertTrue(AppPreference.AUTO_SWITCH_MODE_FOR_SPEED.getValue(Boolean.class));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The switch asks for fine location with request code 0. Answering that code with a denial
        // produces the toast checked below.
        assertEquals(0, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(0, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("This action is not allowed: permission denied", ShadowToast.getTextOfLatestToast());

        // With no app at all to answer it, the screen still opens and the row stays off.
        activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, SearchStartActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        activity.onBackPressed();
        AppRule.settle(root());
        AppRule.click(root(), "Basic settings");
        assertFalse(row("Voice search on the lock screen").isEnabled());
    }

    @Test
    public void volumeSlidersFollowTheirMasterSwitchAndTheirStreamsMaximum() {
        openSettings();
        AppRule.click(root(), "Normal mode");
        // Each slider's maximum is its stream's: Bluetooth SCO (6), voice call (0), music (3).
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The Bluetooth maximum follows whatever this AudioManager reports for stream 6. The other
        // two maxima are the fixed values 7 and 15.
        assertEquals(audio.getStreamMaxVolume(6), slider("Bluetooth volume").getMax());
        assertEquals(7, slider("Headphones volume").getMax());
        assertEquals(15, slider("Speaker volume").getMax());
        // The volume rows stay disabled until "Control the volume" is switched on, which then
        // enables them and changes the summary.
        assertFalse(row("Speaker volume").isEnabled());

        AppRule.click(root(), "Control the volume");
        assertTrue(AppPreference.VOLUME_CONTROL_NORMAL.getValue(Boolean.class));
        assertTrue(AppRule.texts(root()).contains("The volumes below are set for each audio route"));
        assertTrue(row("Speaker volume").isEnabled());
        assertTrue(row("Bluetooth volume").isEnabled());
    }

    @Test
    public void nightModeChangeRecreatesMainActivity() {
        openSettings();
        AppRule.click(root(), "Basic settings");
        AppRule.click(root(), "Night mode");
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 2 of the dialog's list is the "On" choice. It is stored as "on" under the
        // night_mode key.
        list.performItemClick(list.getChildAt(2), 2, 2); // "On"
        AppRule.settle(root());
        assertEquals("on", app.prefs().getString("night_mode", null));

        MainActivity first = activity;
        // Recreation happens asynchronously, so the test waits until launched() reports an
        // instance that is not the one it held. It then confirms the recreated activity reopens on
        // "Basic settings".
        AppRule.await("MainActivity recreated", () -> app.launched().get() != first);
        activity = app.launched().get();
        assertEquals("Basic settings", title());
    }
}
