/*
 * Wires each control on the main screen to the camera helper, the front_light helper, the rating
 * popup and the theme panel. The constructor first looks up the views, then attaches the
 * listeners, and finally applies the saved background. The state lives mostly in MainActivity's
 * static fields, which this class reads and writes through static imports, so changes made here
 * are seen by MainActivity's lifecycle code and by rate. Several actions call adsinterstitial and
 * persist choices through MainActivity.sharedPref, so both must be set up before this class is
 * built.
 */
package com.mitevia.flashlight.led;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mitevia.flashlight.led.cam1.cam1;
import com.mitevia.flashlight.led.cam2.cam2;
import com.mitevia.flashlight.led.front_light.front_light;

import static com.mitevia.flashlight.led.MainActivity.Start_On_Off;
import static com.mitevia.flashlight.led.MainActivity.adsinterstitial;
import static com.mitevia.flashlight.led.MainActivity.flashLightStatus;
import static com.mitevia.flashlight.led.MainActivity.front_Strobe;
import static com.mitevia.flashlight.led.MainActivity.poup_up;
import static com.mitevia.flashlight.led.MainActivity.progressStrobe;
import static com.mitevia.flashlight.led.MainActivity.psom;
import static com.mitevia.flashlight.led.MainActivity.strobeStatus;
import static com.mitevia.flashlight.led.MainActivity.stroberate;

public class buttons {

    private Activity mActivity;
    private TextView textView;
    private front_light mFront_Light;
    private cam1 mCam1;
    private cam2 mCam2;
    /**
     * bg is the background image that change_theme sets. bg1 to bg9 are the theme picker tiles,
     * and tile n applies theme n.
     */
    private ImageView bg, bg1,bg2,bg3,bg4, bg5, bg6,bg7,bg8,bg9;
    public View front;
    public View front_black;
    /**
     * Package-private so that MainActivity.onStop can hide up_light and set the on_off icon.
     */
    ImageView up_light, on_off;
    View themes_manager;
    private View popuprate;
    rate mRate;
    private ImageView botsound;
    private ImageView bot_themes;
    /**
     * Strobe level slider, 0 to 5. MainActivity.onStop resets it through this field.
     */
    SeekBar mSeekBar1;


    buttons(Activity _Activity,cam1 _Cam1, cam2 _Cam2){

        mActivity =_Activity;
        mCam1=_Cam1;
        mCam2=_Cam2;

        //ASSIGN ITEMS ON SCREEN FOR SHOW FRONT LIGHT
        front = mActivity.findViewById(R.id.front_act);

        mFront_Light =new front_light(mActivity,this);

        //FRONT STROBE
        front_black = mActivity.findViewById(R.id.front_black);
        front_black.setVisibility(View.INVISIBLE);

        up_light=mActivity.findViewById(R.id.up_light);
        up_light.setVisibility(View.INVISIBLE);


        popuprate = mActivity.findViewById(R.id.popuprate);
        mRate=new rate(mActivity, popuprate);


        botsound =mActivity.findViewById(R.id.sound_on_off);
        bot_themes =mActivity.findViewById(R.id.bot_themes);

        themes_manager =mActivity.findViewById(R.id.themes_manager);
        bg =mActivity.findViewById(R.id.bg);
        bg1 =mActivity.findViewById(R.id.bg_1);
        bg2 =mActivity.findViewById(R.id.bg_2);
        bg3 =mActivity.findViewById(R.id.bg_3);
        bg4 =mActivity.findViewById(R.id.bg_4);
        bg5 =mActivity.findViewById(R.id.bg_5);
        bg6 =mActivity.findViewById(R.id.bg_6);
        bg7 =mActivity.findViewById(R.id.bg_7);
        bg8 =mActivity.findViewById(R.id.bg_8);
        bg9 =mActivity.findViewById(R.id.bg_9);


        // Listeners are attached only after every view above has been found, since they use those
        // views. start_theme runs last, so the saved background appears without being saved again
        // or showing an ad.
        bot_on_off();
        StartSeekBarstrobe();
        bot_front_light();
        bot_back_front_light();
        bot_front_strobe();
        bot_Sound();
        bot_rate();
        bot_themes();
        start_theme();
    }
    private void bot_on_off() {

        //ASSIGN ON OF BUTTON
        on_off = mActivity.findViewById(R.id.on_off);

        //ADD EVENT AND ACTION TO BUTTONS
        on_off.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps do nothing until Start_On_Off is true. Each counted tap advances the rating
                // counter (which may open the rating popup), toggles the light through the helper
                // for this API level, then offers an interstitial.
                if(Start_On_Off) {
                    mRate.rateappcall();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mCam1.on_off(up_light, on_off);
                    } else {
                        mCam2.on_off(up_light, on_off);
                    }
                    adsinterstitial();
                    System.out.println("INFO: Clck On_Off");
                }
            }
        });
    }

    private void StartSeekBarstrobe() {
        mSeekBar1 = mActivity.findViewById(R.id.seekBar1);
        // Levels run from 0 to 5. progress only records the latest value from onProgressChanged;
        // the real work happens when the finger lifts, in onStopTrackingTouch.
        mSeekBar1.setMax(5);
        mSeekBar1.setProgress(0);
        mSeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The label for the old level is greyed before progressStrobe is overwritten, and
                // then the new level's label is highlighted. If these steps were swapped, the old
                // label would stay highlighted.
                defaltcolor(progressStrobe);
                progressStrobe = progress;
                cortext(progressStrobe);
                if (progress > 0) {
                    // The period shrinks with the level by integer division: level 1 gives 500, 2
                    // gives 250, 3 gives 166, 4 gives 125 and 5 gives 100.
                    stroberate = 500 / progress;
                        // A strobe is started only when the light is on and not already strobing;
                        // while strobing, only stroberate is updated here. LOLLIPOP_MR1 is API 22,
                        // so this split matches the M test used elsewhere: cam2 below 23, cam1
                        // from 23 up.
                        if (flashLightStatus && !strobeStatus) {
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                mCam2.chamaStrobo2(true);
                            } else {
                                mCam1.chamaStrobo1(true);
                            }
                        }
                    }
                    // At level 0, stroberate still holds the last non-zero rate. A running strobe is
                    // stopped, then the code waits just over one period before switching the light
                    // steady on, e.g. 100+10 = 110 ms after level 5 on the mCam2 path. The wait
                    // blocks the UI thread. A steady light is left as it is.
                    if (progress == 0) {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            if (flashLightStatus && strobeStatus) {
                                mCam2.chamaStrobo2(false);
                                try {
                                    Thread.sleep(stroberate + 10);
                                } catch (InterruptedException ex) {
                                    System.out.println("ERRO bt.001: " + ex);
                                }
                                mCam2.on_off2(true);
                            }
                        } else {
                            if (flashLightStatus && strobeStatus) {
                                mCam1.chamaStrobo1(false);
                                try {
                                    Thread.sleep(stroberate + 1);
                                } catch (InterruptedException ex) {
                                    System.out.println("ERRO bt.002: " + ex);
                                }
                                mCam1.on_off2(true);
                            }
                        }
                    }
            }
        });
    }

    /**
     * Maps a level to its label (0 textView, 1 textView2, 2 textView4, 3 textView6, 4 textView8, 5
     * textView10) and colours it #229add. Any other value changes nothing. The textView field only
     * holds the looked-up view.
     */
    void cortext(final int progress) {
        switch (progress) {
            case 5:
                textView = mActivity.findViewById(R.id.textView10);
                textView.setTextColor(Color.parseColor("#229add"));
                break;
            case 4:
                textView = mActivity.findViewById(R.id.textView8);
                textView.setTextColor(Color.parseColor("#229add"));
                break;
            case 3:
                textView = mActivity.findViewById(R.id.textView6);
                textView.setTextColor(Color.parseColor("#229add"));
                break;
            case 2:
                textView = mActivity.findViewById(R.id.textView4);
                textView.setTextColor(Color.parseColor("#229add"));
                break;
            case 1:
                textView = mActivity.findViewById(R.id.textView2);
                textView.setTextColor(Color.parseColor("#229add"));
                break;
            case 0:
                textView = mActivity.findViewById(R.id.textView);
                textView.setTextColor(Color.parseColor("#229add"));
                break;
        }
    }

    /**
     * Uses the same level-to-label mapping as cortext but sets the colour back to #cacaca. Callers
     * pass the old level before highlighting a new one.
     */
    void defaltcolor(final int prog) {


        switch (prog) {
            case 5:
                textView = mActivity.findViewById(R.id.textView10);
                textView.setTextColor(Color.parseColor("#cacaca"));
                break;
            case 4:
                textView = mActivity.findViewById(R.id.textView8);
                textView.setTextColor(Color.parseColor("#cacaca"));
                break;
            case 3:
                textView = mActivity.findViewById(R.id.textView6);
                textView.setTextColor(Color.parseColor("#cacaca"));
                break;
            case 2:
                textView = mActivity.findViewById(R.id.textView4);
                textView.setTextColor(Color.parseColor("#cacaca"));
                break;
            case 1:
                textView = mActivity.findViewById(R.id.textView2);
                textView.setTextColor(Color.parseColor("#cacaca"));
                break;
            case 0:
                textView = mActivity.findViewById(R.id.textView);
                textView.setTextColor(Color.parseColor("#cacaca"));
                break;
        }

    }

    private void bot_front_strobe() {
        ImageView bot_front_strobe= mActivity.findViewById(R.id.bot_front_strobe);
        bot_front_strobe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each press calls front_strobe. The rest of this class treats front_Strobe as the
                // sign that a front strobe is running.
                mFront_Light.front_strobe();
            }
        });
    }

    private void bot_back_front_light() {
        ImageView bot_front_function= mActivity.findViewById(R.id.bot_flashlight);
        bot_front_function.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Leaving the front light offers an ad, calls return_values, hides the front
                // overlay and clears poup_up. If front_Strobe is still set, front_strobe is called
                // once more, the same call that stop_front_strobo makes.
                adsinterstitial();
                mFront_Light.return_values();
                front.setVisibility(View.INVISIBLE);
                poup_up=false;
                if(front_Strobe){
                    mFront_Light.front_strobe();
                }
            }
        });
    }

    /**
     * Calls front_strobe only while front_Strobe is set, so calling this method with no strobe
     * running does nothing. MainActivity uses it on stop and when closing overlays.
     */
    void stop_front_strobo() {
        if(front_Strobe){
            mFront_Light.front_strobe();
        }
    }

    private void bot_front_light() {
        ImageView front_light = mActivity.findViewById(R.id.front_light);
        front_light.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the front-screen light as an overlay. Setting poup_up makes Back close it
                // instead of leaving.
                mFront_Light.front_light_2();
                front.setVisibility(View.VISIBLE);
                poup_up=true;
            }
        });
    }


    private void bot_Sound() {

        // The icon starts from psom, which MainActivity loaded from the "sound" preference before
        // this constructor ran.
        if (psom){
            botsound.setImageResource(R.drawable.issound);
            System.out.println("not");}
        else {
            botsound.setImageResource(R.drawable.no_sound);
            System.out.println("not");
        }

        botsound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                adsinterstitial();
                // Each press flips psom, swaps the icon and writes the new value under "sound", so
                // the choice survives restarts. An interstitial is offered first.
                if (!psom){
                    psom =true;
                    botsound.setImageResource(R.drawable.issound);
                    SharedPreferences.Editor editor= MainActivity.sharedPref.edit();
                    editor.putBoolean("sound", true);
                    editor.apply();
                }else{
                    psom=false;
                    botsound.setImageResource(R.drawable.no_sound);
                    SharedPreferences.Editor editor= MainActivity.sharedPref.edit();
                    editor.putBoolean("sound", false);
                    editor.apply();
                }
            }
        });
    }
    private void bot_rate() {
        ImageView bot_rate= mActivity.findViewById(R.id.bot_rate);
        bot_rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Other overlays are closed first so that only the rating popup shows. call_rate
                // then sets poup_up again.
                closeAllPop();
                mRate.call_rate();
            }
        });
    }

    private void bot_themes() {
        bot_themes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // closeAllPop runs first, so the panel opens alone and any running front strobe is
                // stopped.
                closeAllPop();
                themes_manager.setVisibility(View.VISIBLE);
                poup_up=true;
            }
        });

        bg1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The second argument 1 saves the choice and offers an ad. closeAllPop then hides
                // the panel and clears poup_up.
                change_theme(1,1);
                closeAllPop();
            }
        });

        bg2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                change_theme(2,1);
                closeAllPop();
            }
        });

        bg3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                change_theme(3,1);
                closeAllPop();
            }
        });

        bg4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                change_theme(4, 1);
                closeAllPop();
            }
        });

        bg5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                change_theme(5, 1);
                closeAllPop();
            }
        });

        bg6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                change_theme(6, 1);
                closeAllPop();
            }
        });

        bg7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                change_theme(7, 1);
                closeAllPop();
            }
        });

        bg8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                change_theme(8, 1);
                closeAllPop();
            }
        });

        bg9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                change_theme(9, 1);
                closeAllPop();
            }
        });
    }

    private void start_theme() {
        // Passing save 0 applies the stored theme at start-up without writing it back or showing
        // an ad.
        change_theme(MainActivity.themeselect,0);
    }

    /**
     * Values 1 to 6 set a colour resource and 7 to 9 a drawable. Any other value leaves the
     * background unchanged, but with save 1 it is still stored. For example, tapping tile 8 loads
     * bg_8, stores 8 under "theme_select" and calls adsinterstitial.
     */
    private void change_theme(int valor,int save) {
        switch (valor){
            case 1:
                bg.setImageResource(R.color.cbg1);
                break;
            case 2:
                bg.setImageResource(R.color.cbg2);
                break;
            case 3:
                bg.setImageResource(R.color.cbg3);
                break;
            case 4:
                bg.setImageResource(R.color.cbg4);
                break;
            case 5:
                bg.setImageResource(R.color.cbg5);
                break;
            case 6:
                bg.setImageResource(R.color.cbg6);
                break;
            case 7:
                bg.setImageResource(R.drawable.bg_7);
                break;
            case 8:
                bg.setImageResource(R.drawable.bg_8);
                break;
            case 9:
                bg.setImageResource(R.drawable.bg_9);
                break;
        }
        if (save==1) {
            save_change_theme(valor);
            adsinterstitial();
        }
    }

    private void save_change_theme(int valor) {
        SharedPreferences.Editor editor= MainActivity.sharedPref.edit();
        editor.putInt("theme_select", valor);
        editor.apply();
    }

    //close Pops==popuprate front light and eth others
    private void closeAllPop() {
        // Takes the same steps as MainActivity.closeAllPop: it hides the front overlay, the rating
        // popup and the theme panel, stops a front strobe and clears poup_up.
        front.setVisibility(View.INVISIBLE);
        if(front_Strobe){
            stop_front_strobo();
        }
        popuprate.setVisibility(View.INVISIBLE);
        themes_manager.setVisibility(View.INVISIBLE);
        poup_up=false;
    }
}
