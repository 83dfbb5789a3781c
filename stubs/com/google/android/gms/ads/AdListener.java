// Stand-in for Google's ad listener (com.google.android.gms.ads.AdListener). onAdClosed() is called
// when an interstitial closes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
