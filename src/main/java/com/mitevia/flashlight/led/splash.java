/*
 * Shows the splash layout in portrait for one second, then starts MainActivity and finishes
 * itself, so pressing back from MainActivity does not return here.
 */
package com.mitevia.flashlight.led;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

public class splash extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        System.out.println("INFO: Start Splash");

        setContentView(R.layout.splash);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                mostrarMainActivity();
            }
        }, 1000);
    }

    private void mostrarMainActivity() 
    {
        startActivity(new Intent(splash.this, MainActivity.class));

        finish();
    }

    /**
     * Overridden without calling super, so the back key only logs and cannot close the splash
     * before the delayed start.
     */
    @Override
    public void onBackPressed()
    {
        System.out.println("INFO: Back press on splash");
    }
}
