// Stand-in for Play Billing's BillingResults constants (billing services are not rebuilt).
package com.android.billingclient.api;

public final class z_2 {
    public static final g_2 OK = new g_2(0);
    public static final g_2 USER_CANCELED = new g_2(1);
    public static final g_2 TIMEOUT = new g_2(-3);
    /** feature not supported */
    public static final g_2 b = new g_2(-2);
    /** developer error (no purchase token) */
    public static final g_2 g = new g_2(5);
    /** service disconnected */
    public static final g_2 j = new g_2(-1);
}
