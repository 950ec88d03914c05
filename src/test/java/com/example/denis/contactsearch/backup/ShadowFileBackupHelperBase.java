/*
 * Backup and restore both go through the platform's real helper classes, which call these methods
 * in place of their native code. The files and keys arrays are parallel: keys[i] names the entity
 * for files[i].
 */
package com.example.denis.contactsearch.backup;

import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native half of Android's file backup helpers (SharedPreferencesBackupHelper,
 * FileBackupHelper), which Robolectric leaves as no-ops: a backup writes each existing file whole
 * as one entity under its key, a restore writes the entity's bytes back to the file. Android's
 * incremental state (skipping unchanged files) is not kept: every backup is a full one.
 */
@Implements(className = "android.app.backup.FileBackupHelperBase", isInAndroidSdk = false)
public class ShadowFileBackupHelperBase {

    @Implementation
    protected static void performBackup_checked(ParcelFileDescriptor oldState, BackupDataOutput data,
            ParcelFileDescriptor newState, String[] files, String[] keys) throws IOException {
        for (int i = 0; i < files.length; i++) {
            File file = new File(files[i]);
            // A file that does not exist writes no entity, so a later restore leaves that file
            // alone.
            if (!file.exists()) continue;
            byte[] bytes = Files.readAllBytes(file.toPath());
            // The header carries the exact byte count, and the data is then written with the same
            // length so that the entity's declared and actual sizes agree.
            data.writeEntityHeader(keys[i], bytes.length);
            data.writeEntityData(bytes, bytes.length);
        }
    }

    @Implementation
    protected boolean writeFile(File file, BackupDataInputStream in) throws IOException {
        byte[] bytes = new byte[in.size()];
        // A single read may return fewer bytes than asked for, so the loop keeps reading into the
        // rest of the buffer until the whole entity is in. For example, a 100-byte entity read as
        // 60 and then 40 ends with read at 100.
        int read = 0;
        while (read < bytes.length) read += in.read(bytes, read, bytes.length - read);
        // Missing parent directories are created, so a restore can still write a file whose
        // directory was wiped.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // Always reports success to the calling helper.
        return true;
    }

    /**
     * Left empty, so the new-state descriptor is never written to.
     */
    @Implementation
    protected void writeNewStateDescription(ParcelFileDescriptor fd) {
    }
}
