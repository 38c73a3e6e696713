package app.consent;

/**
 * Receives the text of a billing error.
 */
public interface ErrorCallback {
    /**
     * ConsentCallback extends this, so its implementers take errors here too.
     */
    void onMessage(String message);
}
