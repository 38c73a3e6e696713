// Stand-in for AdMob's LoadAdError (not served): the stand-in only ever reports "no fill" (code 3).
package com.google.android.gms.ads;

public final class LoadAdError {
    public final int code;
    public final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
