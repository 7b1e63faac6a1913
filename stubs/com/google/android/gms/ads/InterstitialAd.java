package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for a full-screen ad: there is no ad server here, so no ad ever loads, isLoaded()
 * answers false and show() shows nothing.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
