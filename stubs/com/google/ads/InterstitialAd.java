package com.google.ads;

import android.app.Activity;

/** Stand-in for the ad service's full-screen ad (the ad service is not rebuilt here): ready once loaded, used up when shown. */
public class InterstitialAd {
    private boolean ready;

    public InterstitialAd(Activity activity, String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Displays nothing, unlike the real full-screen ad.
     */
    public void show() {
        ready = false;
    }
}
