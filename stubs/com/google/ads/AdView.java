package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/** Stand-in for the ad service's banner (the ad service is not rebuilt here): a grey box of the ad's size once loaded. */
public class AdView extends View {
    private final AdSize size;

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        this.size = size;
    }

    /**
     * Only paints grey; the real AdView fetches an ad from the network.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (size.width * density), widthMeasureSpec),
                resolveSize((int) (size.height * density), heightMeasureSpec));
    }
}
