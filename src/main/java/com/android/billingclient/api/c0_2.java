package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.consent_sdk.zzc;

import app.regen.ui.AdsInitListener;
import app.result.Failure;
import consent.ConsentDismissListener;

/** The app's merged static helpers: ads consent and start, place labels, result failures. */
public class c0_2 {
    /** The Mobile Ads SDK has been initialised. */
    public static boolean e;

    public c0_2() {
    }

    /** Consent allows ads to be requested. */
    public static boolean G(Context context) {
        return zzc.zza(context).zzb().canRequestAds();
    }

    /** Starts the Mobile Ads SDK once. */
    public static void initializeAds(Activity activity) {
        // The flag is set right after the call, so later calls skip initialisation even while it
        // is still running.
        if (!e) {
            MobileAds.initialize(activity, new AdsInitListener());
            e = true;
        }
    }

    /** The user must be offered the privacy options (a consent already given can be changed). */
    public static boolean isPrivacyOptionsRequired(Context context) {
        return zzc.zza(context).zzb().getPrivacyOptionsRequirementStatus() == 2;
    }

    /** Shows the privacy options form when required, else the consent form when required; the listener hears when it is closed. */
    public static void showConsentForm(Activity activity, ConsentDismissListener listener) {
        // The privacy options form takes precedence over the consent form.
        if (isPrivacyOptionsRequired(activity)) {
            zzc.showPrivacyOptionsForm(activity, listener);
        } else {
            zzc.loadAndShowConsentFormIfRequired(activity, listener);
        }
    }

    /** A place label without surrounding blanks; null stays null. */
    public static String trimLabel(String label) {
        return label == null ? null : label.trim();
    }

    public static Object createFailure(Throwable exception) {
        // Wraps the exception in a Failure, returned as a plain Object.
        return new Failure(exception);
    }
}
