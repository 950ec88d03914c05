package com.example.denis.contactsearch.service;

import static org.junit.Assert.assertEquals;

import android.media.AudioManager;
import android.view.KeyEvent;

import com.example.denis.contactsearch.preference.AppPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: volumes per route and mode. */
@RunWith(RobolectricTestRunner.class)
public class VolumeControlTest {
    private ServiceFixture app;

    @Before public void setUp() { app = new ServiceFixture(); }
    @After public void tearDown() { app.close(); }

    private void press(int keyCode) {
        app.activity.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        app.advance(100);
    }

    @Test
    public void volumeKeysSetAndStoreTheVolumeOfTheCurrentRoute() {
        AppPreference.VOLUME_SPEAKER_NORMAL.setValueAndPersist(5, Integer.class, true);
        AppPreference.VOLUME_HEADPHONES_NORMAL.setValueAndPersist(7, Integer.class, true);
        AppPreference.VOLUME_HEADPHONES_HANDSFREE.setValueAndPersist(4, Integer.class, true);
        app.launchApp();

        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(6, app.audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, (int) AppPreference.VOLUME_SPEAKER_NORMAL.getValue(Integer.class));

        app.headset(true); // and hands-free mode with it
        assertEquals(AudioManager.STREAM_VOICE_CALL, app.activity.get().getVolumeControlStream());
        press(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(3, app.audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        assertEquals(3, (int) AppPreference.VOLUME_HEADPHONES_HANDSFREE.getValue(Integer.class));
        assertEquals(7, (int) AppPreference.VOLUME_HEADPHONES_NORMAL.getValue(Integer.class));
        assertEquals(6, (int) AppPreference.VOLUME_SPEAKER_NORMAL.getValue(Integer.class));
    }
}
