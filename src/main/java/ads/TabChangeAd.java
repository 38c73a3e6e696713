package ads;

/** What the tab screen does at the next tab change; ShowForecastTabListener reads the ordinal. */
public enum TabChangeAd {
    /**
     * Read by ordinal, so reordering changes what a stored state means.
     */
    None,
    BuyPremiumHint,
    RewardedOffer,
    NormalInterstitial
}
