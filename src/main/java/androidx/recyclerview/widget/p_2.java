package androidx.recyclerview.widget;

/** Holder of a rewarded ad (b) and whether it was offered already (a). */
public final class p_2 {
    public final int kind;
    public boolean a;
    public Object b;

    public p_2(int kind) {
        this.kind = kind;
    }
}
