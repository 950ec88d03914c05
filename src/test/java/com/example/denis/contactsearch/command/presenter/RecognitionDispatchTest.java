/*
 * Covers what happens between speech recognition and the chosen command: pseudonym expansion,
 * picking a command by a label found anywhere in the phrase, and falling back to a contact search.
 * It also covers the Bluetooth-headset flow with its sound cues, the silence timeout and
 * recognizer errors. A small content provider registered under the contacts authority records the
 * filter URI that a contact search asks for, so the search text can be checked without any real
 * contacts.
 */
package com.example.denis.contactsearch.command.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.speech.SpeechRecognizer;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.VoiceCommandFixture;
import com.example.denis.contactsearch.service.MainService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

/** The recognised phrase reaches SearchPresenter, which expands pseudonyms and picks the command. */
@RunWith(RobolectricTestRunner.class)
public class RecognitionDispatchTest {

    @Rule
    public final VoiceCommandFixture voice = new VoiceCommandFixture();

    @Test
    public void spokenPseudonymIsExpandedAndItsCommandRuns() {
        // "What hour is it" is stored as a pseudonym for "time" with no command name, package or
        // URI, and speaking it must run the time command.
        voice.storePseudonym("What hour is it", "time", null, null, null);
        String before = voice.timeNow();

        voice.speak("what hour is it");

        voice.assertSaidTheTime(before);
    }

    /** Stands in for the contacts provider: records the filter a contact search asks for. */
    public static class Contacts extends ContentProvider {
        /**
         * Static so the test can read what the provider saw; the test that uses it clears it
         * first.
         */
        static Uri filtered;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only queries under the contacts filter URI are recorded, and the last such query
            // wins.
            if (uri.toString().startsWith(ContactsContract.Contacts.CONTENT_FILTER_URI.toString())) filtered = uri;
            // Always returns an empty cursor with the requested columns, or a lone _id column when
            // none are requested, so every search finds no one.
            return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aLabelAnywhereInThePhrasePicksItsCommandAndOtherPhrasesSearchContacts() {
        Contacts.filtered = null;
        // Registers the provider under the contacts authority, so the app's contact queries land
        // here.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        String before = voice.timeNow();

        // "time" sits inside a longer phrase, and that is enough to pick the time command.
        voice.speak("Tell me the time");
        voice.assertSaidTheTime(before);

        voice.speak("Anna Smith");
        // A phrase with no command label is searched as a contact name, lower-cased, in the last
        // path segment of the filter URI.
        assertEquals("anna smith", Contacts.filtered.getLastPathSegment());
    }

    @Test
    public void onABluetoothHeadsetTheCuesPlayAndAfterSilenceOrAnErrorNothingRunsUntilTheNextCommand() {
        MainService service = voice.startListening();
        // Reports a connected Bluetooth headset; idleFor(0) then runs the queued broadcast
        // handling.
        voice.app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        voice.idleFor(0);

        voice.recognizer().triggerOnReadyForSpeech(new Bundle());
        voice.idleFor(1000);
        // The cue plays once the sound pool has loaded its samples.
        ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(
                ReflectionHelpers.getField(service, "soundPlayer"), "soundPool"));
        // The shadow is reached through the service's private soundPlayer and its soundPool by
        // reflection. Marking all four samples as loaded lets the queued ready cue play.
        for (int sound : new int[] {R.raw.recognready, R.raw.done, R.raw.fail, R.raw.attention}) {
            sounds.notifyResourceLoaded(sound, true);
        }
        assertTrue(sounds.wasResourcePlayed(R.raw.recognready));

        // Five silent seconds end the recognition as failed and drop the recognizer.
        SpeechRecognizer silent = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // The recognizer captured before the wait is the one checked as destroyed afterwards.
        voice.idleFor(5000);
        assertTrue(sounds.wasResourcePlayed(R.raw.fail));
        assertTrue(shadowOf(silent).isDestroyed());

        // The recognizer's own error runs no command either.
        voice.startListening();
        voice.recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        voice.idleFor(1000);
        // There are now two fail cues: one from the silence timeout and one from this error.
        assertEquals(2, sounds.getResourcePlaybacks(R.raw.fail).size());
        // Nothing was said, so no command ran.
        assertNull(VoiceCommandFixture.spoken());

        String before = voice.timeNow();
        // A normal command afterwards still runs, so neither failure left recognition stuck.
        voice.speak("time");
        voice.assertSaidTheTime(before);
    }
}
