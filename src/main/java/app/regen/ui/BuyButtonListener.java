/*
 * Click handler that starts a billing connection from the settings screen. It takes the holder's
 * target as the SettingsActivity, shows a progress message, and connects billing with the
 * parameters held in billing.f and the activity's own listener. The new client is then stored on
 * the activity.
 */
package app.regen.ui;

import android.view.View;

import androidx.appcompat.widget.p_2;

import app.consent.BillingUtils;

import com.android.billingclient.api.l_2;
import com.lantanix.regenvorschau.SettingsActivity;

import app.support.StringDecoder;

public final class BuyButtonListener implements View.OnClickListener {

    public final int kind;
    public final ConsentManager holder;
    public final p_2 billing;

    public BuyButtonListener(ConsentManager holder, p_2 billing, final int kind) {
        this.kind = kind;
        this.holder = holder;
        this.billing = billing;
    }

    @Override
    public final void onClick(View v) {
         // Every kind runs the same steps, so the outcome does not depend on kind.
         switch (kind) {
             case 0: {
                 ConsentManager holder = this.holder;

                 // Throws ClassCastException if the holder's target is not a SettingsActivity.
                 SettingsActivity settings = (SettingsActivity) holder.target;

                 String message = StringDecoder.decode("", true, KeyTable.keys);

                 l_2 params = (l_2) billing.f;

                 // Progress is shown before connecting, and the returned client replaces any
                 // client already held in settings.billingClient.
                 settings.showProgress(message);
                 settings.billingClient = BillingUtils.connectBilling(settings, params, settings.billingListener);
                 break;
             }
             default: {
                 ConsentManager holder = this.holder;

                 SettingsActivity settings = (SettingsActivity) holder.target;

                 String message = StringDecoder.decode("", true, KeyTable.keys);

                 l_2 params = (l_2) billing.f;

                 settings.showProgress(message);
                 settings.billingClient = BillingUtils.connectBilling(settings, params, settings.billingListener);
                 break;
             }
        }
    }

}
