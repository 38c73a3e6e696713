/*
 * Handles the closing of a consent form. Its behavior depends on kind, and each constructor sets
 * kind together with the type it stores in target. Kind 0 reports to a ConsentCallback: an empty
 * id with true when there was no error, otherwise the error message with false. Kind 1 writes the
 * consent status under ACS on every dismissal, whether or not there was an error. Both kinds start
 * the ads only when there was no error and c0_2.G returns true for the activity.
 */
package app.regen.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.d1_2;

import com.android.billingclient.api.c0_2;
import com.google.android.gms.internal.consent_sdk.zzc;

import consent.ConsentDismissListener;
import consent.ConsentError;

/**
 * Kind 0 passes the consent outcome to a ConsentCallback; kind 1 stores the consent status and
 * then starts the ads.
 */
public final class ConsentFormDismissListener implements ConsentDismissListener {
    public final int kind;
    public final Activity activity;
    /**
     * Holds either a ConsentCallback or a RewardListener; onDismissed casts it according to kind,
     * so the two must match.
     */
    public final Object target;

    public ConsentFormDismissListener(Activity activity, RewardListener rewardListener) {
        this.kind = 1;
        this.activity = activity;
        this.target = rewardListener;
    }

    @Override
    public final void onDismissed(ConsentError error) {
        Activity activity = this.activity;
        Object target = this.target;
        // Any kind other than 0 takes the RewardListener path.
        switch (this.kind) {
            case 0:
                {
                    ConsentCallback consentCallback = (ConsentCallback) target;
                    if (error == null) {
                        consentCallback.onConsentResult("", true);
                        if (c0_2.G(activity)) {
                            c0_2.initializeAds(activity);
                        }
                    } else {
                        consentCallback.onConsentResult(error.message, false);
                    }
                    return;
                }
            default:
                {
                    RewardListener rewardListener = (RewardListener) target;
                    SharedPreferences.Editor editor = activity.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
                    // Stores 1 if consent is required, otherwise 2 if it was obtained,
                    // otherwise 0.
                    int status = zzc.zza(activity).zzb().getConsentStatus();
                    editor.putInt("ACS", !d1_2.d(status, 2) ? d1_2.d(status, 3) ? 2 : 0 : 1);
                    editor.apply();
                    if (error == null) {
                        // Ads start on the RewardListener's activity; when
                        // RewardListener.onDismissed creates this listener, that is the same
                        // activity as this.activity.
                        Activity rewardActivity = rewardListener.activity;
                        if (c0_2.G(rewardActivity)) {
                            c0_2.initializeAds(rewardActivity);
                        }
                    }
                    return;
                }
        }
    }

    public ConsentFormDismissListener(Activity activity, ConsentCallback consentCallback) {
        this.kind = 0;
        this.target = consentCallback;
        this.activity = activity;
    }
}
