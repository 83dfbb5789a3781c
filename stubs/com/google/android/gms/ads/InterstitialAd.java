// Stand-in for Google's interstitial ad (com.google.android.gms.ads.InterstitialAd). The ad service
// is not rebuilt: a load succeeds at once, and show() displays nothing, marks the ad used and tells
// the listener that it closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Tells the listener the ad closed even when nothing was loaded, unlike the library class,
     * which shows nothing then.
     */
    public void show() {
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
