/*
 * Drives MainService through the fixture and checks the foreground notification it posts. The
 * tests cover when the notification appears and disappears with the mode and the
 * always-notification setting, which icons and backgrounds its views show, and what each of its
 * buttons starts. Every check on the views inflates the first posted notification again, so a view
 * taken before a change still shows the old state. Button taps are only recorded by the shadow
 * application. When the service must act on one, the test pulls the recorded intent back out and
 * hands it to the service with send.
 */
package com.example.denis.contactsearch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.FreshProcess;
import com.example.denis.contactsearch.activity.MainActivity;
import com.example.denis.contactsearch.activity.VoiceAction;
import com.example.denis.contactsearch.model.Contact;
import com.example.denis.contactsearch.preference.AppPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The foreground notification. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundNotificationTest {
    /**
     * Fresh for every test: created in setUp and closed in tearDown, so process state and Rx hooks
     * do not carry over into the next test.
     */
    private ServiceFixture app;

    @Before public void setUp() { app = new ServiceFixture(); }
    @After public void tearDown() { app.close(); }

    /**
     * Clicks a button in a newly inflated copy of the notification and returns what the click
     * started: the next started activity for openApp, and the next started service for any other
     * button. Both getters take the intent off a queue, so each tap can be read only once.
     */
    private Intent tap(int id) {
        app.notificationView().findViewById(id).performClick();
        return id == R.id.openApp ? shadowOf(app.app).getNextStartedActivity() : shadowOf(app.app).getNextStartedService();
    }

    @Test
    public void handsFreeModeShowsTheNotificationWhoseButtonsDriveTheApp() {
        app.startService();
        // Right after a plain start in Normal mode, no notification is expected.
        assertTrue(app.notifications().isEmpty());

        app.send(VoiceAction.SET_HANDS_FREE_MODE.name());
        assertEquals(1, app.notifications().size());
        assertEquals(R.drawable.vector_avto_mode_on, app.notifications().get(0).getSmallIcon().getResId());
        assertEquals(VoiceAction.START_RECOGNIZE.name(), tap(R.id.ll_launch).getAction());
        assertEquals(MainActivity.class.getName(), tap(R.id.openApp).getComponent().getClassName());

        // The mode button's click is only recorded. Sending the recorded intent back to the
        // service is what makes it switch, and Normal mode then removes the notification.
        Intent changeMode = tap(R.id.ButtonMode);
        app.send(changeMode);
        assertEquals(HandsFreeService.HandsFreeMode.NORMAL, app.mode());
        assertTrue(app.notifications().isEmpty());
    }

    private int image(int id) {
        return shadowOf(((ImageView) app.notificationView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void alwaysNotificationShowsItInNormalModeAndItsIconsFollowTheMode() {
        // Persisted before the service starts, so the notification must already be present after
        // the first start command, in Normal mode.
        AppPreference.ALWAYS_NOTIFICATION.setValueAndPersist(true, Boolean.class, true);
        app.startService();
        assertEquals(R.drawable.vector_avto_mode_off, app.notifications().get(0).getSmallIcon().getResId());
        assertEquals(R.drawable.vector_avto_mode_off, image(R.id.ButtonMode));
        View launch = app.notificationView().findViewById(R.id.ButtonLaunch);
        // The launch button's background marks the mode: bg_mode_basic in Normal, and
        // bg_mode_handsfree after the switch below.
        assertEquals(R.drawable.bg_mode_basic, shadowOf(launch.getBackground()).getCreatedFromResId());

        app.send(VoiceAction.CHANGE_MODE_ACTION.name());
        assertEquals(R.drawable.vector_avto_mode_on, app.notifications().get(0).getSmallIcon().getResId());
        assertEquals(R.drawable.vector_avto_mode_on, image(R.id.ButtonMode));
        // Looked up again because notificationView inflates a new view tree on each call.
        launch = app.notificationView().findViewById(R.id.ButtonLaunch);
        assertEquals(R.drawable.bg_mode_handsfree, shadowOf(launch.getBackground()).getCreatedFromResId());

        // Turned off without persisting while in hands-free mode. After 200 ms the notification
        // must stay, and it goes only when the next toggle brings the service back to Normal.
        AppPreference.ALWAYS_NOTIFICATION.setValue(false, Boolean.class);
        app.advance(200);
        assertEquals(1, app.notifications().size());
        app.send(VoiceAction.CHANGE_MODE_ACTION.name());
        assertTrue(app.notifications().isEmpty());

        // Once the service is destroyed, the setting shows nothing for it.
        FreshProcess.destroy(app.controller);
        AppPreference.ALWAYS_NOTIFICATION.setValue(true, Boolean.class);
        // The 200 ms give the changed setting time to take effect; still no notification may
        // appear for the destroyed service.
        app.advance(200);
        assertTrue(app.notifications().isEmpty());
    }

    @Test
    public void theCountdownShowsItsProgressAndCancelIconUntilTheMicButtonCancelsIt() {
        // Granted before the start, because the last check expects a tel: call to be started when
        // a countdown ends.
        shadowOf(app.app).grantPermissions(Manifest.permission.CALL_PHONE);
        app.startService();
        app.send(VoiceAction.SET_HANDS_FREE_MODE.name());
        Contact anna = new Contact();
        anna.telNumber = "+12025550123";
        // Started in hands-free mode, so the bar's maximum is expected to be 25, against 15 in
        // Normal mode.
        app.service.callInitiator.startCountdown(anna, app.app, false);
        app.advance(1000);
        assertEquals(R.drawable.ic_cancel_16dp, image(R.id.ButtonLaunch));
        ProgressBar progress = app.notificationView().findViewById(R.id.progressBar);
        assertEquals(25, progress.getMax());
        // After 1000 ms the bar must have filled at least 4 of its 25 steps; only a lower bound is
        // checked.
        assertTrue(progress.getProgress() >= 4);

        // Tapping the launch area during the countdown sends START_RECOGNIZE, which cancels the
        // pending call. The icon goes back to the mic, and no call is placed in the next 6 s.
        app.send(tap(R.id.ll_launch));
        assertEquals(R.drawable.ic_mic_16dp, image(R.id.ButtonLaunch));
        app.advance(6000);
        // placedCalls drains every started activity, so the check at the end reads only activities
        // started after this point.
        assertEquals(0, app.placedCalls());

        // Cancelled and started again within one tick: only the new number is called.
        Contact bob = new Contact();
        bob.telNumber = "+12025550199";
        app.service.callInitiator.startCountdown(anna, app.app, false);
        app.service.callInitiator.cancelPendingCall();
        app.service.callInitiator.startCountdown(bob, app.app, false);
        app.advance(6000);
        // The first activity started after the drain must be the call to the second number; a call
        // to the first number would have come out here first.
        assertEquals("tel:+12025550199", shadowOf(app.app).getNextStartedActivity().getDataString());
    }
}
