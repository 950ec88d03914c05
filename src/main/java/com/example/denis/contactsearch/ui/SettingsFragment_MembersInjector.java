/*
 * Dagger members injector for SettingsFragment: it keeps providers for the backup manager and the
 * volume controller, and each injectMembers call reads both and writes them into the fragment's
 * package-visible fields. create is a static factory that only calls the constructor.
 */
package com.example.denis.contactsearch.ui;

import android.app.backup.BackupManager;

import com.example.denis.contactsearch.audio.AudioVolumeController;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
    private final Provider<BackupManager> backupManagerProvider;
    private final Provider<AudioVolumeController> volumeControllerProvider;

    public SettingsFragment_MembersInjector(
            Provider<BackupManager> backupManagerProvider,
            Provider<AudioVolumeController> volumeControllerProvider) {
        // These asserts are skipped unless assertions are enabled, so a null provider would fail
        // only at get().
        assert backupManagerProvider != null;
        this.backupManagerProvider = backupManagerProvider;
        assert volumeControllerProvider != null;
        this.volumeControllerProvider = volumeControllerProvider;
    }

    public static MembersInjector<SettingsFragment> create(
            Provider<BackupManager> backupManagerProvider,
            Provider<AudioVolumeController> volumeControllerProvider) {
        return new SettingsFragment_MembersInjector(backupManagerProvider, volumeControllerProvider);
    }

    @Override
    public void injectMembers(SettingsFragment instance) {
        // A null fragment throws before either provider is read.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.backupManager = this.backupManagerProvider.get();
            instance.volumeController = this.volumeControllerProvider.get();
        }
    }
}
