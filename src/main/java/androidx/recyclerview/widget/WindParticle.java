package androidx.recyclerview.widget;

/** A wind particle: its position in screen px and the frames it has left to live. */
public final class WindParticle {
    public float x;
    public float y;
    /**
     * All fields start at 0 until they are set.
     */
    public int framesLeft;
}
