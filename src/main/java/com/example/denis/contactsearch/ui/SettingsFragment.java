/*
 * Preference screen loaded from the preferences XML resource, with titles and summaries taken from
 * the matching AppPreference rather than from the XML. Dependencies are injected in
 * onCreatePreferences, before the screen is built. On each resume a shared-preference listener is
 * registered and the whole preference tree is bound, and the basic settings screen also sets up
 * two platform-dependent entries. Each change the listener sees rebinds that entry and marks the
 * screen changed, so onPause then notifies BackupManager.
 */
package com.example.denis.contactsearch.ui;

import android.app.backup.BackupManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.support.v14.preference.SwitchPreference;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.preference.SeekBarPreference;
import android.support.v7.preference.SwitchPreferenceCompat;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.activity.MainActivity;
import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.audio.AudioVolumeController;
import com.example.denis.contactsearch.preference.AppPreference;

public class SettingsFragment extends PreferenceFragmentCompat
{
    /**
     * Both fields are set by the component's inject call in onCreatePreferences; backupManager is
     * used in onPause and volumeController when binding volume sliders, so neither may be read
     * before that call.
     */
    BackupManager backupManager;
    AudioVolumeController volumeController;

    /**
     * Set by preferenceListener on any key change, including keys that are not on this screen.
     */
    private boolean changed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Injection must come before the screen is built and before onResume, where bindPreference
        // reads volumeController.
        MyApp.getComponent().inject(this);
        setPreferencesFromResource(R.xml.preferences,
                        rootKey);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The current screen's title, or null when the XML gives none, in which case the generic
        // preference title is shown.
        CharSequence currentTitle = getPreferenceScreen().getTitle();

        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(currentTitle != null ?
                    currentTitle: getString(R.string.preference_title));
        }
    }


    /**
     * A missing key is only logged, so a key absent from the XML disables nothing and throws
     * nothing.
     */
    private void setPreferenceEnabled(String prefKey, boolean enabled) {
        Preference pref = findPreference(prefKey);
        if (pref != null) {
            pref.setEnabled(enabled);
        } else {
            AppLog.error("preference not fined for key: " + prefKey);
        }
    }

    /**
     * The click handler is installed from API 16, but it opens the system default-apps settings
     * only on API 24 (N) and later; below N the entry is also disabled, so a click cannot reach
     * the handler there.
     */
    private void setupDefaultAppsPreference() {
        Preference pref = findPreference("default_apps_settings");
        if(pref == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
                        SettingsFragment.this.startActivityForResult(intent, 0);
                    }
                    return true;
                }
            });
        }
        pref.setEnabled(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
    }

    /**
     * Recognises the basic screen by comparing the action bar title with the ps_basic_settings
     * string; this works because onActivityCreated, which runs before onResume, copied the screen
     * title into the action bar.
     */
    private boolean isBasicSettingsScreen() {
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        return actionBar != null && getString(R.string.ps_basic_settings).equals(actionBar.getTitle());
    }

    private void setupHandsFreePreference() {
        Preference pref = findPreference("handsfree_in_lock_screen");
        if(pref == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        launchAction(RecognizerIntent.ACTION_VOICE_SEARCH_HANDS_FREE);
                    }
                    return true;
                }
            });
        }

        // Enabled only on API 16+ and only when another app resolves the hands-free voice search
        // action at resume time, so a click that reaches launchAction has had a handler.
        pref.setEnabled(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && hasExternalHandler(RecognizerIntent.ACTION_VOICE_SEARCH_HANDS_FREE));
    }

    /**
     * Returns false both when nothing resolves the action and when the best match is in this app's
     * own package; for example, if this app is the only handler, the hands-free entry stays
     * disabled.
     */
    private boolean hasExternalHandler(String action) {
        Intent intent = new Intent(action);
        ResolveInfo resolveInfo = getActivity().getPackageManager().
                resolveActivity(intent, 0);
        return resolveInfo != null && !getContext().getPackageName().equals(resolveInfo.activityInfo.packageName);
    }

    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
                {
                    AppLog.debug(key);

                    // Keys not on the current screen give null; bindPreference then does nothing,
                    // because null fails all its instanceof checks, but the change still counts
                    // for backup.
                    Preference pref = getPreferenceScreen().findPreference(key);
                    bindPreference(pref);

                    changed = true;

                    if (pref!=null) {
                        AppPreference preference = AppPreference.fromName(pref.getKey());
                        // When the auto-switch setting is turned on, location permission is
                        // requested from a MainActivity host; a null AppPreference fails the
                        // equality test first, so getValue is never called on null.
                        if (preference == AppPreference.AUTO_SWITCH_MODE_FOR_SPEED &&
                                preference.getValue(Boolean.class)) {
                            FragmentActivity activity = getActivity();
                            if (activity instanceof MainActivity) {
                                ((MainActivity)activity).requestLocationPermission();
                            }
                        }

                        if (preference != null) {
                            preference.notifyChanged();
                        }
                    }
                }
            };

    /**
     * Depth-first walk: groups such as the screen and its categories are only descended into,
     * never bound themselves, and each leaf goes to bindPreference.
     */
    private void bindRecursively(Preference head)
    {
        if (head instanceof PreferenceGroup) {

            PreferenceGroup group = (PreferenceGroup) head;
            int count = group.getPreferenceCount();

            for (int i = 0; i < count; i++) {
                bindRecursively(group.getPreference(i));
            }

        } else {
            bindPreference(head);
        }
    }

    /**
     * A plain startActivity throws ActivityNotFoundException when nothing handles the action; the
     * hands-free entry that calls this is enabled only when hasExternalHandler found a handler.
     */
    private void launchAction(String action) {

        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("test", "test");

        startActivity(intent);
    }

    /**
     * Sets title and summary from the AppPreference named by the entry's key; an entry whose key
     * AppPreference does not know, or whose type matches no branch below, keeps its XML text.
     */
    private void  bindPreference(Preference head)
    {
        if (head instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) head;

            AppPreference preference = AppPreference.fromName(head.getKey());
            if (preference == null) {
                return;
            }

            head.setTitle(preference.getTitle());
            listPreference.setDialogTitle(preference.getTitle());
            // The summary is the label of the selected entry; getEntry gives null when the stored
            // value is not among the entry values.
            head.setSummary(listPreference.getEntry());
        } else if (head instanceof EditTextPreference) {
            EditTextPreference editPreference = (EditTextPreference) head;

            AppPreference preference = AppPreference.fromName(head.getKey());

            if (preference == null) {
                return;
            }

            head.setTitle(preference.getTitle());
            head.setSummary(preference.getValue(String.class));
            editPreference.setDialogTitle(preference.getTitle());

        } else if (head instanceof SeekBarPreference) {
            AppPreference preference = AppPreference.fromName(head.getKey());

            if (preference == null) {
                return;
            }

            head.setTitle(preference.getTitle());
            head.setSummary(preference.getSummary());

            SeekBarPreference seekPreference = (SeekBarPreference) head;
            seekPreference.setValue(preference.getValue(Integer.class));

            // Case-insensitive match: any key containing volume takes its slider maximum from
            // volumeController for that preference, and other sliders keep the XML maximum.
            if (head.getKey().toLowerCase().contains("volume")) {
                seekPreference.setMax(volumeController.getMaxVolumeForDevice(preference));
            }
        }
        else if (head instanceof CheckBoxPreference || head instanceof SwitchPreference) {
            AppPreference preference = AppPreference.fromName(head.getKey());

            if (preference == null) {
                return;
            }

            head.setTitle(preference.getTitle());
            head.setSummary(preference.getCurrentSummary());

        } else if (head instanceof SwitchPreferenceCompat) {
            AppPreference preference = AppPreference.fromName(head.getKey());

            if (preference == null) {
                return;
            }

            head.setTitle(preference.getTitle());
            head.setSummary(preference.getCurrentSummary());

            // The listener rebinds a preference on every change, so flipping a volume-control
            // switch at once enables or disables its three sliders.
            updateVolumeControls(head.getKey());
        }
    }

    /**
     * Only the two VOLUME_CONTROL switches have an effect; any other key matches no case.
     */
    private void updateVolumeControls( String key) {
        AppPreference preference = AppPreference.fromName(key);
        // This check must stay, because switching on a null enum value throws
        // NullPointerException.
        if (preference == null) {
            return;
        }

        switch (preference) {

            case VOLUME_CONTROL_HANDSFREE:
                // The switch's boolean value enables or disables the Bluetooth, headphones and
                // speaker sliders of its own mode together.
                setPreferenceEnabled(AppPreference.VOLUME_BT_HANDSFREE.getKey(), preference.getValue(Boolean.class));
                setPreferenceEnabled(AppPreference.VOLUME_HEADPHONES_HANDSFREE.getKey(), preference.getValue(Boolean.class));
                setPreferenceEnabled(AppPreference.VOLUME_SPEAKER_HANDSFREE.getKey(), preference.getValue(Boolean.class));
                break;
            case VOLUME_CONTROL_NORMAL:
                setPreferenceEnabled(AppPreference.VOLUME_BT_NORMAL.getKey(), preference.getValue(Boolean.class));
                setPreferenceEnabled(AppPreference.VOLUME_HEADPHONES_NORMAL.getKey(), preference.getValue(Boolean.class));
                setPreferenceEnabled(AppPreference.VOLUME_SPEAKER_NORMAL.getKey(), preference.getValue(Boolean.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause(), so only changes made between the two are seen.
        getPreferenceScreen().getSharedPreferences().
                registerOnSharedPreferenceChangeListener(preferenceListener);

        // Binding runs on every resume, so titles, summaries and enabled states also pick up
        // values changed while the listener was not registered.
        bindRecursively(getPreferenceScreen());

        if (isBasicSettingsScreen()) {
            setupHandsFreePreference();
            setupDefaultAppsPreference();
        }

        FragmentActivity activity = getActivity();
        if (activity !=null && activity instanceof MainActivity) {
            ((MainActivity)activity).setListening(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is unregistered before the backup check, so nothing can set changed again
        // until the next resume.
        getPreferenceScreen().getSharedPreferences().
                unregisterOnSharedPreferenceChangeListener(preferenceListener);

        // changed is never reset, so once it is set, every later onPause() calls dataChanged again.
        if (changed) {
            backupManager.dataChanged();
        }
    }
}
