package app.result;

/**
 * Marks a lazy value that has not been computed yet.
 */
public final class Uninitialized {
    /**
     * A shared marker. Compare against this instance by reference.
     */
    public static final Uninitialized INSTANCE = new Uninitialized();
}
