/*
 * Keeps one banner and one interstitial ad in static fields, so they are shared across the whole
 * process, and places or swaps between them on request. createBanner must run first: it stores the
 * activity, builds both ads, starts their loads and returns the hidden banner for the caller to
 * add to a layout. Each showX method passes one horizontal and one vertical RelativeLayout rule to
 * show, which may display the interstitial instead. releaseBanner drops all three references,
 * after which show and hideBanner do nothing until createBanner runs again.
 */
package com.talvovex.artemistest;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.util.Random;

public class AdManager {
    private static AdView banner = null;
    private static InterstitialAd interstitial = null;

    /**
     * Counts interstitials shown since the class loaded; neither createBanner nor releaseBanner
     * resets it, so the cap of 5 applies for as long as the class stays loaded.
     */
    private static int interstitialShowCount = 0;
    private static Activity activity;

    public static View createBanner(Activity act) {
        activity = act;
        banner = new AdView(activity, AdSize.BANNER, "YOUR_BANNER_AD_UNIT_ID");
        banner.loadAd(new AdRequest());
        // Starts hidden, and show makes it visible once it has been placed.
        banner.setVisibility(View.GONE);

        interstitial = new InterstitialAd(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitial.loadAd(new AdRequest());
        return banner;
    }

    public static void showTopLeft() {
        show(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP);
    }

    /**
     * Shows the interstitial now and then (at most 5 times), otherwise shows the
     * banner aligned by the two given RelativeLayout rules.
     */
    private static void show(int horAttr, int verAttr) {
        // nextInt(100) returns 0 to 99, and the <= 60 test passes for 61 of those values, so each
        // call tries the interstitial about 61% of the time until 5 have been shown. An
        // interstitial that has not finished loading falls through to the banner.
        if (interstitialShowCount < 5
                && new Random(System.currentTimeMillis()).nextInt(100) <= 60
                && interstitial != null && interstitial.isReady()) {
            interstitialShowCount++;
            interstitial.show();
        } else {
            if (banner != null) {
                banner.setVisibility(View.VISIBLE);
                // New layout params are built on every call, so rules from an earlier position
                // never carry over to the next one.
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                p.addRule(horAttr, RelativeLayout.TRUE);
                p.addRule(verAttr, RelativeLayout.TRUE);
                banner.setLayoutParams(p);
            }
        }
    }

    public static void showTopRight() {
        show(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP);
    }

    public static void showBottomLeft() {
        show(RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    public static void showBottomRight() {
        show(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    public static void showTopCenter() {
        show(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_TOP);
    }

    public static void showBottomCenter() {
        show(RelativeLayout.CENTER_HORIZONTAL,
                RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    public static void showRightCenter() {
        show(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);
    }

    public static void hideBanner() {
        if (banner != null) {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Only clears the references and does not destroy the ads; a later createBanner builds new
     * ones.
     */
    public static void releaseBanner() {
        banner = null;
        interstitial = null;
        activity = null;
    }
}
