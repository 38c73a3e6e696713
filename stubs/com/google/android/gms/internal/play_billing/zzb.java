// Stand-in for Play Billing's internal logger (billing services are not rebuilt).
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class zzb {
    /** Logs a warning. */
    public static void zzl(String tag, String message) {
        Log.w(tag, message);
    }
}
