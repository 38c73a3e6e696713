/*
 * Opens SettingsActivity under Robolectric and checks how it lists offers, reacts to purchases of
 * different states, sends an unlock code to the server, opens the subscription page and ends its
 * billing connection. Billing status lives in static fields of BillingUtils, and purchases for the
 * billing client are queued in the static list c_2.purchases, so reset() clears both before and
 * after each test. The server is started per test for the unlock-code request. Most tests open the
 * screen, then idle the main looper so posted billing replies are handled before views and stored
 * state are read.
 */
package com.lantanix.regenvorschau;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.consent.BillingPrefs;
import app.consent.BillingState;
import app.consent.BillingUtils;
import app.regen.ui.PrefsKeys;
import app.regen.ui.BuyButtonListener;

import com.android.billingclient.api.c_2;
import com.android.billingclient.api.l_2;
import com.android.billingclient.api.n_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ServerStandIn;

/** The premium screen (issue 11): offers, buying, the unlock code, the subscription page, closing. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        // Clearing first means state left by an earlier test in the same JVM cannot affect this
        // one.
        reset();
        server = ServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
        reset();
    }

    private static void reset() {
        // These fields are static and outlive a single test, so each must be put back by hand.
        BillingUtils.initialized = false;
        BillingUtils.billingState = BillingState.Inactive;
        BillingUtils.cachedPurchase = null;
        // Tests queue purchases here before clicking a buy button; clearing the list keeps one
        // test's purchase out of the next.
        c_2.purchases.clear();
    }

    private static void idle() {
        // Runs the tasks posted to the main looper so far, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(SettingsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String[] states(Context context) {
        // The tests pair entry 0 of this array with BillingState.Inactive and entry 2 with
        // BillingState.Pending.
        return context.getResources().getStringArray(R.array.billing_states);
    }

    /** The screen once its billing client has answered with the offers. */
    private static SettingsActivity openScreen() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return screen;
    }

    /** The product id behind a buy button, as the store knows it. */
    private static String productOf(SettingsActivity screen, int buttonId) {
        // The click listener is read back through the view's shadow and must be a
        // BuyButtonListener, or the cast fails.
        BuyButtonListener listener = (BuyButtonListener) shadowOf((View) screen.findViewById(buttonId)).getOnClickListener();
        return ((l_2) listener.billing.f).c;
    }

    /**
     * Builds a purchase from JSON with the given product and state, the token "token" and a fixed
     * signature string, ready for queueing in c_2.purchases.
     */
    private static n_2 purchase(String productId, int purchaseState) throws Exception {
        return new n_2("{\"productId\":\"" + productId + "\",\"purchaseState\":" + purchaseState
                + ",\"purchaseToken\":\"token\",\"autoRenewing\":true,\"acknowledged\":false}", "c2lnbmF0dXJl");
    }

    @Test
    public void listsTheMonthAndYearOffers() {
        SettingsActivity screen = openScreen();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnActionMonth).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnActionYear).getVisibility());
        assertNotEquals(productOf(screen, R.id.btnActionMonth), productOf(screen, R.id.btnActionYear));
        assertEquals(View.GONE, screen.findViewById(R.id.progressBusy).getVisibility());
        assertEquals(states(screen)[0], text(screen, R.id.txtPremiumState));
    }

    @Test
    public void buyingEndsUnpaidAndTheStateStaysInactive() {
        SettingsActivity screen = openScreen();

        // No purchase is queued, so the buy ends without one: a message appears, the label stays
        // at entry 0 and Inactive is stored.
        screen.findViewById(R.id.btnActionMonth).performClick();
        idle();

        assertFalse(text(screen, R.id.txtPremiumMessage).isEmpty());
        assertEquals(states(screen)[0], text(screen, R.id.txtPremiumState));
        assertEquals(BillingState.Inactive, BillingPrefs.loadBillingState(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.progressBusy).getVisibility());
    }

    @Test
    public void aPendingPurchaseIsSavedAsPending() throws Exception {
        SettingsActivity screen = openScreen();
        // The year button's own product id is used so the queued purchase matches the button
        // clicked; with state 4 the screen is expected to reach Pending.
        c_2.purchases.add(purchase(productOf(screen, R.id.btnActionYear), 4));

        screen.findViewById(R.id.btnActionYear).performClick();
        idle();

        assertEquals(states(screen)[2], text(screen, R.id.txtPremiumState));
        assertEquals(BillingState.Pending, BillingPrefs.loadBillingState(screen));
        // With the flag cleared, loadState is called again on the screen's context, and the cached
        // purchase it leaves must carry the token from the JSON.
        BillingUtils.initialized = false;
        BillingUtils.loadState(screen);
        assertEquals("token", BillingUtils.cachedPurchase.c());
    }

    /** The Play signature check stays in force: a purchase the app's key did not sign unlocks nothing. */
    @Test
    public void aPurchaseWithAForeignSignatureStaysInactive() throws Exception {
        SettingsActivity screen = openScreen();
        // Product and state 0 match, but the signature is not one the app's key made, so label and
        // stored state stay Inactive and the offers stay visible.
        c_2.purchases.add(purchase(productOf(screen, R.id.btnActionMonth), 0));

        screen.findViewById(R.id.btnActionMonth).performClick();
        idle();

        assertEquals(states(screen)[0], text(screen, R.id.txtPremiumState));
        assertEquals(BillingState.Inactive, BillingPrefs.loadBillingState(screen));
        assertFalse(text(screen, R.id.txtPremiumMessage).isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutProducts).getVisibility());
    }

    @Test
    public void anUnlockCodeIsRefusedWithTheServersMessage() throws Exception {
        SettingsActivity screen = openScreen();
        View button = screen.findViewById(R.id.buttonFreischaltcode);
        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("ABC-123");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        View progress = screen.findViewById(R.id.progressCode);
        // The answer arrives outside the main looper, so the test sleeps and idles until the
        // progress view hides, for up to 400 × 25 ms = 10 s.
        for (int i = 0; i < 400 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(25);
            idle();
        }

        // This text comes from the server's reply; after the refusal the button is back, progress
        // is hidden, nothing is stored as Active and the CO preference is absent or empty.
        assertEquals("Code not accepted", text(screen, R.id.txtPremiumMessage));
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(BillingState.Inactive, BillingPrefs.loadBillingState(screen));
        assertEquals("", screen.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE).getString("CO", ""));
    }

    @Test
    public void manageOpensTheSubscriptionPage() throws Exception {
        // Set before the screen opens, with initialized true, so the screen starts from an active
        // purchase of abo.month.
        BillingUtils.billingState = BillingState.Active;
        BillingUtils.cachedPurchase = purchase("abo.month", 0);
        BillingUtils.initialized = true;
        SettingsActivity screen = openScreen();
        View manage = screen.findViewById(R.id.buttonManage);
        assertEquals(View.VISIBLE, manage.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layoutProducts).getVisibility());

        manage.performClick();

        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page's address includes the product id of the cached purchase.
        assertTrue(page.getDataString().contains("abo.month"));
    }

    @Test
    public void closingTheScreenEndsItsBillingConnection() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        idle();
        // The holder is kept so the same billing client and helper can be inspected after the
        // activity is destroyed.
        tasks.AdCallback offers = (tasks.AdCallback) controller.get().settingsHolder;
        assertTrue(((c_2) offers.second).d());

        // Runs the full shutdown path, so whatever the screen releases on destroy has happened
        // before the checks.
        controller.pause().stop().destroy();

        assertFalse(((c_2) offers.second).d());
        assertNull(((helpers.ActivityHelper) offers.first).source);
    }
}
