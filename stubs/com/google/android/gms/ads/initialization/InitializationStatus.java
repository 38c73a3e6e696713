// Stand-in for AdMob's InitializationStatus (not served).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
