package androidx.recyclerview.widget;

/** A wind particle: position a (x), b (y) in screen px and the frames e it has left to live. */
public final class b1_2 {
    public float a;
    public float b;
    public int e;
}
