package app.functions;

/**
 * Computes a lazy value once.
 */
public interface Initializer {
    /**
     * Returns the value as Object, and callers cast it to the type they expect.
     */
    Object invoke();
}
