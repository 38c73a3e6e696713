/*
 * Adapts one object to three callbacks whose untyped fields hold different things depending on the
 * constructor used. The first constructor fills them for the purchase-list callback a, which
 * checks the billing response and looks for a purchase matching the chosen product. It then either
 * posts an error or hands the purchase to BillingUtils.handlePurchase. The second constructor
 * fills them for the premium screen's onCodeResult, and apply runs stored SQL against the database
 * it is given. Each method casts the fields to the types it needs, so calling one on an instance
 * built for another throws ClassCastException.
 */
package app.regen.ui;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import app.consent.BillingState;
import app.consent.BillingUtils;
import app.consent.CodeCheckTask;
import app.consent.PurchaseCallback;
import com.lantanix.regenvorschau.SettingsActivity;
import db.DatabaseQuery;
import db.QueryFunction;
import app.support.StringDecoder;
import helpers.ActivityHelper;
import results.QueryResult;
import app.ui.AdState;
import runnables.ErrorRunnable;

import java.util.List;
import java.util.Map;

public final class BillingCallback
implements com.android.billingclient.api.p_2,
QueryFunction {
    /**
     * Untyped so that each constructor can store different objects here; what each field means
     * depends on which constructor ran.
     */
    public final Object source;
    public final Object listener;
    public final Object client;
    public final Object activity;

    public BillingCallback(androidx.appcompat.widget.p_2 billingHolder, ActivityHelper activityHelper, com.android.billingclient.api.l_2 product, SettingsActivity settingsActivity) {
        this.source = billingHolder;
        this.listener = activityHelper;
        this.client = product;
        this.activity = settingsActivity;
    }

    public BillingCallback(SettingsActivity settingsActivity, Activity activity, Button button, ProgressBar progressBar) {
        this.source = settingsActivity;
        this.activity = activity;
        this.listener = button;
        this.client = progressBar;
    }

    @Override
    public final void a(com.android.billingclient.api.g_2 billingResult, List list) {
        androidx.appcompat.widget.p_2 billingHolder = (androidx.appcompat.widget.p_2)this.source;
        ActivityHelper activityHelper = (ActivityHelper)this.listener;
        com.android.billingclient.api.l_2 product = (com.android.billingclient.api.l_2)this.client;
        Activity activity = (Activity)this.activity;
        com.android.billingclient.api.b_2 billingClient = (com.android.billingclient.api.b_2)billingHolder.f;
        int[] keys = KeyTable.keys;
        // Returns early when BillingUtils.handleResponseError returns true, leaving that case
        // entirely to it.
        if (BillingUtils.handleResponseError(billingResult, billingClient, activityHelper, StringDecoder.decode("", true, keys))) return;
        // With no product, an empty id is searched for.
        com.android.billingclient.api.n_2 purchase = BillingUtils.findPurchase(product == null ? "" : product.c, list);
        // With no matching purchase, billingClient.a() is called and a message is posted through
        // BillingUtils.runOnMainThread as an ErrorRunnable of kind 2.
        if (purchase == null) {
            billingClient.a();
            String message = StringDecoder.decode("", true, keys);
            BillingUtils.runOnMainThread(new ErrorRunnable(activityHelper, message, 2));
            return;
        }
        BillingUtils.handlePurchase(activity, billingClient, purchase, new PurchaseCallback(billingClient, activityHelper));
    }

    /**
     * The unlock code's answer, for the premium screen it was built with: the progress goes, the button comes back.
     */
    public final void onCodeResult(ServerResult result) {
        SettingsActivity settings = (SettingsActivity)this.source;
        ((ProgressBar)this.client).setVisibility(View.GONE);
        ((Button)this.listener).setVisibility(View.VISIBLE);
        // On failure the billing state is left as it was, but the result message is shown either
        // way.
        if (result.success) {
            settings.setBillingState(BillingState.Active);
            settings.refreshContent();
        }
        SettingsActivity.showResult(settings, result.success, result.message);
    }

    @Override
    public final Object apply(Object object) {
        DatabaseQuery databaseQuery = (DatabaseQuery)this.source;
        String sql = (String)this.activity;
        Map map = (Map)this.listener;
        AdState adState = (AdState)this.client;
        SQLiteDatabase database = (SQLiteDatabase)object;
        // Runs the query with no bind arguments and lets DatabaseQuery.readResult turn the cursor
        // into a result, using a kind-5 CodeCheckTask.
        return (QueryResult)DatabaseQuery.readResult(database.rawQuery(sql, new String[0]), new CodeCheckTask(databaseQuery, map, adState, 5));
    }
}
