/*
 * Checks two start-up behaviours of the app under Robolectric. The first is that the first-run
 * step writes its defaults only for keys that hold no value yet, and then records that it has run.
 * The second is that each night-mode setting value selects the matching AppCompat default night
 * mode.
 */
package com.example.denis.contactsearch.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatDelegate;

import com.example.denis.contactsearch.AppRule;
import com.example.denis.contactsearch.preference.AppPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the app start rests on: first-run defaults and the night mode setting. */
@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    /**
     * The rule supplies the preferences file read through app.prefs() and the await helper used
     * below.
     */
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void firstRunDefaultsFillOnlyWhatIsNotStoredYet() {
        // Stored before the delayed first-run step runs on the main thread.
        AppPreference.DELAY_CALL_NORMAL.setValueAndPersist(9, Integer.class, true);

        SharedPreferences prefs = app.prefs();
        // The first-run step runs later on the main thread, so the test waits until that step's
        // done key appears; reading the values before then would race it.
        AppRule.await("first-run defaults", () -> prefs.contains("notInitPref"));
        assertFalse(prefs.getBoolean("notInitPref", true));
        // The 9 stored before the first-run step survives it. The handsfree delay had no value, so
        // it gets the default of 5.
        assertEquals(9, prefs.getInt("delay_call_normal", -1));
        assertEquals(5, prefs.getInt("delay_call_handsfree", -1));
    }

    @Test
    public void nightModeSettingSelectsAppCompatMode() {
        Application context = RuntimeEnvironment.getApplication();
        // Each call sets the process-wide AppCompat default, so every check reads the mode set by
        // the call just before it.
        MyApp.applyNightMode("auto", context);
        assertEquals(AppCompatDelegate.MODE_NIGHT_AUTO, AppCompatDelegate.getDefaultNightMode());
        MyApp.applyNightMode("off", context);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        MyApp.applyNightMode("on", context);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}
