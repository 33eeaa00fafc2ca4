// Stand-in for Google's ads SDK (not served here; an ad service is not rebuilt): only what the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
