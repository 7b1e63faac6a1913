/*
 * Drives the rating prompt. call_rate shows the popup, fills the five stars one at a time on a
 * Handler, starts a fading finger hint and attaches the star listeners: star 5 opens the app's
 * store page, stars 1 to 4 just close the popup, and every star stops future prompts. rateappcall,
 * invoked on each counted on/off tap, counts uses in MainActivity.rateapp and the "rateapp"
 * preference and opens the prompt once the count reaches 6. Both depend on MainActivity.sharedPref
 * being loaded.
 */
package com.mitevia.flashlight.led;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

class rate {
    private Activity mActivity;
    /**
     * Package-private so that MainActivity.closeAllPop can hide it.
     */
    View popuprate;

    rate(Activity _Activity, View _popuprate){

        mActivity = _Activity;
        popuprate =_popuprate;

    }

    void call_rate(){
        popuprate.setVisibility(View.VISIBLE);
        MainActivity.poup_up =true;
        final Handler handler = new Handler();
        // The first run comes after 350 ms. Each run with count 1 to 5 fills that star and reposts
        // itself 350 ms later, so the stars fill at 350, 700, 1050, 1400 and 1750 ms. The sixth
        // run, at 2100 ms, ends the chain.
        handler.postDelayed(new Runnable() {
            int count = 0;
            @Override
            public void run() {
                count = count+1;
                if(count <6){
                    handler.postDelayed(this, 350);
                    if(count == 1) {
                        ImageView star1 = mActivity.findViewById(R.id.star1);
                        star1.setImageResource(R.drawable.ic_star_black_24dp);
                    }
                    if(count == 2) {
                        ImageView star2 = mActivity.findViewById(R.id.star2);
                        star2.setImageResource(R.drawable.ic_star_black_24dp);
                    }
                    if(count == 3) {
                        ImageView star3 = mActivity.findViewById(R.id.star3);
                        star3.setImageResource(R.drawable.ic_star_black_24dp);
                    }
                    if(count == 4) {
                        ImageView star4 = mActivity.findViewById(R.id.star4);
                        star4.setImageResource(R.drawable.ic_star_black_24dp);
                    }
                    if(count == 5) {
                        ImageView star5 = mActivity.findViewById(R.id.star5);
                        star5.setImageResource(R.drawable.ic_star_black_24dp);
                    }
                } else {
                    handler.removeCallbacks(this);
                }
            }
        }, 350);

            // The finger hint is made visible and given fade animations that repeat without end.
            final ImageView finger = mActivity.findViewById(R.id.finger);
        finger.setVisibility(View.VISIBLE);
        final AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
        AlphaAnimation animation2 = new AlphaAnimation(1.0f, 0.0f);
        finger.setAnimation(animation1);
        finger.setAnimation(animation2);
        animation1.setDuration(250);
        animation2.setDuration(600);
        // animation2 starts after 0 + 800 + 600 = 1400 ms.
        animation2.setStartOffset(animation1.getStartOffset() + 800 + 600);
        animation1.setRepeatCount(Animation.INFINITE);
        animation2.setRepeatCount(Animation.INFINITE);



        ImageView star1 = mActivity.findViewById(R.id.star1);
        ImageView star2 = mActivity.findViewById(R.id.star2);
        ImageView star3 = mActivity.findViewById(R.id.star3);
        ImageView star4 = mActivity.findViewById(R.id.star4);
        ImageView star5 = mActivity.findViewById(R.id.star5);

        star5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The market: scheme targets the store app. If no activity handles it, the same
                // details page is opened over http instead. Then the popup closes and future
                // prompts stop.
                Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    mActivity.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mActivity.getPackageName())));
                }
                popuprate.setVisibility(View.INVISIBLE);
                MainActivity.poup_up = false;
                ratestop();
            }
        });
        // Stars 1 to 4 all behave the same way: they log, stop future prompts, close the popup and
        // clear poup_up.
        star1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                System.out.println("1 star clicked");
                ratestop();
                popuprate.setVisibility(View.INVISIBLE);
                MainActivity.poup_up = false;
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                System.out.println("2 star clicked");
                ratestop();
                popuprate.setVisibility(View.INVISIBLE);
                MainActivity.poup_up = false;
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                System.out.println("3 star clicked");
                ratestop();
                popuprate.setVisibility(View.INVISIBLE);
                MainActivity.poup_up = false;
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                System.out.println("4 star clicked");
                ratestop();
                popuprate.setVisibility(View.INVISIBLE);
                MainActivity.poup_up = false;
            }
        });
    }

    private void ratestop() {
        // Same steps as MainActivity.ratestop: it writes -1 both in memory and in the "rateapp"
        // preference, and rateappcall treats -1 as off.
        MainActivity.rateapp =-1;
        SharedPreferences.Editor editor= MainActivity.sharedPref.edit();
        editor.putInt("rateapp", -1);
        editor.apply();
    }
    void rateappcall() {
        // Negative counts are skipped, so nothing more is counted after ratestop. For example,
        // with 5 stored, one tap makes 6, which is saved, opens the popup and is then replaced by
        // -1.
        if (MainActivity.rateapp>=0){
            MainActivity.rateapp++;
            SharedPreferences.Editor editor= MainActivity.sharedPref.edit();
            editor.putInt("rateapp", MainActivity.rateapp);
            editor.apply();
            if (MainActivity.rateapp >=6){
                call_rate();
                ratestop();
            }
        }
    }
}
