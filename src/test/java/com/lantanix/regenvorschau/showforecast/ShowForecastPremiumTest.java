package com.lantanix.regenvorschau.showforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import app.codec.binary.ProtoWriter;
import app.consent.BillingPrefs;
import app.consent.BillingState;
import app.consent.BillingUtils;
import app.regen.ui.ConsentManager;
import app.regen.ui.KeyTable;
import app.regen.ui.PrefsKeys;
import app.support.StringDecoder;

import com.android.billingclient.api.c0_2;
import com.android.billingclient.api.c_2;
import com.google.android.gms.ads.AdView;
import com.lantanix.regenvorschau.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerStandIn;

/** The premium state at the start of the tab screen (issue 11): the banner, and the re-check of a stored state. */
@RunWith(RobolectricTestRunner.class)
public class ShowForecastPremiumTest {
    private ServerStandIn server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Statics are cleared before the server starts, so no earlier state affects the first
        // start.
        reset();
        server = ServerStandIn.start();
        // The consent delay has passed: the app was first started more than 30 minutes ago.
        context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong(PrefsKeys.KEY_FIRST_START, System.currentTimeMillis() - 31 * 60000L).apply();
    }

    @After
    public void tearDown() {
        server.stop();
        reset();
    }

    private static void reset() {
        BillingUtils.initialized = false;
        BillingUtils.billingState = BillingState.Inactive;
        BillingUtils.cachedPurchase = null;
        // With no purchases held, the re-check finds nothing in the store to back a state.
        c_2.purchases.clear();
        c0_2.e = false;
        // Dropping the instance makes each start build a new ConsentManager.
        ConsentManager.instance = null;
        ShowForecastActivity.current = null;
    }

    /** A new start of the tab screen with only this premium state stored, as the launcher opens it. */
    private ShowForecastActivity start(BillingState stored) {
        // clear() removes every other billing preference, so only the given state remains.
        context.getSharedPreferences(BillingPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit().clear()
                .putInt(BillingPrefs.KEY_STATE, stored.code).apply();
        // initialized is false, so the start reads the stored state again.
        BillingUtils.initialized = false;
        // A minimal forecast: fixed32 fields 1 = 600 and 2 = 5, plus empty nested messages 3 and
        // 4.
        ProtoWriter forecast = new ProtoWriter(64);
        forecast.writeFixed32(1, 600);
        forecast.writeFixed32(2, 5);
        forecast.writeMessageField(3, new ProtoWriter(4));
        forecast.writeMessageField(4, new ProtoWriter(4));
        // The extra keys go through StringDecoder with KeyTable, as in the app.
        Intent intent = new Intent(context, ShowForecastActivity.class)
                .putExtra(StringDecoder.decode("Dsufa\\uq", true, KeyTable.keys), forecast.toByteArray())
                .putExtra(StringDecoder.decode("Qiuwcm", true, KeyTable.keys), "Berlin")
                .putExtra("sam", true);
        ShowForecastActivity screen = Robolectric.buildActivity(ShowForecastActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static boolean hasBanner(ShowForecastActivity screen) {
        ViewGroup layout = screen.findViewById(R.id.linearLayout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof AdView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void withTheStateActiveTheTabScreenShowsNoBanner() {
        // Inactive shows the banner. Active hides it.
        assertTrue(hasBanner(start(BillingState.Inactive)));

        assertFalse(hasBanner(start(BillingState.Active)));
    }

    /** The stand-in store holds no purchase: a stored state stays only while an unlock code backs it. */
    @Test
    public void theReCheckAtStartKeepsPremiumOnlyWhileSomethingBacksIt() {
        // Pending, with no purchase and no unlock code, falls back to Inactive.
        start(BillingState.Pending);
        assertEquals(BillingState.Inactive, BillingPrefs.loadBillingState(context));

        // An unlock code that has expired is no longer enough.
        context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("CO", "ABC-123").putLong("TCE", System.currentTimeMillis() - 60000L).apply();
        // "TCE" lies one minute in the past, so the stored Active state is dropped.
        start(BillingState.Active);
        assertEquals(BillingState.Inactive, BillingPrefs.loadBillingState(context));

        // One without end keeps premium without asking the store.
        context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE).edit().putLong("TCE", 0L).apply();
        start(BillingState.Active);
        assertEquals(BillingState.Active, BillingPrefs.loadBillingState(context));
    }
}
