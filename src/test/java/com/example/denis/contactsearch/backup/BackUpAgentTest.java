/*
 * Runs a full backup and restore through BackUpAgent under Robolectric. A setting and one
 * pseudonym row are written, the agent backs them up into a data file, and both sources are wiped.
 * The recorded entities are then fed back through onRestore. File helpers run on
 * ShadowFileBackupHelperBase, so each backed-up file travels whole as one entity. The pseudonym
 * store is built the same way to write the row before the backup and to read it after the restore.
 */
package com.example.denis.contactsearch.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.example.denis.contactsearch.AppRule;
import com.example.denis.contactsearch.command.VoiceCommand;
import com.example.denis.contactsearch.db.PseudonymDatabaseHelper;
import com.example.denis.contactsearch.model2.Pseudonym;
import com.example.denis.contactsearch.model2.PseudonymDeleteResolver;
import com.example.denis.contactsearch.model2.PseudonymGetResolver;
import com.example.denis.contactsearch.model2.PseudonymPutResolver;
import com.example.denis.contactsearch.db.table.PseudonymsSchema;
import com.example.denis.contactsearch.preference.AppPreference;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.impl.DefaultStorIOSQLite;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;

/** The settings and the pseudonym database survive a backup and restore. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileBackupHelperBase.class)
public class BackUpAgentTest {

    @Rule
    public final AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();

    /** The pseudonyms store the app builds (AppModule.provideStorIOSQLite). */
    private StorIOSQLite pseudonyms() {
        // Each call opens a new StorIOSQLite over the pseudonym database, with the put, get and
        // delete resolvers registered for Pseudonym. The caller closes it, and the test does so
        // before the database is deleted and again after reading.
        return DefaultStorIOSQLite.builder()
                .sqliteOpenHelper(new PseudonymDatabaseHelper(context))
                .addTypeMapping(Pseudonym.class, SQLiteTypeMapping.<Pseudonym>builder()
                        .putResolver(new PseudonymPutResolver())
                        .getResolver(new PseudonymGetResolver())
                        .deleteResolver(new PseudonymDeleteResolver())
                        .build())
                .build();
    }

    /**
     * Opens a read-write descriptor on a file in the cache directory, creating the file if it is
     * absent. It serves as the backup data file and as the state files.
     */
    private ParcelFileDescriptor file(String name) throws Exception {
        return ParcelFileDescriptor.open(new File(context.getCacheDir(), name),
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
    }

    @Test
    public void backupAndRestoreBringBackASettingAndAPseudonym() throws Exception {
        // 7 differs from the default of 3 checked after the wipe, so reading 7 after the restore
        // shows that the value came from the backup.
        AppPreference.DELAY_CALL_NORMAL.setValueAndPersist(7, Integer.class, true);
        Pseudonym pseudonym = new Pseudonym("call home", VoiceCommand.values()[0]);
        pseudonym.setPseudonym("home");
        StorIOSQLite store = pseudonyms();
        store.put().object(pseudonym).prepare().executeAsBlocking();
        // The store is closed here and a new one is opened after the restore, so the final read
        // goes through a fresh connection to the restored file.
        store.close();

        BackUpAgent agent = Robolectric.buildBackupAgent(BackUpAgent.class).create().get();
        // No earlier state: a first, full backup. (Closing a ParcelFileDescriptor needs
        // --add-opens java.base/java.io under Robolectric on Java 17, so these stay open.)
        BackupDataOutput output = new BackupDataOutput(file("backup-data").getFileDescriptor());
        // The shadow helper writes every file that exists into output as one entity under its key.
        agent.onBackup(null, output, file("backup-state"));

        // Both sources are wiped so that the restore is the only way the values can come back. The
        // asserts below confirm the wipe: the database file is gone and the setting reads its
        // default of 3.
        app.prefs().edit().clear().commit();
        context.deleteDatabase("voice_button");
        assertFalse(context.getDatabasePath("voice_button").exists());
        assertEquals(3, (int) AppPreference.DELAY_CALL_NORMAL.getValue(Integer.class));

        BackupDataInputBuilder input = BackupDataInputBuilder.newBuilder();
        // Every entity the backup wrote is copied into the restore input, so onRestore reads
        // exactly what onBackup produced.
        for (BackupDataEntity entity : shadowOf(output).getEntities()) input.addEntity(entity);
        // 1 is passed as the app version code of the backup set.
        agent.onRestore(input.build(), 1, file("restore-state"));

        // Android reloads the preferences after a restore; a second process reads the file anew.
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        assertEquals(7, (int) AppPreference.DELAY_CALL_NORMAL.getValue(Integer.class));
        store = pseudonyms();
        List<Pseudonym> rows = store.get().listOfObjects(Pseudonym.class)
                .withQuery(PseudonymsSchema.query).prepare().executeAsBlocking();
        store.close();
        // One row comes back, with both the spoken pseudonym and its command text intact.
        assertEquals(1, rows.size());
        assertEquals("home", rows.get(0).getPseudonym());
        assertEquals("call home", rows.get(0).getCommand());
    }
}
