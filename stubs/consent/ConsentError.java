// Stand-in for UMP's FormError (consent SDK, not served), under the name the app uses.
package consent;

public final class ConsentError {
    public final String message;

    public ConsentError(String message) {
        this.message = message;
    }
}
