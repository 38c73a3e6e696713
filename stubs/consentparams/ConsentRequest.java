// Stand-in for UMP's ConsentRequestParameters (consent SDK, not served).
package consentparams;

public final class ConsentRequest {
    public final DebugSettings debugSettings;

    public ConsentRequest(ConsentRequestBuilder builder) {
        this.debugSettings = builder.debugSettings;
    }
}
