// Stand-in for Google's ads SDK (not served here; an ad service is not rebuilt): a plain view that
// shows no ad; loadAd tells the listener the ad has loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    public void loadAd(AdRequest request) {
        // Reports the ad as loaded at once, on the calling thread; the SDK loads over the network,
        // asynchronously.
        if (listener != null) listener.onAdLoaded();
    }
}
