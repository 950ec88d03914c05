package com.example.denis.contactsearch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.example.denis.contactsearch.activity.VoiceAction;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: calls announced and handled. */
@RunWith(RobolectricTestRunner.class)
public class CallHandlingTest {
    private ServiceFixture app;

    @Before public void setUp() { app = new ServiceFixture(); }
    @After public void tearDown() { app.close(); }

    @Test
    public void incomingCallerIsAnnouncedByNameWhileTheRingIsMuted() {
        Map<String, String> anna = new HashMap<>();
        anna.put("_id", "1");
        anna.put("lookup", "anna");
        anna.put("display_name", "Anna Smith");
        anna.put("data1", "+12025550123");
        app.contact(anna);
        app.startService();
        app.send(VoiceAction.SET_HANDS_FREE_MODE.name());

        app.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+12025550123");
        app.advance(2900);
        assertTrue(app.spoken().isEmpty());
        app.rxTime.advanceTimeBy(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("Incoming call from Anna Smith"), app.spoken());
        assertTrue(app.audio.isStreamMute(AudioManager.STREAM_RING));
        app.advance(100);
        assertFalse(app.audio.isStreamMute(AudioManager.STREAM_RING));
    }
}
