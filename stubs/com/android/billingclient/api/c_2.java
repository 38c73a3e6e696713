// Stand-in for Play Billing's BillingClientImpl (billing services are not rebuilt). It connects, answers product
// queries with details for the ids asked, holds no purchase, and a purchase flow ends user-cancelled. Only a test's
// own call may put a purchase in it (purchases). Listeners run on the main thread, as with Play.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.e2_2;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class c_2 extends b_2 {
    /** Test hook: the purchases the store holds (a subscription's JSON has "autoRenewing"). The app never fills it. */
    public static final List<n_2> purchases = new ArrayList<>();

    /** The logger. */
    public final y_2 f = new e2_2();
    /** Acknowledging is supported. */
    public final boolean l = true;
    public final p_2 purchasesListener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean connected;

    public c_2(Context context, p_2 purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** startConnection */
    public final void e(d_2 stateListener) {
        connected = true;
        handler.post(() -> stateListener.a(z_2.OK));
    }

    /** isReady */
    public final boolean d() {
        return connected;
    }

    @Override
    public final void a() {
        connected = false;
    }

    @Override
    public final void c(a params, PurchasesResponseListener listener) {
        List<n_2> owned = new ArrayList<>();
        for (n_2 purchase : purchases) {
            // JSON with "autoRenewing" counts as "subs", the rest as in-app; Play keeps each
            // purchase's type itself.
            if (purchase.c.has("autoRenewing") == "subs".equals(params.b)) {
                owned.add(purchase);
            }
        }
        g_2 result = connected ? z_2.OK : z_2.j;
        handler.post(() -> listener.onQueryPurchasesResponse(result, result.a == 0 ? owned : new ArrayList<>()));
    }

    public final void queryProductDetailsAsync(s_2 params, ProductDetailsResponseListener listener) {
        List<l_2> details = new ArrayList<>();
        for (r_2 product : params.a) {
            // Every id asked gets details here, even ids Play would not know.
            details.add(new l_2(product.a));
        }
        g_2 result = connected ? z_2.OK : z_2.j;
        handler.post(() -> listener.onProductDetailsResponse(result, result.a == 0 ? details : new ArrayList<>()));
    }

    /** Ends user-cancelled, unless a test put a purchase of the product in the store. */
    public final g_2 launchBillingFlow(Activity activity, l_2 product) {
        if (!connected) {
            return z_2.j;
        }
        List<n_2> bought = new ArrayList<>();
        for (n_2 purchase : purchases) {
            if (purchase.a().contains(product.c)) {
                bought.add(purchase);
            }
        }
        handler.post(() -> purchasesListener.a(bought.isEmpty() ? z_2.USER_CANCELED : z_2.OK, bought.isEmpty() ? null : bought));
        return z_2.OK;
    }

    /** acknowledgePurchase, run by t_2 off the main thread. */
    public final g_2 acknowledge(String purchaseToken) {
        for (n_2 purchase : purchases) {
            if (purchase.c().equals(purchaseToken)) {
                try {
                    purchase.c.put("acknowledged", true);
                } catch (JSONException e) {
                    return new g_2(6);
                }
                return z_2.OK;
            }
        }
        // An unknown token gives 8, item not owned.
        return new g_2(8);
    }

    /** executeAsync: runs task on a daemon thread, and onTimeout through timeoutHandler if it is not done in time. */
    public final Future<?> j(Callable<?> task, long timeoutMillis, Runnable onTimeout, Handler timeoutHandler) {
        FutureTask<?> future = new FutureTask<>(task);
        Thread thread = new Thread(future);
        thread.setDaemon(true);
        thread.start();
        timeoutHandler.postDelayed(() -> {
            if (!future.isDone()) {
                future.cancel(true);
                onTimeout.run();
            }
        }, timeoutMillis);
        return future;
    }

    /** The result of a call that could not be scheduled. */
    public final g_2 h() {
        return connected ? new g_2(6) : z_2.j;
    }

    /** The handler the listeners run on. */
    public final Handler f() {
        return handler;
    }
}
