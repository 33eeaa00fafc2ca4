// Stand-in for Google's ads SDK (not served here; an ad service is not rebuilt): loadAd marks the ad
// loaded and tells the listener; show() shows nothing and only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Only logs the unit ID, which AdsTest matches; the SDK shows the loaded ad full-screen.
     */
    public void show() {
        Log.i("InterstitialAd", "shown " + adUnitId);
    }
}
