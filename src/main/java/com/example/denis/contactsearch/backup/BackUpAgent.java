/*
 * Backs up the app's shared preferences file and its voice_button database through Android's
 * helper-based backup agent. onCreate registers both helpers. The backup and restore callbacks
 * hand off to BackupAgentHelper, which runs every registered helper, and add only debug logging.
 */
package com.example.denis.contactsearch.backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.app.backup.FullBackupDataOutput;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;

import com.example.denis.contactsearch.adapters.AppLog;

import java.io.IOException;

public class BackUpAgent extends BackupAgentHelper {



    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        super.onBackup(oldState, data, newState);
        AppLog.debug();
    }

    @Override
    public void onFullBackup(FullBackupDataOutput data) throws IOException {
        super.onFullBackup(data);
        AppLog.debug();
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        super.onRestore(data, appVersionCode, newState);
        AppLog.debug();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.debug("com.example.voicebutton2plus_preferences");
        // The name must be the preferences file the settings are stored in; a different name backs
        // up a different file.
        SharedPreferencesBackupHelper settingsBackup = new SharedPreferencesBackupHelper(this, "com.example.voicebutton2plus_preferences");
        // Helper keys tag each entity in the backup set, so renaming "backup" or "backup_file"
        // leaves data saved under the old key unrestored.
        addHelper("backup", settingsBackup);
        // Database file, given relative to the app's files directory
        FileBackupHelper fileHelper = new FileBackupHelper(this, "../databases/voice_button");
        addHelper("backup_file", fileHelper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug();
    }

    @Override
    public void onRestoreFinished() {
        super.onRestoreFinished();
        AppLog.debug();
    }
}
