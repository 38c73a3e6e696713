package app.consent;

/**
 * The premium screen's side of a failed billing call.
 */
public interface ConsentErrorListener {
    /**
     * Gets the text to show for the failed call.
     */
    void onConsentError(String message);
}
