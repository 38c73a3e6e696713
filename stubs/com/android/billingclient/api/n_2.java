// Stand-in for Play Billing's Purchase (billing services are not rebuilt): the purchase JSON Play signs and its
// signature; a = original JSON, b = signature, c = the parsed JSON.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class n_2 {
    public final String a;
    public final String b;
    public final JSONObject c;

    public n_2(String originalJson, String signature) throws JSONException {
        this.a = originalJson;
        this.b = signature;
        this.c = new JSONObject(originalJson);
    }

    /** getProducts() */
    public ArrayList<String> a() {
        ArrayList<String> products = new ArrayList<>();
        JSONArray ids = c.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (c.has("productId")) {
            products.add(c.optString("productId"));
        }
        return products;
    }

    /** getPurchaseState(): 1 purchased, 2 pending (JSON purchaseState 4). */
    public int b() {
        return c.optInt("purchaseState", 1) != 4 ? 1 : 2;
    }

    /** getPurchaseToken() */
    public String c() {
        return c.optString("token", c.optString("purchaseToken"));
    }
}
