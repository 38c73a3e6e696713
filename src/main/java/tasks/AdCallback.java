package tasks;

import android.app.Activity;
import android.widget.Button;

import androidx.recyclerview.widget.RewardedAdHolder;

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.internal.consent_sdk.zzc;

import app.consent.BillingConnector;
import app.consent.BillingState;
import app.consent.ConsentCallback;
import app.consent.ResponseListener;
import app.regen.ui.RewardListener;
import consent.ConsentDismissListener;
import consent.ConsentError;
import consent.ConsentUpdateSuccessListener;

/**
 * Callbacks of the ads consent and the billing calls, by kind:
 * 1 consent info updated (first = Activity, second = the listener the form result goes to),
 * 2 consent form closed (first = the Button that opened it),
 * 4 the rewarded offer answered (first = the holder of the ad, second = Activity),
 * 5, 6 a billing connection (first = its ActivityHelper, second = the client),
 * 7 a purchase acknowledged (second = the ResponseListener),
 * 8 the server's purchase report (second = the ConsentCallback that gets the state).
 */
public final class AdCallback implements ConsentUpdateSuccessListener, ConsentDismissListener, BillingConnector, ConsentCallback {
    public final Object first;
    public final Object second;
    public final int kind;

    public AdCallback(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        // For kind 1: first must be the Activity, second the listener of the form result.
        zzc.loadAndShowConsentFormIfRequired((Activity) first, (ConsentDismissListener) second);
    }

    @Override
    public void onDismissed(ConsentError error) {
        ((Button) first).setEnabled(true);
    }

    /** The rewarded offer: shown when accepted. */
    public void onResult(boolean accepted) {
        RewardedAdHolder holder = (RewardedAdHolder) first;
        Activity activity = (Activity) second;
        // The ad is shown at most once; clearing the holder stops a second show, while a declined
        // offer keeps the ad.
        if (accepted && holder.ad != null) {
            ((RewardedInterstitialAd) holder.ad).show(activity, new RewardListener(activity, 1));
            holder.ad = null;
        }
    }

    @Override
    public void clearCache() {
        ((helpers.ActivityHelper) first).source = null;
        ((com.android.billingclient.api.b_2) second).a();
    }

    /** The acknowledge result (its failure too). */
    public void onFailure(com.android.billingclient.api.g_2 result) {
        ((ResponseListener) second).onResponse(result.a == 0 ? 1 : 4);
    }

    @Override
    public void onStateChanged(BillingState state) {
        ((ConsentCallback) second).onStateChanged(state);
    }

    @Override
    public void onMessage(String message) {
        ((ConsentCallback) second).onMessage(message);
    }
}
