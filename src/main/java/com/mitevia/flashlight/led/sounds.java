/*
 * Loads the on and off click sounds into a SoundPool when constructed and plays one of them on
 * request. A clip plays only after a load has completed and while MainActivity.psom is true;
 * otherwise the call does nothing.
 */
package com.mitevia.flashlight.led;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;

public class sounds
{
    private Activity mActivity;

    private boolean  soundLoad = false;

    private SoundPool soundPool;
    private int soundoff;
    private int soundon;

    public sounds (Activity activity)
    {
        mActivity = activity;
        loadsound();
    }

    private void loadsound()
    {
        soundPool = new SoundPool(0, AudioManager.STREAM_MUSIC,0);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool muitoSons, int sampleId, int status) {
                // Set by the first completion callback, for either clip and whatever its status.
                soundLoad  = true;
            }
        });

        soundoff  = soundPool.load(mActivity, R.raw.b_off, 1);
        soundon   = soundPool.load(mActivity, R.raw.b_on, 1);
    }


    public void playSon()
    {
        if(soundLoad)
        {
            if(MainActivity.psom)
            {
                // Plays at full volume on both channels, with priority 1, no repeat and normal
                // rate.
                soundPool.play(soundon, 1, 1, 1, 0, 1f);
            }
        }
    }
    
    public void playSoff()
    {
        if(soundLoad)
        {
            if(MainActivity.psom)
            {
                soundPool.play(soundoff, 1, 1, 1, 0, 1f);
            }
        }
    }
}
