package helpers;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.widget.p_2;

import app.consent.BillingState;
import app.consent.ConsentCallback;
import app.consent.ConsentErrorListener;
import app.consent.ConsentStatusListener;
import app.regen.ui.Cancellable;
import app.regen.ui.KeyTable;
import app.regen.ui.PrefsKeys;
import app.support.StringDecoder;
import com.lantanix.regenvorschau.showforecast.ShowForecastActivity;

/**
 * The app's callback holder, by kind (source is the held target; null once its connection was closed):
 * 3 the tab screen's reaction to the premium re-check, 12 the cancel check of a forecast task, 13 the holder of a
 * loaded interstitial, 15 and 16 a ConsentCallback passed on (the tab screen's callback, the check's AdState),
 * 17 and 18 the premium screen's ConsentManager (offers; purchase state), 19 the widget setting that asks for a
 * permission. Built without arguments it is the builder of the product query (products).
 */
public final class ActivityHelper implements ConsentCallback, Cancellable {
    public final int kind;
    public Object source;
    public Object owner;
    public Object products;
    public Object interstitialAd;

    public ActivityHelper() {
        this.kind = 0;
    }

    public ActivityHelper(int kind) {
        this.kind = kind;
    }

    /**
     * The second int is not stored.
     */
    public ActivityHelper(int kind, int unused) {
        this.kind = kind;
    }

    public ActivityHelper(Object source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    public ActivityHelper(Object source, Object owner, int kind) {
        this.source = source;
        this.owner = owner;
        this.kind = kind;
    }

    /** A rewarded ad was watched: it counts as the full-screen ad of this period. */
    public static void grantReward(Activity activity) {
        PrefsKeys.refresh(activity);
    }

    @Override
    public boolean isCancelled() {
        // Only for the cancel check, where source is the forecast AsyncTask.
        return ((AsyncTask<?, ?, ?>) source).isCancelled();
    }

    @Override
    public void onStateChanged(BillingState state) {
        Object target = source;
        // A cleared source means the connection was closed; late results are dropped.
        if (target == null) {
            return;
        }
        switch (kind) {
            case 3: {
                // Premium now: the tab screen drops its ads.
                ShowForecastActivity activity = (ShowForecastActivity) owner;
                if (state == BillingState.Active) {
                    if (activity.bannerAd != null) {
                        activity.bannerAd.setVisibility(android.view.View.GONE);
                    }
                    // With no tab-change ad planned, switching tabs shows no more full-screen ads.
                    activity.adPlan.state = ads.TabChangeAd.None;
                }
                return;
            }
            default:
                ((ConsentCallback) target).onStateChanged(state);
        }
    }

    @Override
    public void onMessage(String message) {
        Object target = source;
        if (target == null) {
            return;
        }
        switch (kind) {
            case 3:
                // For kind 3 a message is only logged.
                Log.w(StringDecoder.decode("", true, KeyTable.keys), message);
                return;
            case 17:
            case 18:
                ((ConsentErrorListener) target).onConsentError(message);
                return;
            default:
                ((ConsentCallback) target).onMessage(message);
        }
    }

    public void showProducts(p_2 monthProduct, p_2 yearProduct, p_2 holder) {
        // These calls check only the source, not the kind, so the source must be a
        // ConsentStatusListener.
        if (source != null) {
            ((ConsentStatusListener) source).showProducts(monthProduct, yearProduct, holder);
        }
    }

    public void onConsentActive() {
        if (source != null) {
            ((ConsentStatusListener) source).onConsentActive();
        }
    }

    public void onConsentPending() {
        if (source != null) {
            ((ConsentStatusListener) source).onConsentPending();
        }
    }
}
