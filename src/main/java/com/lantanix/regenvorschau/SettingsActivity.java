package com.lantanix.regenvorschau;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.p_2;

import app.consent.BillingConnector;
import app.consent.BillingState;
import app.consent.BillingUtils;
import app.regen.ui.ConsentManager;
import app.regen.ui.SettingsClickListener;

/**
 * The premium screen: the premium state, the month and year offers that the billing client reports, the unlock
 * code and the subscription page. Its billing connections end when it closes.
 */
public class SettingsActivity extends Activity {
    /** The one-time product's details (f). */
    public p_2 billingHolder = new p_2();
    /**
     * Holds the offer views; hidden while premium is active.
     */
    public ViewGroup productContainer;
    /** The connection that found the offers. */
    public BillingConnector settingsHolder;
    /** The connection of the last purchase flow. */
    public BillingConnector billingClient;
    /** Shows the offers (ConsentManager type 1). */
    public ConsentManager clientListener;
    /** Hears how a purchase ended (ConsentManager type 0). */
    public ConsentManager billingListener;
    /**
     * Starts Inactive; refreshContent hides the offers and unlock code only when this is Active.
     */
    public BillingState billingState = BillingState.Inactive;
    public TextView stateView;
    public TextView messageView;
    public ProgressBar busyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        productContainer = findViewById(R.id.layoutProducts);
        stateView = findViewById(R.id.txtPremiumState);
        messageView = findViewById(R.id.txtPremiumMessage);
        busyView = findViewById(R.id.progressBusy);
        findViewById(R.id.buttonFreischaltcode).setOnClickListener(new SettingsClickListener(this, this, 0));
        clientListener = new ConsentManager(this, 1);
        billingListener = new ConsentManager(this, 0);
        // The stored state is loaded first so the listener starts from it rather than from
        // Inactive.
        BillingUtils.loadState(this);
        billingListener.onConsentStatus(BillingUtils.billingState);
    }

    @Override
    protected void onDestroy() {
        // Either connection may never have been made, hence the null checks before clearing.
        if (settingsHolder != null) {
            settingsHolder.clearCache();
        }
        if (billingClient != null) {
            billingClient.clearCache();
        }
        super.onDestroy();
    }

    public void setBillingState(BillingState state) {
        billingState = state;
        // The billing_states array needs one entry per BillingState constant, in declaration
        // order, or this index goes out of range.
        stateView.setText(getResources().getStringArray(R.array.billing_states)[state.ordinal()]);
    }

    /** Offers, unlock code and the subscription page as the state allows. */
    public void refreshContent() {
        hideProgress();
        boolean active = billingState == BillingState.Active;
        productContainer.setVisibility(active ? View.GONE : View.VISIBLE);
        findViewById(R.id.buttonFreischaltcode).setVisibility(active ? View.GONE : View.VISIBLE);
        View manage = findViewById(R.id.buttonManage);
        // The manage button needs a cached purchase: without one it stays hidden and gets no
        // listener.
        com.android.billingclient.api.n_2 purchase = BillingUtils.cachedPurchase;
        manage.setVisibility(active && purchase != null ? View.VISIBLE : View.GONE);
        manage.setOnClickListener(purchase == null ? null : new SettingsClickListener(this, purchase, 1));
    }

    /** Called with true once the offers are shown: the screen is no longer waiting. */
    public void setBusy(boolean ready) {
        busyView.setVisibility(ready ? View.GONE : View.VISIBLE);
    }

    public void showProgress(String message) {
        busyView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    public void hideProgress() {
        busyView.setVisibility(View.GONE);
    }

    /**
     * Static so callbacks that hold only the activity can report; hides the spinner before showing
     * the text.
     */
    public static void showResult(SettingsActivity activity, boolean ok, String message) {
        activity.hideProgress();
        // ARGB colours: green for success, red for failure.
        activity.messageView.setTextColor(ok ? 0xFF2E7D32 : 0xFFC62828);
        activity.messageView.setText(message);
    }
}
