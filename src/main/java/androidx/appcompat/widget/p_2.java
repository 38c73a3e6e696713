package androidx.appcompat.widget;

/**
 * A one-slot holder that a billing call shares with its callbacks.
 */
public final class p_2 {
    /**
     * Volatile, so a value set on one thread is seen by the callback on another thread.
     */
    public volatile Object f;

    public p_2() {
    }

    public p_2(Object value) {
        this.f = value;
    }

    /** True while the slot is empty. */
    public boolean b() {
        return f == null;
    }
}
