package androidx.activity;

/**
 * The app's string helpers that the build merged into one class.
 */
public final class c_2 {
    public static String i(String prefix, String rest) {
        return prefix + rest;
    }

    public static String k(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String l(StringBuilder builder, String separator, String last) {
        return builder.append(separator).append(last).toString();
    }

    public static String u(String first, String second) {
        return first + second;
    }

    /** Casts to the unhandled-key listener type, which the app does not have: it always fails. */
    public static void q(Object listener) {
        throw new ClassCastException(String.valueOf(listener));
    }
}
