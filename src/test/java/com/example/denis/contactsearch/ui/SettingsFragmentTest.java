package com.example.denis.contactsearch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;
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
import com.example.denis.contactsearch.preference.AppPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 13: the settings screens show, change and back up the app's settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp") // every row of a settings screen is laid out
public class SettingsFragmentTest {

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
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        AppRule.settle(root());
        AppRule.click(activity.findViewById(R.id.nav_view), "Settings");
    }

    /** The settings row whose title is shown as text. */
    private View row(String title) {
        View view = AppRule.find(root(), title);
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private SeekBar slider(String title) {
        return (SeekBar) find(row(title), SeekBar.class);
    }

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
        assertEquals(3, delay.getProgress());
        delay.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        AppRule.settle(root());
        assertEquals(4, (int) AppPreference.DELAY_CALL_NORMAL.getValue(Integer.class));

        assertFalse(backupRequested());
        activity.onBackPressed();
        AppRule.settle(root());
        assertEquals("Settings", title());
        assertTrue(backupRequested());
    }
}
