/*
 * Passes a message and a data object straight to ValueWrapper.
 */
package app.consent;

import app.regen.ui.ValueWrapper;

public final class BillingDataException extends ValueWrapper {
    public BillingDataException(String message, Object data) {
        super(message, data);
    }
}
