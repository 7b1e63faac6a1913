/*
 * Checks that splash ignores back, starts MainActivity only after 1000 ms of main-looper time and
 * then finishes. It then checks that a MainActivity built from that intent inflates every view the
 * main screen tests use.
 */
package com.mitevia.flashlight.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The launcher activity opens the main screen after 1000 ms. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void splashIgnoresBackThenOpensTheMainScreen() {
        // setupActivity runs the lifecycle to resumed, so the delayed start is already queued on
        // the paused main looper.
        splash activity = Robolectric.setupActivity(splash.class);
        assertNotNull(activity.findViewById(android.R.id.content));

        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // 500 ms is halfway, so nothing has started yet; the next 500 ms reaches 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Built from the started intent, so MainActivity starts as it would after the splash.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        for (int id : new int[] {R.id.adView, R.id.bg, R.id.on_off, R.id.up_light, R.id.seekBar1,
                R.id.sound_on_off, R.id.bot_rate, R.id.bot_themes, R.id.front_light,
                R.id.front_act, R.id.popuprate, R.id.themes_manager}) {
            assertNotNull(main.findViewById(id));
        }
    }
}
