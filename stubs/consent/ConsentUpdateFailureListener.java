// Stand-in for UMP's OnConsentInfoUpdateFailureListener (consent SDK, not served).
package consent;

public interface ConsentUpdateFailureListener {
    void onConsentInfoUpdateFailure(ConsentError error);
}
