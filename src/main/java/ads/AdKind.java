package ads;

/** The kind of ad an opened-ad report names; ServerTask sends ordinal + 1. */
public enum AdKind {
    /**
     * The order is sent as ordinal + 1, so new kinds go at the end.
     */
    Banner,
    Interstitial,
    RewardedInterstitial,
    Rewarded
}
