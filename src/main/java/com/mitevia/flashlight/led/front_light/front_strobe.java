/*
 * Blinks the front_black overlay for the strobe: run loops while MainActivity.front_Strobe is
 * true, posting one visibility toggle every 300 ms, and ends once front_light.front_strobe clears
 * that flag.
 */
package com.mitevia.flashlight.led.front_light;

import android.app.Activity;
import android.view.View;

import com.mitevia.flashlight.led.MainActivity;
import com.mitevia.flashlight.led.buttons;

public class front_strobe extends Activity implements Runnable {
    private buttons mButton;

    front_strobe(buttons mButton)
    {
        this.mButton=mButton;
    }
    public void run() {
        // One-element array so the anonymous Runnable can flip the phase; it starts at 0, so the
        // first toggle hides the overlay.
        final int[] flag = {0};
        while(MainActivity.front_Strobe) {
            try {
                this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Re-checked because the flag may have been cleared between posting and
                        // running.
                        if(MainActivity.front_Strobe) {
                            if (flag[0] == 1) {
                                mButton.front_black.setVisibility(View.VISIBLE);
                                flag[0] = 0;
                            } else {
                                mButton.front_black.setVisibility(View.INVISIBLE);
                                flag[0] = 1;
                            }
                        }
                    }
                });
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
