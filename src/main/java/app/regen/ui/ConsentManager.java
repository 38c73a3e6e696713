/*
 * Receives consent and billing events for the settings screen, with the int type choosing how some
 * callbacks behave. The Context constructor fixes type 4 and takes its target from
 * zzc.zza(context).zzb(), which requestConsent uses to request a consent info update. The status
 * callbacks set the screen's billing state, then either refresh its content or, when the state is
 * not Active, start a billing client. showProducts builds the month and year purchase buttons for
 * type 1 and otherwise updates the product already held. onConsentError shows the message behind a
 * prefix, flagged as failure for types 0 and 1 and as success for type 2.
 */
package app.regen.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.consent.BillingState;
import app.consent.BillingUtils;
import app.consent.ConsentErrorListener;
import app.consent.ConsentStatusListener;
import tasks.AdCallback;
import com.lantanix.regenvorschau.R;
import com.lantanix.regenvorschau.SettingsActivity;
import com.google.android.gms.internal.consent_sdk.zzc;
import com.google.android.gms.internal.consent_sdk.zzl;
import consentparams.ConsentRequest;
import consentparams.ConsentRequestBuilder;
import consentparams.DebugSettings;
import consentparams.DebugSettingsBuilder;
import app.support.StringDecoder;

public final class ConsentManager
implements ConsentErrorListener,
ConsentStatusListener {
    public final Object target;
    /**
     * Selects the branch in showProducts and onConsentError; the Context constructor sets it to 4,
     * which both methods handle in their default branch.
     */
    public final int type;
    public static ConsentManager instance;

    public ConsentManager(SettingsActivity settingsActivity, int type) {
        this.type = type;
        this.target = settingsActivity;
    }

    public ConsentManager(Context context) {
        this.type = 4;
        this.target = zzc.zza(context).zzb();
    }

    /**
     * Only works on an instance built by the Context constructor, because target is cast to zzl
     * here. The same listener is handed to both the AdCallback and the TransportBackend passed
     * with the request.
     */
    public final void requestConsent(Activity activity, ConsentDoneListener listener) {
        DebugSettingsBuilder debugSettingsBuilder = new DebugSettingsBuilder(activity);
        debugSettingsBuilder.testDeviceIds.add("");
        DebugSettings debugSettings = debugSettingsBuilder.build();
        ConsentRequestBuilder requestBuilder = new ConsentRequestBuilder();
        requestBuilder.debugSettings = debugSettings;
        ConsentRequest request = new ConsentRequest(requestBuilder);
        ((zzl)this.target).requestConsentInfoUpdate(activity, request, new AdCallback(activity, listener, 1), new TransportBackend(listener, 0));
    }

    @Override
    public final void showProducts(androidx.appcompat.widget.p_2 monthProduct, androidx.appcompat.widget.p_2 yearProduct, androidx.appcompat.widget.p_2 holder) {
        switch (this.type) {
            case 1: {
                SettingsActivity activity = (SettingsActivity)this.target;
                // The holder is saved first so that the default branch of later calls can write
                // into it.
                activity.billingHolder = holder;
                activity.productContainer.removeAllViews();
                View.inflate(activity, R.layout.iab_action, activity.productContainer);
                Button monthButton = (Button)activity.findViewById(R.id.btnActionMonth);
                // Each product's buy and try buttons are hidden when its b() returns true and
                // shown otherwise.
                monthButton.setVisibility(monthProduct.b() ? View.GONE : View.VISIBLE);
                activity.findViewById(R.id.btnTryMonth).setVisibility(monthProduct.b() ? View.GONE : View.VISIBLE);
                int[] keys = KeyTable.keys;
                monthButton.setText(StringDecoder.decode("", true, keys));
                monthButton.setOnClickListener(new BuyButtonListener(this, monthProduct, 0));
                Button yearButton = (Button)activity.findViewById(R.id.btnActionYear);
                yearButton.setVisibility(yearProduct.b() ? View.GONE : View.VISIBLE);
                activity.findViewById(R.id.btnTryYear).setVisibility(!yearProduct.b() ? View.VISIBLE : View.GONE);
                yearButton.setText(StringDecoder.decode("", true, keys));
                yearButton.setOnClickListener(new BuyButtonListener(this, yearProduct, 1));
                activity.setBusy(true);
                return;
            }
            default: {
                // Any type other than 1 only copies a non-null holder.f into the activity's
                // holder, which must already be set, as the type 1 branch does; a null value
                // changes nothing.
                Object product = holder.f;
                if (product != null) {
                    SettingsActivity activity = (SettingsActivity)this.target;
                    activity.billingHolder.f = (com.android.billingclient.api.l_2)product;
                    activity.setBusy(true);
                }
                return;
            }
        }
    }

    @Override
    public final void onConsentStatus(BillingState billingState) {
        SettingsActivity activity = (SettingsActivity)this.target;
        activity.setBillingState(billingState);
        // Any state other than Active shows progress and creates a billing client with the
        // activity's clientListener, stored in settingsHolder, instead of refreshing the content.
        if (billingState != BillingState.Active) {
            activity.showProgress(StringDecoder.decode("", true, KeyTable.keys));
            activity.settingsHolder = BillingUtils.createClient(activity, activity.clientListener);
            return;
        }
        activity.refreshContent();
    }

    @Override
    public final void onConsentActive() {
        SettingsActivity activity = (SettingsActivity)this.target;
        activity.setBillingState(BillingState.Active);
        activity.refreshContent();
    }

    @Override
    public final void onConsentPending() {
        SettingsActivity activity = (SettingsActivity)this.target;
        activity.setBillingState(BillingState.Pending);
        activity.refreshContent();
    }

    @Override
    public final void onConsentError(String message) {
        switch (this.type) {
            case 0: {
                // BillingUtils.loadState runs before the static BillingUtils.billingState is read,
                // and that value is then applied to the screen.
                BillingUtils.loadState((SettingsActivity)this.target);
                BillingState billingState = BillingUtils.billingState;
                ((SettingsActivity)this.target).setBillingState(billingState);
                SettingsActivity.showResult((SettingsActivity)this.target, false, StringDecoder.decode("", true, KeyTable.keys) + message);
                return;
            }
            case 1: {
                SettingsActivity.showResult((SettingsActivity)this.target, false, StringDecoder.decode("", true, KeyTable.keys) + message);
                return;
            }
            case 2: {
                // Passes true as the success flag, the same value onCodeResult passes for a
                // successful code.
                SettingsActivity.showResult((SettingsActivity)this.target, true, StringDecoder.decode("", true, KeyTable.keys) + message);
                return;
            }
            default: {
                return;
            }
        }
    }
}
