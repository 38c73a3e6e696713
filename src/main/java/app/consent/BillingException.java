/*
 * Checked exception that carries only a message, passed to Exception.
 */
package app.consent;

public final class BillingException extends Exception {
    public BillingException(String message) {
        super(message);
    }
}
