/*
 * Load callback for an interstitial: a successful load stores the ad in the given ActivityHelper,
 * and a failed load clears that slot, so the holder reflects only the latest load.
 */
package ads;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import helpers.ActivityHelper;

/** Keeps a loaded interstitial in the holder that the tab listener shows it from. */
public final class InterstitialCallback extends InterstitialAdLoadCallback {
    public final ActivityHelper holder;
    public final Activity activity;
    public final String location;

    public InterstitialCallback(ActivityHelper holder, Activity activity, String location) {
        this.holder = holder;
        this.activity = activity;
        this.location = location;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        holder.interstitialAd = ad;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // A failed load leaves the holder empty, even if an earlier ad was stored there.
        holder.interstitialAd = null;
    }
}
