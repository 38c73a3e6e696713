/*
 * Holds a constant default message decoded through StringDecoder, in a ValueWrapper subclass whose
 * constructor passes null for both arguments.
 */
package app.consent;

import app.regen.ui.KeyTable;
import app.regen.ui.ValueWrapper;
import app.support.StringDecoder;

public final class BillingBase extends ValueWrapper {
    protected BillingBase() {
        super(null, null);
    }

    public static final String DEFAULT_MESSAGE =
            StringDecoder.decode("heyb,ng`ynlrz-unif/V026IjfmedfIi|Tn`e", true, KeyTable.keys);
}
