package androidx.activity;

/**
 * The app's string helpers.
 */
public final class StringHelpers {
    public static String concat(String prefix, String rest) {
        return prefix + rest;
    }

    /**
     * For example, a builder holding "a" with 5 and "px" gives "a5px", and the builder keeps the
     * appended text.
     */
    public static String appendToString(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String appendToString(StringBuilder builder, String separator, String last) {
        return builder.append(separator).append(last).toString();
    }

    /** Casts to the unhandled-key listener type, which the app does not have: it always fails. */
    public static void failCastToKeyListener(Object listener) {
        // The message is the listener's text, which is "null" for a null listener.
        throw new ClassCastException(String.valueOf(listener));
    }
}
