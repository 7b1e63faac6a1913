package com.google.android.gms.ads;

/**
 * Stand-in for an ad request: it carries nothing, as there is no ad server here to send it to.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
