// Stand-in for UMP's ConsentRequestParameters.Builder (consent SDK, not served).
package consentparams;

public final class ConsentRequestBuilder {
    public DebugSettings debugSettings;
}
