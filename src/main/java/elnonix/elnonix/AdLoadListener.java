package elnonix.elnonix;

import com.google.android.gms.ads.AdListener;

/**
 * Whenever the ad closes, asks the activity to load another ad.
 */
class AdLoadListener extends AdListener {
    final MainActivity activity;

    AdLoadListener(MainActivity activity){
        this.activity=activity;
    }

    @Override
    public void onAdClosed() {
        activity.loadAd();
    }
}
