package androidx.fragment.app;

/**
 * The app's helpers for enums the build turned into ints: the value is the ordinal plus one, 0 is null.
 */
public final class d1_2 {
    /**
     * For example, 3 gives ordinal 2, and 0 stands for null and throws.
     */
    public static int e(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    public static boolean d(int first, int second) {
        return first == second;
    }
}
