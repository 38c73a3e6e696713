// Stand-in for UMP's entry point (consent SDK, not served; zza(ctx).zzb() = getConsentInformation): one consent
// information per process, and the forms, which are dismissed at once without error (no form is ever required).
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.content.Context;

import consent.ConsentDismissListener;

public final class zzc {
    static final zzc instance = new zzc();
    final zzl information = new zzl();

    public static zzc zza(Context context) {
        return instance;
    }

    public zzl zzb() {
        return information;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentDismissListener listener) {
        listener.onDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentDismissListener listener) {
        listener.onDismissed(null);
    }
}
