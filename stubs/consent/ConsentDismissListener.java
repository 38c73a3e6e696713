// Stand-in for UMP's OnConsentFormDismissedListener (consent SDK, not served); error is null on success.
package consent;

public interface ConsentDismissListener {
    void onDismissed(ConsentError error);
}
