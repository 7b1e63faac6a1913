package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener: no ad ever loads here, so no event is ever raised.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
