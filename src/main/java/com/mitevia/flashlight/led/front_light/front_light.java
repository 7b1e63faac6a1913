/*
 * Drives a screen-based front light: front_light_2 saves the window's current brightness, sets it
 * to mid level and wires one seek bar to brightness and another to a colour picker that tints the
 * front button's background. return_values puts the saved brightness back, so front_light_2 must
 * run first to fill windowParams and originalBrightness. front_strobe flips a shared MainActivity
 * flag and starts a background front_strobe runnable that blinks the front_black overlay while the
 * flag is true.
 */
package com.mitevia.flashlight.led.front_light;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.mitevia.flashlight.led.MainActivity;
import com.mitevia.flashlight.led.R;
import com.mitevia.flashlight.led.buttons;

public class front_light {

    /**
     * Current tint colour, starting as white and rewritten by the colour seek bar.
     */
    private int r, g, b;
    private Activity mActivity;
    /**
     * Window brightness captured before any change, restored by return_values.
     */
    private float originalBrightness;
    private buttons mButton;
    private Thread strobeThread;
    private SeekBar seekBarFront;
    private WindowManager.LayoutParams windowParams;

    public front_light(Activity mActivity, buttons mButton) {
        this.r = 255;
        this.g = 255;
        this.b = 255;
        this.mActivity = mActivity;
        this.mButton = mButton;
        strobeThread = null;
        seekBarFront = mActivity.findViewById(R.id.Seek_Bar_Color);
    }

    public void front_light_2() {
        windowParams = mActivity.getWindow().getAttributes();
        // Captured here because setScreenBrightness overwrites it on the next line.
        originalBrightness = windowParams.screenBrightness;
        // 127 maps to 127/255, about half of full brightness.
        setScreenBrightness(127);

        SeekBar seekbar = mActivity.findViewById(R.id.seekBar_front);
        seekbar.setMax(255);
        seekbar.setProgress(127);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setScreenBrightness(progress);
            }
            public void onStartTrackingTouch(SeekBar seekBar) { }
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        seek_bar_color();
    }

    /**
     * Maps 0..255 linearly onto the window's 0..1 brightness; values outside that range are
     * ignored and leave the brightness as it was.
     */
    private void setScreenBrightness(int brightness){
        if(brightness>=0 && brightness<=255){
            windowParams.screenBrightness = brightness / 255.0f;
            // The edited attributes must be set back on the window for the new brightness to
            // apply.
            mActivity.getWindow().setAttributes(windowParams);
        }
    }

    public void return_values(){
        windowParams.screenBrightness = originalBrightness;
        mActivity.getWindow().setAttributes(windowParams);
    }

    private void seek_bar_color(){
        int[] colors = new int[] { ContextCompat.getColor(mActivity, R.color.White1),
                ContextCompat.getColor(mActivity, R.color.blue1),
                ContextCompat.getColor(mActivity, R.color.green1),
                ContextCompat.getColor(mActivity, R.color.yellow),
                ContextCompat.getColor(mActivity, R.color.red1)};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        seekBarFront.setProgressDrawable(gd);
        seekBarFront.setProgress(0);
        seekBarFront.setMax(255);
        seekBarFront.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Four 64-step bands over 0..255: white to blue, blue to green, green to yellow,
                // yellow to red. For example, 32 gives r=g=128, b=255.
                if (progress <= 64) {
                    b = 255;
                    r = 255 - (int) ((progress / (float)64) * 255);
                    g = r;
                }
                else if (progress <= 128) {//blue to green
                    // For example, 96 gives g=127, b=128, r=0; 64 and 128 meet the neighbouring
                    // bands at pure blue and pure green.
                    g = (int) (((progress - 64) / (float)64) * 255);
                    b = 255 - g;
                    r = 0;
                }
                else if (progress <= 192) {
                    // For example, 160 gives r=127 with g fixed at 255, reaching yellow at 192.
                    r = (int) (((progress - 128) / (float)64) * 255);
                    g = 255;
                    b = 0;
                }
                else {
                    r = 255;
                    // For example, 255 gives g=255-251=4, so the far end is almost pure red.
                    g = 255 - (int) (((progress - 192) / (float)64) * 255);
                    b = 0;
                }

                // Alpha is fixed at 255 so the button background is always opaque.
                mButton.front.setBackgroundColor(Color.argb(255, r, g, b));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void front_strobe() {
        // The static flag is both the on/off state and the stop signal the running strobe loop
        // polls.
        if (!MainActivity.front_Strobe) {
            MainActivity.front_Strobe = true;
            strobeThread = new Thread(new front_strobe(mButton));
            strobeThread.start();
        } else {
            MainActivity.front_Strobe = false;
            // Stopping relies on the loop seeing the cleared flag; the thread is not interrupted,
            // only its reference dropped.
            strobeThread = null;
            try {
                // Blocks the calling thread 210 ms before hiding the overlay; toggles posted by
                // the loop re-check the flag when they run, so those running afterwards leave the
                // overlay alone.
                Thread.sleep(210);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mButton.front_black.setVisibility(View.INVISIBLE);

        }
    }
}
