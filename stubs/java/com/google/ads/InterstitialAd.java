/*
 * Stand-in for the Google AdMob SDK's InterstitialAd (the ad service is not rebuilt here): loading
 * makes it ready at once, and showing logs the unit under the tag "InterstitialAd".
 */
package com.google.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd {

    private final String mAdUnitId;
    private boolean mReady;

    public InterstitialAd(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        mReady = true;
    }

    public boolean isReady() {
        return mReady;
    }

    public void show() {
        Log.i("InterstitialAd", "show " + mAdUnitId);
    }
}
