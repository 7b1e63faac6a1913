/*
 * Blinks the flash through the legacy Camera API by switching the Parameters object that cam2
 * hands over between torch and off, sleeping MainActivity.stroberate milliseconds after each
 * switch. The loop runs until its own stopped flag is set, flashLightStatus clears or
 * progressStrobe drops to 0. A rate of 100 gives one 200 ms on-off cycle, or five flashes a
 * second.
 */
package com.mitevia.flashlight.led.cam2;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;

import com.mitevia.flashlight.led.MainActivity;
import com.crashlytics.android.Crashlytics;

class Strobo2 implements Runnable {

    /**
     * This is the same instance cam2 holds, so a mode set here is also what cam2 applies next.
     */
    private Parameters mParameter;
    private Camera mCamera;
    /**
     * Set by cam2.chamaStrobo2(false); this thread then switches the torch on no more and leaves
     * its loop.
     */
    volatile boolean stopped;

    Strobo2(Parameters p, Camera c) {
        mCamera = c;
        mParameter = p;

        System.out.println("INFO: Start Strobo2");
    }

    public void run()
    {
        try
        {
            // A 10 ms pause before the first flash.
            Thread.sleep(10);

            while (!stopped && MainActivity.flashLightStatus && MainActivity.progressStrobe > 0)
            {
                on_off2(true);

                // An interrupt during either half-cycle sleep is logged and the loop carries on;
                // only an interrupt during the first pause ends the thread.
                try
                {
                    Thread.sleep(MainActivity.stroberate);
                }
                catch (InterruptedException e)
                {
                    System.out.println("ERRO s2.002: "+e);
                    Crashlytics.logException(new Exception("ERRO s2.002: "+e));
                }

                on_off2(false);

                try
                {
                    Thread.sleep(MainActivity.stroberate);
                }
                catch (InterruptedException e)
                {
                    System.out.println("ERRO s2.003: "+e);
                    Crashlytics.logException(new Exception("ERRO s2.003: "+e));
                }
            }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    private void on_off2(boolean click)
    {
        // The off command ignores stopped, so a stopped strobe still darkens the flash and only
        // the on command is held back. Both commands are skipped once progressStrobe is 0.
        if (!click)
        {
            if (MainActivity.progressStrobe > 0)
            {
                try
                {
                    mParameter.setFlashMode(Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(mParameter);
                }
                catch (Exception e)
                {
                    System.out.println("ERRO s2.004: "+e);
                    Crashlytics.logException(new Exception("ERRO s2.004: "+e));
                }
            }
        }
        else
        {
            if (MainActivity.progressStrobe > 0 && !stopped)
            {
                try
                {
                    mParameter.setFlashMode(Parameters.FLASH_MODE_TORCH);
                    mCamera.setParameters(mParameter);
                }
                catch (Exception e)
                {
                    System.out.println("ERRO s2.005: "+e);
                    Crashlytics.logException(new Exception("ERRO s2.005: "+e));
                }
            }
        }
    }

}
