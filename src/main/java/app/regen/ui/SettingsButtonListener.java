/*
 * Click handler for settings buttons, chosen by kind. Kind 0 shows progress and starts a billing
 * connection for the held product, kinds 1 and 2 hide the progress, and any other kind dismisses
 * an AlertDialog.
 */
package app.regen.ui;

import android.app.AlertDialog;
import android.view.View;

import app.consent.BillingUtils;
import com.lantanix.regenvorschau.SettingsActivity;
import app.support.StringDecoder;

public final class SettingsButtonListener
implements View.OnClickListener {
    /**
     * Holds the SettingsActivity for kinds 0 to 2 and an AlertDialog for any other kind; a
     * mismatch fails the cast in onClick.
     */
    public final Object activityHelper;
    public final int kind;

    public SettingsButtonListener(Object activityHelper, int kind) {
        this.kind = kind;
        this.activityHelper = activityHelper;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                SettingsActivity activity = (SettingsActivity)this.activityHelper;
                activity.showProgress(StringDecoder.decode("", true, KeyTable.keys));
                // The new client is stored on the activity, overwriting any earlier reference, and
                // reports through the activity's billingListener.
                activity.billingClient = BillingUtils.connectBilling(activity, (com.android.billingclient.api.l_2)activity.billingHolder.f, activity.billingListener);
                return;
            }
            case 1: {
                ((SettingsActivity)this.activityHelper).hideProgress();
                return;
            }
            case 2: {
                ((SettingsActivity)this.activityHelper).hideProgress();
                return;
            }
            default: {
                ((AlertDialog)this.activityHelper).dismiss();
                return;
            }
        }
    }
}
