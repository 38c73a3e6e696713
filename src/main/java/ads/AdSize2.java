package ads;

/** The kind of ad an opened-ad report names; ServerTask sends ordinal + 1. */
public enum AdSize2 {
    Banner,
    Interstitial,
    RewardedInterstitial,
    Rewarded
}
