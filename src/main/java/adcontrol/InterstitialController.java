package adcontrol;

/** The tab screen's ad plan: what to do at the next tab change (state, an ads.TabChangeAd) and the holders it uses. */
public final class InterstitialController {
    public Object rewardedAdHolder;
    public Object interstitialHolder;
    /**
     * Holds a TabChangeAd that is read by ordinal, so the enum's order matters.
     */
    public Object state;
    public Object activity;
}
