package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.consent_sdk.zzc;

import app.regen.ui.AdsInitListener;
import app.result.Failure;
import consent.ConsentDismissListener;

/** The app's merged static helpers: ads consent and start, place labels, result failures, transport logging. */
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
    public static void Q(Activity activity) {
        if (!e) {
            MobileAds.initialize(activity, new AdsInitListener());
            e = true;
        }
    }

    /** The user must be offered the privacy options (a consent already given can be changed). */
    public static boolean a(Context context) {
        return zzc.zza(context).zzb().getPrivacyOptionsRequirementStatus() == 2;
    }

    /** Shows the privacy options form when required, else the consent form when required; the listener hears when it is closed. */
    public static void H(Activity activity, ConsentDismissListener listener) {
        if (a(activity)) {
            zzc.showPrivacyOptionsForm(activity, listener);
        } else {
            zzc.loadAndShowConsentFormIfRequired(activity, listener);
        }
    }

    /** A place label without surrounding blanks; null stays null. */
    public static String E(String label) {
        return label == null ? null : label.trim();
    }

    public static Object p(Throwable exception) {
        return new Failure(exception);
    }

    public static void b(Throwable exception, Throwable suppressed) {
        if (exception != suppressed) {
            exception.addSuppressed(suppressed);
        }
    }

    public static String v(String tag) {
        return "TRuntime." + tag;
    }

    public static void r(String tag, String message, Throwable error) {
        Log.e(v(tag), message, error);
    }

    public static void q(String tag, String message, Object arg) {
        String logTag = v(tag);
        if (Log.isLoggable(logTag, Log.DEBUG)) {
            Log.d(logTag, String.format(message, arg));
        }
    }
}
