package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's entry point: there is no ad server here, so there is nothing to
 * initialise.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
