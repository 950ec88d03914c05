package com.example.denis.contactsearch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.service.HandsFreeService.HandsFreeMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 14: hands-free mode. */
@RunWith(RobolectricTestRunner.class)
public class HandsFreeModeTest {
    private ServiceFixture app;

    @Before public void setUp() { app = new ServiceFixture(); }
    @After public void tearDown() { app.close(); }

    private int modeIcon() {
        ImageView icon = app.activity.get().findViewById(R.id.iv_right);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void headsetSwitchesToHandsFreeAndTheModeIconSwitchesBack() {
        app.launchApp();
        assertEquals(R.drawable.vector_avto_mode_off, modeIcon());

        app.headset(true);
        assertEquals(HandsFreeMode.HANDSFREE, app.mode());
        assertEquals(R.drawable.vector_avto_mode_on, modeIcon());
        assertEquals(1, app.notifications().size());

        app.activity.get().findViewById(R.id.iv_right).performClick();
        app.advance(200);
        assertEquals(HandsFreeMode.NORMAL, app.mode());
        assertEquals(R.drawable.vector_avto_mode_off, modeIcon());
        assertTrue(app.notifications().isEmpty());
    }
}
