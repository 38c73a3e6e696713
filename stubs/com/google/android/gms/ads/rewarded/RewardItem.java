// Stand-in for AdMob's RewardItem (not served): no reward is ever earned from the stand-in.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
