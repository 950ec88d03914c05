/*
 * Drives MainService through ServiceFixture to check how calls are handled. The cases are
 * announcing the caller in hands-free mode with the ring muted, replacing a text-to-speech engine
 * that lacks the language, staying quiet where no announcement is due, switching the speakerphone,
 * playing the attention cue, and cancelling a pending command or call countdown. Each test gets a
 * new fixture in setUp and closes it in tearDown. Phone states, headset events and broadcasts all
 * go through the fixture, and both app.advance and the Rx clock rxTime are moved by hand.
 */
package com.example.denis.contactsearch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.telephony.TelephonyManager;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.activity.VoiceAction;
import com.example.denis.contactsearch.command.Command;
import com.example.denis.contactsearch.command.presenter.SearchPresenter;
import com.example.denis.contactsearch.model.Contact;
import com.example.denis.contactsearch.preference.AppPreference;
import com.example.denis.contactsearch.speech.recognition.RecognizeResult;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import rx.Observable;

/** Calls announced and handled. */
@RunWith(RobolectricTestRunner.class)
public class CallHandlingTest {
    private ServiceFixture app;

    @Before public void setUp() { app = new ServiceFixture(); }
    @After public void tearDown() { app.close(); }

    @Test
    public void incomingCallerIsAnnouncedByNameWhileTheRingIsMuted() {
        // The contact's number matches the incoming one, so the announcement uses its display
        // name.
        app.contact("_id", "1", "lookup", "anna", "display_name", "Anna Smith", "data1", "+12025550123");
        app.startService();
        // Announcements happen only in hands-free mode; the normal-mode case is checked in the
        // quiet-cases test.
        app.send(VoiceAction.SET_HANDS_FREE_MODE.name());

        app.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+12025550123");
        // Nothing is said at 2900 ms, and 100 ms more on the Rx clock brings the announcement, so
        // it is due 3000 ms after the ringing starts.
        app.advance(2900);
        assertTrue(app.spoken().isEmpty());
        app.rxTime.advanceTimeBy(100, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("Incoming call from Anna Smith"), app.spoken());
        // The ring is muted while the name is spoken and is back 100 ms later.
        assertTrue(app.audio.isStreamMute(AudioManager.STREAM_RING));
        app.advance(100);
        assertFalse(app.audio.isStreamMute(AudioManager.STREAM_RING));
    }

    @Test
    public void anEngineLackingTheLanguageIsReplacedForTheNextAnnouncement() {
        // Without language data, the first engine is shut down once hands-free mode starts.
        ShadowTextToSpeech.reset(); // no voice data for the language yet
        app.startService();
        app.send(VoiceAction.SET_HANDS_FREE_MODE.name());
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(shadowOf(first).isShutdown());

        // The language is available before the next call, so a new engine is made, and once it
        // reports SUCCESS it speaks.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        app.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+12025550123");
        app.advance(3000);
        TextToSpeech second = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotSame(first, second);
        shadowOf(second).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        app.advance(1000);
        // With no matching contact, the number is read in its formatted form, (202) 555-0123.
        assertEquals(Arrays.asList("Incoming call from (202) 555-0123"), app.spoken());
    }

    @Test
    public void noAnnouncementInNormalModeOrForAnAnsweredCallOrOverBluetoothWhenOff() {
        // With auto mode switching off the service stays in normal mode, where a ringing call is
        // not announced.
        AppPreference.AUTO_SWITCH_MODE.setValueAndPersist(false, Boolean.class, true);
        app.startService();
        app.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+12025550123");
        app.advance(3500);
        app.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(app.spoken().isEmpty());

        app.send(VoiceAction.SET_HANDS_FREE_MODE.name());
        app.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+12025550123");
        app.advance(2000);
        // The call is answered at 2000 ms, before the 3000 ms delay, so the pending announcement
        // never happens.
        app.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        app.advance(3500);
        app.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(app.spoken().isEmpty());

        // With the Bluetooth announcement setting off, a call that rings while the headset is
        // connected stays silent. After the headset disconnects, the next ringing call is
        // announced.
        AppPreference.SPEECH_INCOMING_BLUETOOTH.setValueAndPersist(false, Boolean.class, true);
        app.bluetoothHeadset(BluetoothProfile.STATE_CONNECTED);
        app.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+12025550123");
        app.advance(3500);
        assertTrue(app.spoken().isEmpty());
        app.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        app.advance(3500);
        app.bluetoothHeadset(BluetoothProfile.STATE_DISCONNECTED);
        app.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+12025550123");
        app.advance(3500);
        assertEquals(Arrays.asList("Incoming call from (202) 555-0123"), app.spoken());
    }

    @Test
    public void speakerphoneDuringACallWhenSetAndTheAttentionCueAfterItWithAHeadset() {
        app.startService();
        // In normal mode an answered call leaves the speakerphone off.
        app.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        app.advance(600);
        assertFalse(app.audio.isSpeakerphoneOn());
        app.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        app.send(VoiceAction.SET_HANDS_FREE_MODE.name());
        app.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        app.advance(600);
        // In hands-free mode the speakerphone is on 600 ms into the call and off again once it
        // ends. Without a headset no attention cue plays.
        assertTrue(app.audio.isSpeakerphoneOn());
        app.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        app.advance(600);
        assertFalse(app.audio.isSpeakerphoneOn());
        assertFalse(shadowOf(app.sounds()).wasResourcePlayed(R.raw.attention));

        // With a wired headset plugged in the speakerphone stays off, and ending the call plays
        // the attention cue.
        app.headset(true);
        app.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        app.advance(600);
        assertFalse(app.audio.isSpeakerphoneOn());
        app.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        app.advance(600);
        SoundPool sounds = app.sounds();
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.attention));
        // The cue's SoundPool uses voice-call stream attributes, read from its private mAttributes
        // field.
        AudioAttributes cueAudio = ReflectionHelpers.getField(sounds, "mAttributes");
        assertEquals(AudioManager.STREAM_VOICE_CALL, cueAudio.getVolumeControlStream());
    }

    @Test
    public void anOutgoingCallOrTheHeadsetButtonCancelsTheCommandAndTheHeadsetButtonTheCountdown() {
        shadowOf(app.app).grantPermissions(Manifest.permission.CALL_PHONE);
        app.startService();
        SearchPresenter presenter = app.service.searchPresenter;
        RecognizeResult anna = new RecognizeResult(Arrays.asList("anna"), null, null);
        // Feeding a recognised "anna" makes the presenter start a command, which is read back to
        // check whether it is cancelled.
        presenter.observeRequests(Observable.just(anna));
        Command command = presenter.getOperation();
        assertFalse(command.isCancelled());
        // An outgoing-call broadcast cancels the running command.
        app.broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+12025550123"));
        assertTrue(command.isCancelled());

        presenter.observeRequests(Observable.just(anna));
        command = presenter.getOperation();
        Contact contact = new Contact();
        contact.telNumber = "+12025550123";
        // Starts a call countdown directly, for a contact with that number.
        app.service.callInitiator.startCountdown(contact, app.app, false);
        Intent headsetButton = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        // A key-up of the headset button cancels nothing; only the key-down does. That press also
        // stops the countdown, so no call is placed by 4000 ms and the attention cue plays.
        app.broadcast(headsetButton);
        assertFalse(command.isCancelled());
        app.broadcast(headsetButton.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
        assertTrue(command.isCancelled());
        app.advance(4000);
        assertEquals(0, app.placedCalls());
        assertTrue(shadowOf(app.sounds()).wasResourcePlayed(R.raw.attention));
    }
}
