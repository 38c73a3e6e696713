// Stand-in for Play Billing's acknowledge call (billing services are not rebuilt): acknowledges the purchase in
// the stand-in store and hands the result to the listener on the main thread.
package com.android.billingclient.api;

import java.util.concurrent.Callable;

public final class t_2 implements Callable<Void> {
    public final c_2 client;
    public final a params;
    public final tasks.AdCallback listener;

    public t_2(c_2 client, a params, tasks.AdCallback listener, int kind) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() {
        g_2 result = client.acknowledge(params.b);
        client.handler.post(() -> listener.onFailure(result));
        return null;
    }
}
