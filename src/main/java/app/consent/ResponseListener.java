package app.consent;

/**
 * Receives how a purchase was handled: 1 acknowledged, 2 signature failed, 3 pending, 4 any other state.
 */
public interface ResponseListener {
    /**
     * Code 4 also covers the case where no purchase was found at all.
     */
    void onResponse(int code);
}
