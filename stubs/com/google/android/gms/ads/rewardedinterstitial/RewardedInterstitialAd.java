// Stand-in for AdMob's RewardedInterstitialAd (not served): the stand-in never loads one.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;

import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedInterstitialAd {
    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
