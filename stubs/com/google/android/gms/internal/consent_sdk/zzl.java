// Stand-in for UMP's ConsentInformation (consent SDK, not served): an info update succeeds with consent not required.
// Consent status: 0 unknown, 1 not required, 2 required, 3 obtained; privacy options: 0 unknown, 1 not required, 2 required.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import consent.ConsentUpdateFailureListener;
import consent.ConsentUpdateSuccessListener;
import consentparams.ConsentRequest;

public final class zzl {
    int consentStatus;
    int privacyOptionsStatus;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequest request,
            ConsentUpdateSuccessListener success, ConsentUpdateFailureListener failure) {
        // Succeeds at once here; UMP asks its server and may fail.
        consentStatus = 1;
        privacyOptionsStatus = 1;
        success.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public int getPrivacyOptionsRequirementStatus() {
        return privacyOptionsStatus;
    }

    public boolean canRequestAds() {
        return consentStatus == 1 || consentStatus == 3;
    }
}
