/*
 * Switches the flash through the legacy android.hardware.Camera API. Construction calls Cam2Init,
 * which, when the device reports a flash, opens the default camera, reads its Parameters, starts
 * the preview and sets MainActivity.Start_On_Off. on_off toggles by MainActivity.flashLightStatus:
 * when progressStrobe is 0 it sets the flash mode directly, and otherwise it starts or stops a
 * Strobo2 thread that shares the same Camera and Parameters. It then plays a sound and updates the
 * two images. stopPreviewAndFreeCamera switches the light off and releases the camera, so it has
 * to come after every other call.
 */
package com.mitevia.flashlight.led.cam2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.view.View;
import android.widget.ImageView;

import com.mitevia.flashlight.led.MainActivity;
import com.mitevia.flashlight.led.R;
import com.mitevia.flashlight.led.sounds;
import com.crashlytics.android.Crashlytics;

public class cam2
{
    private Context mContext;
    private Camera mCamera;
    private Thread t;
    private Strobo2 flash;
    private Parameters mParameter;
    private sounds mSound;


    public cam2(Context context, Activity activity)
    {
        mContext = context;
        // The sounds object starts loading its clips here, before the camera is touched.
        mSound  = new sounds(activity);

        Cam2Init();

    }



    public void Cam2Init()
    {
        System.out.println("INFO: Start C2");

        // Without the flash feature nothing is opened, mCamera and mParameter stay null, and
        // Start_On_Off is left as it was.
        if (mContext.getPackageManager().hasSystemFeature( PackageManager.FEATURE_CAMERA_FLASH))
        {
            System.out.println("INFO: Flash ok");

            mCamera = getCameraInstance();

            if (mCamera != null)
            {
                System.out.println("INFO: Open ok");

                mParameter = mCamera.getParameters();

                if (mParameter != null)
                {
                    System.out.println("INFO: Parameters ok");

                    try
                    {
                        // A failed preview is logged and followed by ratestop, but Start_On_Off is
                        // still set below.
                        mCamera.startPreview();
                    }
                    catch (Exception e)
                    {
                        System.out.println("ERRO c2.005: "+e);
                        Crashlytics.logException(new Exception("ERRO c2.005: "+e));
                        MainActivity.ratestop();
                    }

                    MainActivity.Start_On_Off = true;
                }
            }
        }
    }

    /**
     * Returns null when Camera.open throws, and Cam2Init checks for that before using the result.
     */
    private static Camera getCameraInstance()
    {
        Camera c = null;
        try
        {
            c = Camera.open();

        }
        catch (Exception e)
        {
            System.out.println("ERRO c2.001: "+e);
            Crashlytics.logException(new Exception("ERRO c2.001: "+e));
        }
        return c;
    }



    /**
     * This is the same toggle as cam1.on_off: a progressStrobe of zero means steady light, and any
     * other value takes the strobe path. The sound and images follow the new state.
     */
    public void on_off(ImageView lampada,ImageView lampada_b)
    {
        if(MainActivity.progressStrobe == 0)
        {
            if(MainActivity.flashLightStatus)
            {
                on_off2(false);
                mSound.playSoff();
                lampada.setVisibility(View.INVISIBLE);
                lampada_b.setImageResource(R.drawable.ic_off);
            }
            else
            {
                on_off2(true);
                mSound.playSon();
                lampada.setVisibility(View.VISIBLE);
                lampada_b.setImageResource(R.drawable.ic_on);
            }
        }
        else
        {
            if(MainActivity.flashLightStatus)
            {
                chamaStrobo2(false);
                mSound.playSoff();
                lampada.setVisibility(View.INVISIBLE);
                lampada_b.setImageResource(R.drawable.ic_off);

            }
            else
            {
                chamaStrobo2(true);
                mSound.playSon();
                lampada.setVisibility(View.VISIBLE);
                lampada_b.setImageResource(R.drawable.ic_on);
            }

        }

    }



    /**
     * Unlike cam1, flashLightStatus is set before the command, so it changes even when
     * setParameters fails. A null camera or Parameters left by an incomplete Cam2Init also throws
     * here and goes to the same catch.
     */
    public void on_off2(boolean click)
    {
        if (!click)
        {
            MainActivity.flashLightStatus = false;

            try
            {
                mParameter.setFlashMode(Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(mParameter);
            }
            catch (Exception e)
            {
                System.out.println("ERRO c2.002: "+e);
                Crashlytics.logException(new Exception("ERRO c2.002: "+e));
                MainActivity.ratestop();
            }

        }
        else
        {
            MainActivity.flashLightStatus = true;

            try
            {
                mParameter.setFlashMode(Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(mParameter);
            }
            catch (Exception e)
            {
                System.out.println("ERRO c2.003: "+e);
                Crashlytics.logException(new Exception("ERRO c2.003: "+e));
                MainActivity.ratestop();
            }

        }

        System.out.println("INFO: on_off");
    }



    public void chamaStrobo2 (boolean ligar)
    {
        if(ligar)
        {
            // Shares mParameter and mCamera with the thread; the flags are set before start(), so
            // the thread's first check sees them true.
            MainActivity.flashLightStatus = true;
            MainActivity.strobeStatus     = true;

            flash = new Strobo2(mParameter, mCamera);
            t = new Thread(flash);
            t.start();
        }
        else
        {
            // Clearing the flags ends the strobe loop after its current cycle; the thread is not
            // joined. Its own stop flag keeps it from looping on once a new strobe sets them again.
            if (flash != null) flash.stopped = true;
            MainActivity.strobeStatus     = false;
            MainActivity.flashLightStatus = false;
            t=null;
        }
    }



    public void stopPreviewAndFreeCamera()
    {
        if(MainActivity.progressStrobe == 0)
        {
            if (MainActivity.flashLightStatus)
            {
                on_off2(false);
            }
        }
        else
        {
            // Zeroed first so the strobe thread's on_off2 skips any further mode change. Then the
            // strobe is stopped, and on_off2(false) applies FLASH_MODE_OFF directly.
            MainActivity.progressStrobe=0;

            if (MainActivity.flashLightStatus)
            {
                chamaStrobo2(false);
                on_off2(false);
            }
        }

        // Start_On_Off is cleared before the release, so a second call skips this block. The flag
        // is MainActivity's static field, the same one cam1 writes.
        if (mCamera != null && MainActivity.Start_On_Off)
        {
            MainActivity.Start_On_Off = false;
            t = null;

            try
            {
                mCamera.stopPreview();
                mCamera.release();
            }
            catch (Exception e)
            {
                System.out.println("ERRO c2.004: "+e);
                Crashlytics.logException(new Exception("ERRO c2.004: "+e));
                MainActivity.ratestop();
            }
            System.out.println("INFO: Flash Release");
        }
    }
}
