package com.mitevia.flashlight.led.cam1;

import android.hardware.camera2.CameraManager;

import com.mitevia.flashlight.led.MainActivity;
import com.crashlytics.android.Crashlytics;

class Strobo1 implements Runnable
{
    private CameraManager mCameraManager;
    private String mCameraId;
    /**
     * Set by cam1.chamaStrobo1(false); this thread then switches the torch on no more and leaves
     * its loop.
     */
    volatile boolean stopped;

    Strobo1(CameraManager mc, String ci)
    {
        mCameraManager = mc;
        mCameraId  = ci;
        System.out.println("INFO: Start Strobo1");
    }


    public void run()
    {
        try
        {
            // A 10 ms pause before the first flash.
            Thread.sleep(10);

            // One cycle is stroberate ms on then stroberate ms off; 50 gives a 100 ms period.
            while (!stopped && MainActivity.flashLightStatus && MainActivity.progressStrobe > 0)
            {
                on_off2(true);
                try
                {
                    Thread.sleep(MainActivity.stroberate);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                on_off2(false);
                try
                {
                    Thread.sleep(MainActivity.stroberate);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (InterruptedException e)
        {
            System.out.println("ERRO s1.001: "+e);
            Crashlytics.logException(new Exception("ERRO s1.001: "+e));
        }
    }

    private void on_off2(boolean click) 
    {
        try
        {
            // Rechecked so no torch command is sent once progressStrobe has dropped to 0
            // mid-cycle, and no "on" once the strobe is stopped. The lock keeps a command that
            // cam1 sends after stopping the strobe from being overtaken by one of these.
            synchronized (Strobo1.class)
            {
                if (MainActivity.progressStrobe > 0 && !(click && stopped))
                {
                    mCameraManager.setTorchMode(mCameraId, click);

                }
            }
        }
        catch (Exception e)
        {
            System.out.println("ERRO s1.002: "+e);
            Crashlytics.logException(new Exception("ERRO s1.002: "+e));
        }
    }

}
