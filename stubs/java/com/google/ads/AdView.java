/*
 * Stand-in for the Google AdMob SDK's banner AdView (the ad service is not rebuilt here): a plain
 * grey view of the ad's size. Loading logs the unit and size under the tag "AdView".
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    private final AdSize mAdSize;
    private final String mAdUnitId;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        mAdSize = adSize;
        mAdUnitId = adUnitId;
        setBackgroundColor(Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(mAdSize.getWidth() * density),
                Math.round(mAdSize.getHeight() * density));
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd " + mAdUnitId + " " + mAdSize);
    }

    public void destroy() {
        Log.i("AdView", "destroy " + mAdUnitId);
    }
}
