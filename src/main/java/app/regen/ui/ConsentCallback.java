/*
 * Receives the outcome of a consent form, as reported by ConsentFormDismissListener.
 */
package app.regen.ui;

public interface ConsentCallback {
    void onConsentResult(String id, boolean fallback);
}
