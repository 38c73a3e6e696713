/*
 * Carries either reply bytes or an error text; each constructor sets one and leaves the other
 * null, so callers check data for null to detect success.
 */
package com.lantanix.regenvorschau.showforecast;

public final class ResultHolder {

    public final String errorMessage;
    public final byte[] data;

    public ResultHolder(final String message) {

        errorMessage = message;
        data = null;
    }

    public ResultHolder(final byte[] data) {

        this.data = data;
        errorMessage = null;
    }
}
