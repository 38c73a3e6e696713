package androidx.recyclerview.widget;

/** Holder of a rewarded ad and whether it was offered already. */
public final class RewardedAdHolder {
    public final int kind;
    /**
     * Both start empty: not offered yet, and no ad.
     */
    public boolean offered;
    public Object ad;

    public RewardedAdHolder(int kind) {
        this.kind = kind;
    }
}
