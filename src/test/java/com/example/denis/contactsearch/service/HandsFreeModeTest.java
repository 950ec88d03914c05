/*
 * Checks how MainService chooses between Normal and hands-free mode. The triggers are a plugged
 * wired headset, a Bluetooth headset's connection state, driving speed from location readings,
 * explicit mode commands and a restart of the service. Every test reads the mode from the
 * service's mode stream through the fixture. Time moves only through the fixture's advance, so
 * delayed work, such as leaving hands-free mode five minutes after the last fast reading, runs in
 * simulated time. The last test ties the mode to the length of the call countdown.
 */
package com.example.denis.contactsearch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.activity.VoiceAction;
import com.example.denis.contactsearch.model.Contact;
import com.example.denis.contactsearch.preference.AppPreference;
import com.example.denis.contactsearch.service.HandsFreeService.HandsFreeMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hands-free mode. */
@RunWith(RobolectricTestRunner.class)
public class HandsFreeModeTest {
    private ServiceFixture app;

    @Before public void setUp() { app = new ServiceFixture(); }
    @After public void tearDown() { app.close(); }

    /**
     * Resource id that the drawable in the main screen's iv_right view was created from. This
     * works only after launchApp, which is what sets the activity.
     */
    private int modeIcon() {
        ImageView icon = app.activity.get().findViewById(R.id.iv_right);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void headsetSwitchesToHandsFreeAndTheModeIconSwitchesBack() {
        app.launchApp();
        assertEquals(R.drawable.vector_avto_mode_off, modeIcon());

        // With the default auto-switch setting, a plugged wired headset must switch to hands-free,
        // swap the screen's icon and post the notification.
        app.headset(true);
        assertEquals(HandsFreeMode.HANDSFREE, app.mode());
        assertEquals(R.drawable.vector_avto_mode_on, modeIcon());
        assertEquals(1, app.notifications().size());

        // Clicking the icon switches back to Normal; the 200 ms let the change reach the service,
        // the screen and the notification before the checks.
        app.activity.get().findViewById(R.id.iv_right).performClick();
        app.advance(200);
        assertEquals(HandsFreeMode.NORMAL, app.mode());
        assertEquals(R.drawable.vector_avto_mode_off, modeIcon());
        assertTrue(app.notifications().isEmpty());
    }

    /**
     * Simulates one GPS reading with the given speed in metres per second through the shadow
     * location manager, then lets 200 ms pass so the service handles it.
     */
    private void drive(float metresPerSecond) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setSpeed(metresPerSecond);
        LocationManager manager = (LocationManager) app.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        app.advance(200);
    }

    @Test
    public void autoSwitchFollowsWiredAndBluetoothHeadsetsOnlyWhenEnabled() {
        // Persisted off before the start, so a wired headset must leave Normal mode alone. The
        // headset is then unplugged, so the Bluetooth checks below start with no wired headset.
        AppPreference.AUTO_SWITCH_MODE.setValueAndPersist(false, Boolean.class, true);
        app.startService();
        app.headset(true);
        assertEquals(HandsFreeMode.NORMAL, app.mode());
        app.headset(false);

        // Turned on while running. Only STATE_CONNECTED switches to hands-free; CONNECTING does
        // not, and DISCONNECTED switches back.
        AppPreference.AUTO_SWITCH_MODE.setValueAndPersist(true, Boolean.class, true);
        app.bluetoothHeadset(BluetoothProfile.STATE_CONNECTING);
        assertEquals(HandsFreeMode.NORMAL, app.mode());
        app.bluetoothHeadset(BluetoothProfile.STATE_CONNECTED);
        assertEquals(HandsFreeMode.HANDSFREE, app.mode());
        app.bluetoothHeadset(BluetoothProfile.STATE_DISCONNECTED);
        assertEquals(HandsFreeMode.NORMAL, app.mode());
    }

    @Test
    public void atStartAHeadsetSwitchesOnAndNoHeadsetLeavesTheModeAsItWas() {
        app.startService();
        // Sent twice on purpose: a repeated SET_HANDS_FREE_MODE must leave hands-free on rather
        // than toggle it off.
        app.send(VoiceAction.SET_HANDS_FREE_MODE.name());
        app.send(VoiceAction.SET_HANDS_FREE_MODE.name());
        // With no headset present, the restarted service must keep the mode it had before.
        app.restartService();
        assertEquals(HandsFreeMode.HANDSFREE, app.mode());

        app.send(VoiceAction.CHANGE_MODE_ACTION.name());
        assertEquals(HandsFreeMode.NORMAL, app.mode());
        // A sticky headset-plug broadcast stays available after it is sent. The next service start
        // therefore sees a plugged headset and must begin in hands-free mode, even though Normal
        // was set.
        app.app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        app.restartService();
        assertEquals(HandsFreeMode.HANDSFREE, app.mode());
    }

    @Test
    public void speedOver4MetresPerSecondSwitchesWhileNoHeadsetIsConnected() {
        AppPreference.AUTO_SWITCH_MODE_FOR_SPEED.setValueAndPersist(true, Boolean.class, true);
        app.startService();
        // Without a location permission the setting turns itself off.
        assertFalse(AppPreference.AUTO_SWITCH_MODE_FOR_SPEED.getValue(Boolean.class));

        // Once the permission is granted, turning the setting on again without persisting must
        // start speed tracking within 200 ms.
        shadowOf(app.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppPreference.AUTO_SWITCH_MODE_FOR_SPEED.setValue(true, Boolean.class);
        app.advance(200);
        // Exactly 4 metres per second must not switch; 5, above the threshold, does.
        drive(4f);
        assertEquals(HandsFreeMode.NORMAL, app.mode());
        drive(5f);
        assertEquals(HandsFreeMode.HANDSFREE, app.mode());
        // Four minutes with no new reading keep hands-free mode.
        app.advance(4 * 60_000);
        assertEquals(HandsFreeMode.HANDSFREE, app.mode());
        // Slow fixes keep coming, as while navigating: 5 minutes after the fast one, back to Normal.
        app.advance(60_000 - 1000);
        // Worked timing: drive(5f) ended 200 ms after the fast reading, and then 240000 and 59000
        // ms passed. This slow reading therefore comes 299200 ms after the fast one, and the check
        // follows at 301400 ms, past the five minutes.
        drive(1f);
        app.advance(2000);
        assertEquals(HandsFreeMode.NORMAL, app.mode());

        // With a wired headset plugged, the toggle must leave Normal mode, and a fast reading must
        // then not switch it.
        app.headset(true);
        app.send(VoiceAction.CHANGE_MODE_ACTION.name());
        drive(5f);
        assertEquals(HandsFreeMode.NORMAL, app.mode());
    }

    @Test
    public void eachModeCountsDownItsOwnDelay() {
        app.startService();
        Contact anna = new Contact();
        anna.telNumber = "+12025550123";
        // Started in Normal mode, where the bar is expected to run to 15. The countdown is
        // cancelled before the mode changes, so no call is still pending when the next one starts.
        app.service.callInitiator.startCountdown(anna, app.app, false);
        assertEquals(15, app.service.callInitiator.getCountdownState().getMaxProgress());
        app.service.callInitiator.cancelPendingCall();

        app.send(VoiceAction.SET_HANDS_FREE_MODE.name());
        // The same contact, counted down in hands-free mode, is expected to run to 25.
        app.service.callInitiator.startCountdown(anna, app.app, false);
        assertEquals(25, app.service.callInitiator.getCountdownState().getMaxProgress());
    }
}
