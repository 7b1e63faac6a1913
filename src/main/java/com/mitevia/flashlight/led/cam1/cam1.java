/*
 * Switches the flash through the camera2 CameraManager. Construction calls Cam1Init, which picks
 * the first camera reporting a flash and sets MainActivity.Start_On_Off. on_off toggles by
 * MainActivity.flashLightStatus: when progressStrobe is 0 it sends the torch command at once, and
 * otherwise it starts or stops a Strobo1 thread. It then plays the matching sound and updates the
 * two images. State is shared through MainActivity's static flags, and torch commands here and in
 * the strobe thread are serialized on the Strobo1.class lock. stopPreviewAndFreeCamera switches
 * everything off and clears Start_On_Off.
 */
package com.mitevia.flashlight.led.cam1;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.widget.ImageView;

import com.mitevia.flashlight.led.MainActivity;
import com.mitevia.flashlight.led.R;
import com.mitevia.flashlight.led.sounds;
import com.crashlytics.android.Crashlytics;

public class cam1
{
    
    private Context mContext;
    private Thread t;
    private Strobo1 flash;
    private sounds mSound;
    private CameraManager mCameraManager;
    /**
     * Stays "0" when the id list is empty or the lookup throws before the first assignment.
     */
    private String mCameraId = "0";

    private boolean isFlashAvailable = false;

    private CameraCharacteristics cameraCharacteristics;


    public cam1(Context context, Activity activity)
    {
        mContext = context;


        cameraCharacteristics = null;

        mSound  = new sounds(activity);

        Cam1Init();
    }


    public void Cam1Init()
    {
        System.out.println("INFO: Start C1");
        mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);

        try
        {
            if(mCameraManager != null)
            {
                final int TAMANHO = mCameraManager.getCameraIdList().length;

                System.out.println("INFO TAMANHO LISTA: "+TAMANHO);

                for(int i=0; i < TAMANHO; i++)
                {
                    // Checked before each lookup, so the loop stops on the camera that has a
                    // flash. With ids "0" and "1" and a flash on "0", the first pass sets the flag
                    // and the second breaks, leaving mCameraId "0". With no flash anywhere it ends
                    // on the last id.
                    if(isFlashAvailable)
                    {
                        break;
                    }

                    mCameraId = mCameraManager.getCameraIdList()[i];
                    cameraCharacteristics = mCameraManager.getCameraCharacteristics(mCameraId);
                    // The Boolean result is unboxed, so a null value throws and lands in the catch
                    // below with the flag unchanged.
                    isFlashAvailable = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                }

            }
        }
        catch (Exception e)
        {
            System.out.println("ERRO c1.001: "+e);
            Crashlytics.logException(new Exception("ERRO c1.001: "+e));
        }

        if (isFlashAvailable)
        {
             MainActivity.Start_On_Off = true;
             System.out.println("INFO: Flash OK NA POS: "+mCameraId);
        }
        else
        {
             System.out.println("INFO: don't have flash!");
        }
        
    }

    public void on_off(ImageView lampada, ImageView lampada_b)
    {
        // Zero means steady light, and any other value takes the strobe path, though Strobo1 keeps
        // looping only while the value is above 0.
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
                chamaStrobo1(false);
                mSound.playSoff();
                lampada.setVisibility(View.INVISIBLE);
                lampada_b.setImageResource(R.drawable.ic_off);
            }
            else
            {
                chamaStrobo1(true);
                mSound.playSon();
                lampada.setVisibility(View.VISIBLE);
                lampada_b.setImageResource(R.drawable.ic_on);
            }
        }
    }


    /**
     * flashLightStatus is written only after setTorchMode returns, so on failure it keeps its old
     * value and MainActivity.ratestop is called instead.
     */
    public void on_off2(boolean status)
    {
        try
        {
            // Locked with the strobe thread's check and command, so a stopped strobe's "on" can't
            // land after this one.
            synchronized (Strobo1.class) { mCameraManager.setTorchMode(mCameraId, status); }
            MainActivity.flashLightStatus = status;
            System.out.println("INFO: ON_OFF");
        }
        catch (Exception e)
        {
            System.out.println("ERRO c1.002: "+e);
            Crashlytics.logException(new Exception("ERRO c1.002: "+e));
            MainActivity.ratestop();
        }
    }



    /**
     * Each true call starts a fresh thread; the previous Strobo1 has its stop flag set only by a
     * false call.
     */
    public void chamaStrobo1 (boolean ligar)
    {
        if(ligar)
        {
             // The flags are set before start(), so the thread's first check sees them true.
             MainActivity.flashLightStatus = true;
             MainActivity.strobeStatus     = true;

             flash = new Strobo1(mCameraManager , mCameraId);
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


    /**
     * In strobe mode the order matters. progressStrobe is zeroed first, so the thread's own
     * on_off2 sends no further torch command. Then the strobe is stopped, and on_off2(false)
     * switches the torch off and clears flashLightStatus. Start_On_Off is cleared whether or not
     * the light was on.
     */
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
            MainActivity.progressStrobe=0;

            if (MainActivity.flashLightStatus)
            {
                chamaStrobo1(false);
                t = null;
                on_off2(false);
            }
        }

        MainActivity.Start_On_Off = false;

        System.out.println("INFO: Flash Released");
    }

}
