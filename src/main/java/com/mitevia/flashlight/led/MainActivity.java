/*
 * Runs the single-screen flashlight. onCreate loads saved settings from the "pref" store, starts
 * the banner and interstitial ads, creates the camera helper for the device's API level and hands
 * it to buttons, which wires the controls. Public static fields hold the state shared with buttons
 * and rate. The lifecycle callbacks release the helper's camera when the screen stops with the
 * light off, rebuild the helper on restart, and close open overlays before Back may leave.
 */
package com.mitevia.flashlight.led;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.mitevia.flashlight.led.cam1.cam1;
import com.mitevia.flashlight.led.cam2.cam2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {


    /**
     * Static so that adsinterstitial can be called from other classes. It is assigned only in
     * startAdsandLoad, so adsinterstitial must not run before onCreate has reached that step.
     */
    private static InterstitialAd mInterstitial;
    /**
     * True while an overlay (front light, rating popup or theme panel) is showing. onBackPressed
     * checks it to close the overlays instead of leaving.
     */
    public static boolean poup_up;
    public static boolean Start_On_Off;
    public static boolean flashLightStatus;
    public static boolean front_Strobe;
    public static boolean strobeStatus;
    public static int progressStrobe;
    /**
     * Strobe period given to the camera helpers. The seek bar replaces it with 500 / level, so
     * 1500 applies only until a level above 0 is chosen.
     */
    public static int stroberate=1500;
    public static boolean psom=true;
    public static int rateapp;
    public static int themeselect=1;
    private buttons mButtons;
    private cam1 mCam1;
    private cam2 mCam2;

    public static SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        System.out.println("INFO: Start Main");
        // Must run before buttons is built, because its constructor reads psom and themeselect to
        // set the sound icon and the background.
        preferencesLoad();
        startAdsandLoad();
        startCam();
        mButtons = new buttons(this,mCam1,mCam2);
    }

    private void preferencesLoad() {
        sharedPref= getSharedPreferences("pref", Context.MODE_PRIVATE);
        psom =sharedPref.getBoolean("sound", true);
        rateapp=sharedPref.getInt("rateapp", 0);
        themeselect=sharedPref.getInt("theme_select",1);
    }

    private void startAdsandLoad() {
        //ADD ADS
        MobileAds.initialize(MainActivity.this, "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitial.loadAd(new AdRequest.Builder().build());
        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitial.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    public static void adsinterstitial() {
        if (mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
        System.out.println("logd InterTrue");
    }

    private void startCam() {
        // Exactly one helper is created: cam1 on API 23 (M) and above, cam2 below. The other field
        // stays null, so every later use must branch on the same version test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mCam1 = new cam1(this, this);
        }
        else{
            mCam2 = new cam2(this, this);
        }
    }

    public void nothing(View view) {

        System.out.println("INFO: NOTHING");
    }



    @Override
    public void onBackPressed() {

        // Back first dismisses any overlay and keeps the activity. Only a press with no overlay
        // frees the camera and leaves.
        if(poup_up) {
            closeAllPop();
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mCam2.stopPreviewAndFreeCamera();
            }
            else{
                mCam1.stopPreviewAndFreeCamera();
            }
            System.out.println("INFO: BACK PRESSED");
            super.onBackPressed();
        }
    }



    @Override
    protected void onStop() {
        super.onStop();
        if(front_Strobe){
            mButtons.stop_front_strobo();
        }
        // With the light off, the old level label is greyed, the helper's camera is freed, and the
        // slider and label display are reset to level 0. onRestart rebuilds the helper in this
        // same case.
        if(!flashLightStatus){
            mButtons.defaltcolor(progressStrobe);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mCam2.stopPreviewAndFreeCamera();
            }
            else{
                mCam1.stopPreviewAndFreeCamera();
            }

            mButtons.mSeekBar1.setProgress(0);
            mButtons.cortext(0);

        }
        else {
            // With the light on, nothing is freed. On API 23 and above a running strobe is ended
            // with chamaStrobo1(false) and on_off2(false), up_light is hidden and the off icon is
            // shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(strobeStatus) {
                        mCam1.chamaStrobo1(false);
                        mCam1.on_off2(false);
                        mButtons.up_light.setVisibility(View.INVISIBLE);
                        mButtons.on_off.setImageResource(R.drawable.ic_off);
                    }
                }
        }
        System.out.println("INFO: STOPED");
    }
    //close Pops==popuprate front light and eth others

    private void closeAllPop() {
        mButtons.front.setVisibility(View.INVISIBLE);
        if(front_Strobe){
            mButtons.stop_front_strobo();
        }
        mButtons.mRate.popuprate.setVisibility(View.INVISIBLE);
        mButtons.themes_manager.setVisibility(View.INVISIBLE);
        poup_up=false;
    }


    @Override
    protected void onRestart() {
        super.onRestart();


        // Rebuilds the helper only when onStop freed it, that is, when the light was off.
        if (!flashLightStatus) {


            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mCam2.Cam2Init();

            }
            else{
                mCam1.Cam1Init();
            }

        }
        System.out.println("INFO: RESTARTED");
    }

    public static void ratestop() {
        rateapp =-1;
        SharedPreferences.Editor editor= MainActivity.sharedPref.edit();
        editor.putInt("rateapp", -1);
        editor.apply();
    }
}
