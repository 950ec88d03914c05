/*
 * Checks how MainService and the main screen set stream volumes per audio route and mode. Volume
 * keys store the volume of the current route in its preference, and the stored volume is applied
 * while the app speaks or listens, with the earlier volume restored afterwards. Changes the user
 * makes during a command are learned for that route, and speech over Bluetooth waits for the SCO
 * link. The Config line installs the fixture's SCO-aware audio manager, so the SCO stream keeps
 * the volume set on it.
 */
package com.example.denis.contactsearch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.example.denis.contactsearch.activity.VoiceAction;
import com.example.denis.contactsearch.preference.AppPreference;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Volumes per route and mode. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceFixture.ScoAudioManager.class)
public class VolumeControlTest {
    private ServiceFixture app;

    @Before public void setUp() { app = new ServiceFixture(); }
    @After public void tearDown() { app.close(); }

    /**
     * Sends a key-down to the main screen, so launchApp must have run, and gives 100 ms for the
     * change to be applied and stored.
     */
    private void press(int keyCode) {
        app.activity.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        app.advance(100);
    }

    @Test
    public void volumeKeysSetAndStoreTheVolumeOfTheCurrentRoute() {
        // Volume control for Normal mode is switched on, and the three stored volumes are
        // persisted before the launch.
        AppPreference.VOLUME_CONTROL_NORMAL.setValueAndPersist(true, Boolean.class, true);
        AppPreference.VOLUME_SPEAKER_NORMAL.setValueAndPersist(5, Integer.class, true);
        AppPreference.VOLUME_HEADPHONES_NORMAL.setValueAndPersist(7, Integer.class, true);
        AppPreference.VOLUME_HEADPHONES_HANDSFREE.setValueAndPersist(4, Integer.class, true);
        app.launchApp();

        // Worked example: speaker volume 5 plus one step gives 6 on the music stream, and 6 is
        // stored as the Normal-mode speaker volume.
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(6, app.audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, (int) AppPreference.VOLUME_SPEAKER_NORMAL.getValue(Integer.class));

        app.headset(true); // and hands-free mode with it
        // In hands-free mode on headphones, the screen's volume keys must act on the voice-call
        // stream.
        assertEquals(AudioManager.STREAM_VOICE_CALL, app.activity.get().getVolumeControlStream());
        press(KeyEvent.KEYCODE_VOLUME_DOWN);
        // The hands-free headphones volume of 4, minus one step, gives 3. The other two stored
        // volumes must stay at 7 and 6.
        assertEquals(3, app.audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        assertEquals(3, (int) AppPreference.VOLUME_HEADPHONES_HANDSFREE.getValue(Integer.class));
        assertEquals(7, (int) AppPreference.VOLUME_HEADPHONES_NORMAL.getValue(Integer.class));
        assertEquals(6, (int) AppPreference.VOLUME_SPEAKER_NORMAL.getValue(Integer.class));
    }

    private int music() {
        return app.audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void withTheModesVolumeControlOffTheSystemVolumeIsLeftAsTheUserHasIt() {
        // A stored 10 that must not be applied, while the user's own music volume is 2.
        AppPreference.VOLUME_SPEAKER_NORMAL.setValueAndPersist(10, Integer.class, true);
        app.audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        app.launchApp(); // in Normal mode, whose switch is off at first
        app.service.textToSpeech.enqueue("Hello");
        assertEquals(2, music());

        // The key still moves the system volume from 2 to 3, but nothing is stored: the preference
        // keeps 10.
        press(KeyEvent.KEYCODE_VOLUME_UP);
        app.advance(1000);
        assertEquals(3, music());
        assertEquals(10, (int) AppPreference.VOLUME_SPEAKER_NORMAL.getValue(Integer.class));
    }

    @Test
    public void theRouteVolumeIsAppliedWhileSpeakingAndTheEarlierOneRestoredAfter() {
        AppPreference.VOLUME_SPEAKER_HANDSFREE.setValueAndPersist(10, Integer.class, true);
        app.audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        app.audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        app.startService();
        app.send(VoiceAction.SET_HANDS_FREE_MODE.name());
        // Speaking in hands-free mode on the speaker must raise music to the stored 10 at once,
        // and 100 ms later restore the 2 it had before.
        app.service.textToSpeech.enqueue("Hello");
        assertEquals(10, music());
        app.advance(100);
        assertEquals(2, music());

        // While the phone rings, the ring's volume put on the stream's scale: 5 of 7 is 11 of 15.
        app.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+12025550123");
        // Only the Rx clock takes the last 100 ms, reaching 3000 ms after the ring while the main
        // looper stays 100 ms behind. At that point one text beyond Hello must have been spoken at
        // the ring's volume, and the next full 100 ms bring music back to 2.
        app.advance(2900);
        app.rxTime.advanceTimeBy(100, TimeUnit.MILLISECONDS);
        assertEquals(1, app.spoken().size() - 1);
        assertEquals(11, music());
        app.advance(100);
        assertEquals(2, music());
    }

    private void listen() {
        app.send(VoiceAction.START_RECOGNIZE.name());
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnReadyForSpeech(new Bundle());
        app.advance(1500);
    }

    private void hearNothing() {
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        app.advance(1500);
    }

    @Test
    public void theVolumeFromBeforeABluetoothHeadsetConnectedIsRestoredWithoutItsLink() {
        AppPreference.VOLUME_SPEAKER_HANDSFREE.setValueAndPersist(10, Integer.class, true);
        app.audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        app.startService();
        app.send(VoiceAction.SET_HANDS_FREE_MODE.name());
        // While listening in hands-free mode on the speaker, the music volume is the stored 10.
        listen();
        assertEquals(10, music());
        // A Bluetooth headset connecting mid-command changes the route. When the command ends with
        // no match, the 2 from before must still come back.
        app.bluetoothHeadset(BluetoothProfile.STATE_CONNECTED);
        hearNothing();
        assertEquals(2, music());
    }

    @Test
    public void onHeadphonesTheUsersChangeDuringACommandIsLearnedForThatRoute() {
        AppPreference.VOLUME_HEADPHONES_HANDSFREE.setValueAndPersist(4, Integer.class, true);
        app.startService();
        // One Bluetooth command runs first; then the link goes and a wired headset comes in, so
        // the learning below happens on the headphones route after a route change.
        app.bluetoothHeadset(BluetoothProfile.STATE_CONNECTED);
        listen();
        hearNothing();
        app.bluetoothHeadset(BluetoothProfile.STATE_DISCONNECTED);
        app.headset(true); // and hands-free mode with it
        listen();
        // The user changes the voice-call stream to 6 and the platform's volume-changed broadcast
        // announces it. Within 500 ms, 6 must be stored as the hands-free headphones volume.
        app.audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 6, 0);
        app.broadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        app.advance(500);
        assertEquals(6, (int) AppPreference.VOLUME_HEADPHONES_HANDSFREE.getValue(Integer.class));
    }

    @Test
    public void onBluetoothSpeechAndItsVolumeWaitForTheScoLink() {
        AppPreference.VOLUME_BT_HANDSFREE.setValueAndPersist(9, Integer.class, true);
        app.startService();
        app.bluetoothHeadset(BluetoothProfile.STATE_CONNECTED);
        // Speech on Bluetooth first asks for the SCO link and is held: after 100 ms nothing has
        // been spoken and the SCO volume is still 0.
        app.service.textToSpeech.enqueue("Hello");
        app.advance(100);
        assertTrue(app.audio.isBluetoothScoOn());
        assertTrue(app.spoken().isEmpty());
        assertEquals(0, app.audio.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO));

        app.broadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
        // On the connected state the stored 9 is applied to the SCO stream at once, before the
        // held text is spoken.
        assertEquals(9, app.audio.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO));
        app.advance(100);
        assertEquals(Arrays.asList("Hello"), app.spoken());
        // Bluetooth speech must go to the voice-call stream, and the SCO link is released once the
        // speech is done.
        assertEquals(AudioManager.STREAM_VOICE_CALL, ShadowTextToSpeech.getLastParams().getInt(TextToSpeech.Engine.KEY_PARAM_STREAM));
        assertFalse(app.audio.isBluetoothScoOn());

        // Without the link the speech goes out after 3 s.
        app.broadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED));
        app.service.textToSpeech.enqueue("Again");
        // At 2900 ms only Hello has been spoken; by 3100 ms Again has followed.
        app.advance(2900);
        assertEquals(1, app.spoken().size());
        app.advance(200);
        assertEquals(Arrays.asList("Hello", "Again"), app.spoken());
    }

    @Test
    public void theUsersChangeDuringABluetoothCommandIsLearnedForTheRouteAndMode() {
        AppPreference.VOLUME_BT_HANDSFREE.setValueAndPersist(9, Integer.class, true);
        app.startService();
        app.bluetoothHeadset(BluetoothProfile.STATE_CONNECTED);
        app.advance(1000);
        app.send(VoiceAction.START_RECOGNIZE.name());
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnReadyForSpeech(new Bundle());
        // The SCO link comes up only after the recognizer is ready, and the command then runs for
        // 1500 ms before the user's change.
        app.broadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
        app.advance(1500);

        // The user raises the SCO volume from 9 to 12 during the command, and 12 is stored for
        // Bluetooth in hands-free mode. The Normal-mode Bluetooth volume, never set in this test,
        // is expected at 8.
        app.audio.setStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO, 12, 0);
        app.broadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        app.advance(500);
        assertEquals(12, (int) AppPreference.VOLUME_BT_HANDSFREE.getValue(Integer.class));
        assertEquals(8, (int) AppPreference.VOLUME_BT_NORMAL.getValue(Integer.class));
    }
}
