package app.consent;

import androidx.appcompat.widget.p_2;

/**
 * The premium screen's side of the billing calls: the offers found and the purchase state.
 */
public interface ConsentStatusListener {
    /**
     * A holder may still be empty when its product was not found.
     */
    void showProducts(p_2 monthProduct, p_2 yearProduct, p_2 holder);

    void onConsentStatus(BillingState state);

    void onConsentActive();

    void onConsentPending();
}
