package androidx.activity.result;

/** The series of one forecast: minutes per step, intensity and probability (percent) per step. */
public final class g_2 {
    public final int a;
    public final int[] c;
    public final int[] d;

    public g_2(int a, int[] c, int[] d) {
        this.a = a;
        this.c = c;
        this.d = d;
    }
}
