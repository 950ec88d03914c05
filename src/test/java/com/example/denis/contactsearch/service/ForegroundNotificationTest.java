package com.example.denis.contactsearch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.activity.MainActivity;
import com.example.denis.contactsearch.activity.VoiceAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15: the foreground notification. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundNotificationTest {
    private ServiceFixture app;

    @Before public void setUp() { app = new ServiceFixture(); }
    @After public void tearDown() { app.close(); }

    private Intent tap(int id) {
        app.notificationView().findViewById(id).performClick();
        return id == R.id.openApp ? shadowOf(app.app).getNextStartedActivity() : shadowOf(app.app).getNextStartedService();
    }

    @Test
    public void handsFreeModeShowsTheNotificationWhoseButtonsDriveTheApp() {
        app.startService();
        assertTrue(app.notifications().isEmpty());

        app.send(VoiceAction.SET_HANDS_FREE_MODE.name());
        assertEquals(1, app.notifications().size());
        assertEquals(R.drawable.vector_avto_mode_on, app.notifications().get(0).getSmallIcon().getResId());
        assertEquals(VoiceAction.START_RECOGNIZE.name(), tap(R.id.ll_launch).getAction());
        assertEquals(MainActivity.class.getName(), tap(R.id.openApp).getComponent().getClassName());

        Intent changeMode = tap(R.id.ButtonMode);
        app.send(changeMode);
        assertEquals(HandsFreeService.HandsFreeMode.NORMAL, app.mode());
        assertTrue(app.notifications().isEmpty());
    }
}
