/*
 * Drives MainActivity through Robolectric and checks its torch, strobe bar, sound toggle, rate
 * popup, theme picker, screen light and lifecycle. Results are read from the shadowed camera
 * service, the SoundPool, the "pref" preferences and the window attributes. Most tests first call
 * startWithFlash, which registers camera "0" with a flash before setup, then act through helpers
 * that click views, release the strobe bar or send real touches. MainActivity keeps its state in
 * static fields, so resetSharedState runs around every test. Strobe threads are checked by
 * sleeping the test thread and sampling, and Handler timing by advancing the paused main looper.
 */
package com.mitevia.flashlight.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * The main screen's controls, on a phone with a flash: cam1 and Strobo1 on API 23+, cam2 and
 * Strobo2 below.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The Robolectric application, whose preferences and camera service are the same ones the
     * activity sees.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadowed camera service, used both to add the fake flash camera and to read its torch mode.
     */
    private final CameraManager cameras = context.getSystemService(CameraManager.class);
    /**
     * Set by start() and kept so lifecycle tests can pause, stop and restart the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Runs both before and after each test, so defaults hold at the start and a strobe left
     * running by a failed assertion is stopped before the next test.
     */
    @Before
    @After
    public void resetSharedState() {
        // MainActivity keeps its state in static fields; cleared flags also end strobe threads.
        MainActivity.poup_up = false;
        MainActivity.Start_On_Off = false;
        MainActivity.flashLightStatus = false;
        MainActivity.front_Strobe = false;
        MainActivity.strobeStatus = false;
        MainActivity.progressStrobe = 0;
        MainActivity.stroberate = 1500;
        MainActivity.psom = true;
        MainActivity.rateapp = 0;
        MainActivity.themeselect = 1;
    }

    /**
     * setup() takes the activity through create, start and resume, so views exist when this
     * returns; a second call builds a new activity that reads the saved preferences again.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Adds camera id "0" whose characteristics report a flash before the activity starts, so its
     * flash lookup finds it; start() alone leaves no camera and models a phone without a flash.
     */
    private void startWithFlash() {
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);
        start();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
    }

    /**
     * Returns the resource id the ImageView's drawable was inflated from, so icons can be compared
     * with R.drawable ids.
     */
    private int image(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Sets the strobe bar, then calls the listener's stop-tracking callback by hand, so the level
     * takes effect as it would after a user's drag ends.
     */
    private void release(int level) {
        SeekBar bar = (SeekBar) view(R.id.seekBar1);
        bar.setProgress(level);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private int labelColour(int id) {
        return ((TextView) view(id)).getCurrentTextColor();
    }

    /**
     * Reaches mCam1's mSound and its soundPool by reflection and marks b_off as loaded in the
     * shadow; callers then ask the returned pool whether b_on or b_off was played.
     */
    private SoundPool loadedSounds() {
        Object sounds = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mCam1"), "mSound");
        SoundPool pool = ReflectionHelpers.getField(sounds, "soundPool");
        shadowOf(pool).notifyResourceLoaded(R.raw.b_off, true);
        return pool;
    }

    /**
     * Reads a raw value from the "pref" file, so a missing key gives null and stored ints come
     * back boxed, compared as 1 or -1.
     */
    private Object pref(String key) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getAll().get(key);
    }

    /**
     * The window's brightness override, which the screen light sets in the 0 to 1 range.
     */
    private float brightness() {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    /**
     * Sends a down and an up at the centre of on_off through the decor view rather than
     * performClick, so a view drawn on top gets the touch first; idle(0) then runs the click the
     * up posts.
     */
    private void touchOnOff() {
        View onOff = view(R.id.on_off);
        int[] at = new int[2];
        onOff.getLocationInWindow(at);
        float x = at[0] + onOff.getWidth() / 2f, y = at[1] + onOff.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /**
     * Advances the paused main looper's clock, running Handler tasks due within that time; idle(0)
     * runs only tasks already due.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startLoadsThePreferencesFindsTheFlashAndShowsTheStoredTheme() {
        // Written with commit before start, so onCreate reads sound false, rateapp 3 and theme 3;
        // theme 3 shows as the cbg3 colour, not a drawable.
        context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putBoolean("sound", false).putInt("rateapp", 3).putInt("theme_select", 3).commit();
        startWithFlash();

        assertFalse(MainActivity.psom);
        assertEquals(3, MainActivity.rateapp);
        assertTrue(MainActivity.Start_On_Off);
        assertEquals(R.drawable.no_sound, image(R.id.sound_on_off));
        assertEquals(context.getColor(R.color.cbg3), ((ColorDrawable) ((ImageView) view(R.id.bg)).getDrawable()).getColor());
        assertTrue(view(R.id.adView) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void torchTapsTurnTheLightOnAndOffWithIconAndSound() {
        startWithFlash();
        // Loaded before the first tap, so both torch sounds are recorded.
        SoundPool sounds = loadedSounds();

        tap(R.id.on_off);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertTrue(shown(R.id.up_light));
        assertEquals(R.drawable.ic_on, image(R.id.on_off));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.b_on));
        // The first torch-on counts one toward the rate prompt.
        assertEquals(1, pref("rateapp"));

        tap(R.id.on_off);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertFalse(shown(R.id.up_light));
        assertEquals(R.drawable.ic_off, image(R.id.on_off));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.b_off));
    }

    @Test
    public void withoutAFlashTorchTapsDoNothing() {
        start();
        tap(R.id.on_off);
        assertFalse(MainActivity.flashLightStatus);
        assertFalse(shown(R.id.up_light));
        assertEquals(R.drawable.ic_off, image(R.id.on_off));
        // With no flash the tap counts nothing toward the rate prompt.
        assertEquals(0, MainActivity.rateapp);
    }

    @Test
    public void strobeLevelStrobesTheLightAndLevelZeroLeavesItSteady() throws Exception {
        startWithFlash();
        tap(R.id.on_off);

        // Level 2 gives a 250 ms rate; 40 samples 20 ms apart span about 800 ms, so a running
        // strobe thread must show both torch states.
        release(2);
        assertEquals(250, MainActivity.stroberate);
        assertTrue(MainActivity.strobeStatus);
        assertEquals(Color.parseColor("#229add"), labelColour(R.id.textView4));
        Set<Boolean> seen = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            seen.add(shadowOf(cameras).getTorchMode("0"));
            Thread.sleep(20);
        }
        assertEquals(2, seen.size());

        // Level 0 stops the strobe but keeps the light on; after 600 ms the thread has had time to
        // end and the torch must still be on, with the highlight moved from textView4 to textView.
        release(0);
        assertFalse(MainActivity.strobeStatus);
        assertTrue(MainActivity.flashLightStatus);
        Thread.sleep(600);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(Color.parseColor("#cacaca"), labelColour(R.id.textView4));
        assertEquals(Color.parseColor("#229add"), labelColour(R.id.textView));
    }

    @Test
    public void soundButtonFlipsTheIconThePreferenceAndTheTorchSounds() {
        startWithFlash();
        SoundPool sounds = loadedSounds();

        // Sound off is stored as false and silences the next torch-on.
        tap(R.id.sound_on_off);
        assertEquals(R.drawable.no_sound, image(R.id.sound_on_off));
        assertEquals(false, pref("sound"));
        tap(R.id.on_off);
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.b_on));

        tap(R.id.sound_on_off);
        assertEquals(R.drawable.issound, image(R.id.sound_on_off));
        assertEquals(true, pref("sound"));
    }

    @Test
    public void rateButtonFillsTheStarsAndFiveStarsOpenTheStorePage() {
        startWithFlash();
        tap(R.id.bot_rate);
        assertTrue(shown(R.id.popuprate));
        assertTrue(shown(R.id.finger));
        // Stars fill one by one on the main looper: at 350 ms only the first is filled, and by
        // 1750 ms all five are.
        idle(350);
        assertEquals(R.drawable.ic_star_black_24dp, image(R.id.star1));
        assertEquals(android.R.drawable.star_big_off, image(R.id.star2));
        idle(1400);
        assertEquals(R.drawable.ic_star_black_24dp, image(R.id.star5));

        // Five stars start a market view intent for the app, close the popup and store rateapp -1.
        tap(R.id.star5);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.mitevia.flashlight.led", store.getDataString());
        assertFalse(shown(R.id.popuprate));
        assertEquals(-1, pref("rateapp"));
    }

    @Test
    public void fewerStarsJustCloseTheRatePopup() {
        startWithFlash();
        tap(R.id.bot_rate);
        // Three stars start nothing, but still close the popup and store -1.
        tap(R.id.star3);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(shown(R.id.popuprate));
        assertFalse(MainActivity.poup_up);
        assertEquals(-1, pref("rateapp"));
    }

    @Test
    public void fiveStarsOpenTheWebPageWhenNoStoreAppIsThere() {
        startWithFlash();
        // checkActivities makes startActivity fail when nothing resolves the intent; only the web
        // URI is registered, so the market intent finds no handler and the activity must open the
        // web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.mitevia.flashlight.led");
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());

        tap(R.id.bot_rate);
        tap(R.id.star5);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void sixthTorchTapOpensTheRatePopupOnce() {
        startWithFlash();
        // Five taps leave the popup hidden; the sixth shows it and stores -1, after which six more
        // taps show nothing.
        for (int i = 0; i < 5; i++) {
            tap(R.id.on_off);
        }
        assertFalse(shown(R.id.popuprate));
        tap(R.id.on_off);
        assertTrue(shown(R.id.popuprate));
        assertEquals(-1, pref("rateapp"));

        activity.onBackPressed();
        for (int i = 0; i < 6; i++) {
            tap(R.id.on_off);
        }
        assertFalse(shown(R.id.popuprate));
    }

    @Test
    public void themeChoiceSetsStoresAndClosesAndTheNextStartShowsIt() {
        startWithFlash();
        tap(R.id.bot_themes);
        assertTrue(shown(R.id.themes_manager));

        tap(R.id.bg_8);
        assertEquals(R.drawable.bg_8, image(R.id.bg));
        assertEquals(8, pref("theme_select"));
        assertFalse(shown(R.id.themes_manager));

        // A new activity reads theme_select 8 back from the preferences.
        start();
        assertEquals(R.drawable.bg_8, image(R.id.bg));
    }

    @Test
    public void backClosesAPopupThenTurnsTheTorchOffAndLeaves() {
        startWithFlash();
        tap(R.id.on_off);
        tap(R.id.bot_themes);

        // The first back only closes the theme popup and leaves the torch on; the second turns the
        // torch off and finishes.
        activity.onBackPressed();
        assertFalse(shown(R.id.themes_manager));
        assertFalse(activity.isFinishing());
        assertTrue(shadowOf(cameras).getTorchMode("0"));

        activity.onBackPressed();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertFalse(MainActivity.Start_On_Off);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWithTheLightOffFreesTheCameraAndComingBackTakesIt() {
        startWithFlash();
        // Strobe level 3 chosen while the light is off.
        release(3);

        // Stopping with the light off gives up the camera, resets the bar and progressStrobe to 0
        // and greys textView6; restart takes the camera again.
        controller.pause().stop();
        assertFalse(MainActivity.Start_On_Off);
        assertEquals(0, ((SeekBar) view(R.id.seekBar1)).getProgress());
        assertEquals(0, MainActivity.progressStrobe);
        assertEquals(Color.parseColor("#cacaca"), labelColour(R.id.textView6));

        controller.restart();
        assertTrue(MainActivity.Start_On_Off);
    }

    @Test
    public void leavingWithAStrobeRunningStopsIt() {
        startWithFlash();
        tap(R.id.on_off);
        release(1);

        // Stopping while strobing ends the strobe and leaves the torch off, with the off icon and
        // up_light hidden.
        controller.pause().stop();
        assertFalse(MainActivity.strobeStatus);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertFalse(shown(R.id.up_light));
        assertEquals(R.drawable.ic_off, image(R.id.on_off));
    }

    @Test
    public void aCameraFaultIsLoggedAndStopsTheRatePrompt() {
        startWithFlash();
        // Removing camera "0" after start makes the next torch call fail; that must be logged
        // under the Crashlytics tag with code ERRO c1.002 and set rateapp to -1.
        shadowOf(cameras).removeCamera("0");

        tap(R.id.on_off);
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").stream().anyMatch(log -> log.msg.startsWith("ERRO c1.002")));
        assertEquals(-1, pref("rateapp"));
    }

    @Test
    public void tapsOnAnOpenPopupDoNotReachTheControlsUnderIt() {
        startWithFlash();
        // front_act covers on_off, so a real touch there must not reach it; once back closes it,
        // the same touch turns the torch on.
        tap(R.id.front_light);
        touchOnOff();
        assertFalse(MainActivity.flashLightStatus);
        assertTrue(shown(R.id.front_act));

        activity.onBackPressed();
        touchOnOff();
        assertTrue(MainActivity.flashLightStatus);
    }

    @Test
    public void screenLightFollowsItsBarsRestoresTheBrightnessAndBackClosesIt() {
        startWithFlash();
        float first = brightness();
        tap(R.id.front_light);
        assertTrue(shown(R.id.front_act));
        // Opening the screen light sets brightness to 127/255, about 0.498; bar value 255 gives 1.
        assertEquals(127 / 255f, brightness(), 0.0001f);
        ((SeekBar) view(R.id.seekBar_front)).setProgress(255);
        assertEquals(1f, brightness(), 0.0001f);
        SeekBar colour = (SeekBar) view(R.id.Seek_Bar_Color);
        // Each row is a colour-bar progress followed by the expected red, green and blue; for
        // example, progress 32 gives rgb(128, 128, 255).
        int[][] bands = {{32, 128, 128, 255}, {96, 0, 127, 128}, {160, 127, 255, 0}, {224, 255, 128, 0}};
        for (int[] band : bands) {
            colour.setProgress(band[0]);
            assertEquals(Color.rgb(band[1], band[2], band[3]), ((ColorDrawable) view(R.id.front_act).getBackground()).getColor());
        }

        // The flashlight button closes the screen light and restores the brightness read before it
        // opened.
        tap(R.id.bot_flashlight);
        assertEquals(first, brightness(), 0f);
        assertFalse(shown(R.id.front_act));
        assertFalse(MainActivity.poup_up);

        tap(R.id.front_light);
        activity.onBackPressed();
        assertFalse(shown(R.id.front_act));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void screenStrobeBlinksEvery300msUntilTappedAgain() throws Exception {
        startWithFlash();
        tap(R.id.front_light);
        tap(R.id.bot_front_strobe);
        // Sleeping 450 ms lands between the first and second 300 ms ticks, and each further 300 ms
        // flips front_black; idle(0) runs what has been posted to the main looper.
        Thread.sleep(450);
        idle(0);
        assertTrue(shown(R.id.front_black));
        Thread.sleep(300);
        idle(0);
        assertFalse(shown(R.id.front_black));
        Thread.sleep(300);
        idle(0);
        assertTrue(shown(R.id.front_black));

        // A second tap stops the blinking; one period later front_black is hidden and front_Strobe
        // is false.
        tap(R.id.bot_front_strobe);
        Thread.sleep(300);
        idle(0);
        assertFalse(shown(R.id.front_black));
        assertFalse(MainActivity.front_Strobe);
    }

    @Test
    public void oldPhonesSwitchTheFlashModeAndStrobeThroughCam2() throws Exception {
        // Below API 23 the activity uses mCam2, so the flash is declared as a system feature and
        // SDK_INT is forced to 22, then restored in finally.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            start();
            Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mCam2"), "mCamera");
            // The Camera held by mCam2 must already be previewing after start.
            assertTrue(shadowOf(camera).isPreviewing());
            tap(R.id.on_off);
            assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
            tap(R.id.on_off);
            assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

            tap(R.id.on_off);
            // At level 5, 20 samples over about 400 ms must see both flash modes.
            release(5);
            assertTrue(MainActivity.strobeStatus);
            Set<String> seen = new HashSet<>();
            for (int i = 0; i < 20; i++) {
                seen.add(camera.getParameters().getFlashMode());
                Thread.sleep(20);
            }
            assertEquals(2, seen.size());
            release(0);
            assertFalse(MainActivity.strobeStatus);
            // After 300 ms the stopped strobe must leave the flash in torch mode.
            Thread.sleep(300);
            assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

            // Back turns the flash off, stops the preview, releases the camera and finishes.
            activity.onBackPressed();
            assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
            assertFalse(shadowOf(camera).isPreviewing());
            assertTrue(shadowOf(camera).isReleased());
            assertTrue(activity.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
