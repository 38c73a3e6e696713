/*
 * Holds four untyped slots whose meaning depends on which constructor or setup method filled them,
 * and each method casts the slots to the types it expects. The roles include a shared set of
 * constraint trackers, billing and consent callbacks that start a background worker, tinting and
 * loading an ImageView's drawable, running Room statements inside transactions, a popup under an
 * anchor view, and a location request with a timeout. A method called on an instance built for
 * another role fails with a ClassCastException. Location updates need startLocationUpdates before
 * stopLocationUpdates, which clears the slots it used.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.R;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintInfo;
import androidx.appcompat.widget.TintTypedArray;
import androidx.appcompat.widget.DrawableTinting;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.core.os.CancellationSignal;
import androidx.core.widget.ImageViewCompat;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.constraints.trackers.BatteryChargingTracker;
import androidx.work.impl.constraints.trackers.BatteryNotLowTracker;
import androidx.work.impl.constraints.trackers.NetworkStateTracker;
import androidx.work.impl.constraints.trackers.StorageNotLowTracker;
import androidx.work.impl.model.WorkProgress;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import helpers.ActivityHelper;
import tasks.AdCallback;
import app.consent.BillingState;
import app.consent.BillingUtils;
import app.consent.ConsentCallback;
import app.consent.ConsentWorker;
import app.consent.PrefWriter;

import app.regen.ui.LocationCallback;
import app.regen.ui.OneShotLocationListener;
import app.regen.ui.KeyTable;
import app.regen.ui.PrefsKeys;

import app.support.StringDecoder;

import com.android.billingclient.api.b_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.l_2;
import com.android.billingclient.api.n_2;
import com.lantanix.regenvorschau.showforecast.CloudIconDrawable;

import java.util.ArrayList;

/**
 * Implements three callback interfaces; each one reads the slots in a different layout, so an
 * instance only serves the callbacks that match how it was built.
 */
public final class AdState implements CancellationSignal.OnCancelListener, ConsentCallback, d_2 {
    /**
     * Set only by getInstance, and then holds the four constraint trackers.
     */
    public static AdState instance = null;

    // The meaning of these four slots depends on the constructor that created the instance.
    public Object primary;
    public Object secondary;
    public Object handler;
    public Object extra;

    /**
     * The value 5 leaves all four slots null. The value 10 sets null, an empty list, null and an
     * empty string. Any other value fills the slots with ArrayMap, SparseArray, LongSparseArray and
     * ArrayMap.
     */
    public AdState(int i) {
        if (i != 5) {
            if (i != 10) {
                this.primary = new ArrayMap<>();
                this.secondary = new SparseArray<>();
                this.handler = new LongSparseArray<>();
                this.extra = new ArrayMap<>();
                return;
            }
            this.primary = null;
            this.secondary = new ArrayList<>();
            this.handler = null;
            this.extra = "";
            return;
        }
    }

    /**
     * The tracker set is built once, on the first call; every later call returns that same object
     * and ignores both arguments.
     */
    public static synchronized AdState getInstance(Context c, TaskExecutor listener) {
        AdState ati;
        synchronized (AdState.class) {
            if (instance == null) {
                ati = new AdState();
                // The trackers get the application context rather than the caller's context.
                Context applicationContext = c.getApplicationContext();
                ati.primary = new BatteryChargingTracker(applicationContext, listener);
                ati.secondary = new BatteryNotLowTracker(applicationContext, listener);
                ati.handler = new NetworkStateTracker(applicationContext, listener);
                ati.extra = new StorageNotLowTracker(applicationContext, listener);
                instance = ati;
            } else {
                ati = instance;
            }
        }
        return ati;
    }

    /**
     * Uses only cached last-known fixes and requests nothing new; returns null when there is no
     * LocationManager or when no provider has a cached fix.
     */
    public static Location findBestLastLocation(Context c) {
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setBearingRequired(false);
        // With false the best provider is chosen whether or not it is enabled; with true only
        // among enabled ones. The two can be the same provider, so the list below removes
        // duplicates.
        String bestEnabledProvider = lm.getBestProvider(criteria, false);
        String bestEnabledProviderForLocation = lm.getBestProvider(criteria, true);
        String provider2 = LocationManager.NETWORK_PROVIDER;
        String provider3 = LocationManager.GPS_PROVIDER;
        String[] providers = new String[]{bestEnabledProvider, bestEnabledProviderForLocation, provider2, provider3};
        Location bestLocation = null;
        // Nulls and repeats are dropped. For example, if both best-provider queries return
        // network, the list becomes network then gps.
        ArrayList<String> distinctProviders = new ArrayList(4);
        for (String providerName : providers) {
            if (!(providerName == null || distinctProviders.contains(providerName))) {
                distinctProviders.add(providerName);
            }
        }
        // Keep the most recent last known location over all providers.
        for (String str : distinctProviders) {
            // An exception from one provider, such as a missing permission, is swallowed so that
            // the remaining providers are still tried.
            try {
                Location location2 = lm.getLastKnownLocation(str);
                if (bestLocation != null) {
                    // A newer or equally recent fix replaces the current one. For example, fixes
                    // at times 1000 and 2000 keep 2000, and on a tie the provider later in the
                    // list wins.
                    if (location2 == null || bestLocation.getTime() > location2.getTime()) {
                        continue;
                    }
                }
                bestLocation = location2;
            } catch (Exception e) {
            }
        }
        return bestLocation;
    }

    @Override
    public final void a(g_2 result) {
        if (!BillingUtils.handleResponseError(result, (b_2) this.primary, (ActivityHelper) this.secondary, StringDecoder.decode("Iiloc\u001bXbv^lletpe$}vk\u001bRieu#Quntc>#", true, KeyTable.keys))) {
            l_2 build = (l_2) this.handler;
            BillingUtils.runOnMainThread(new PrefWriter(build, (b_2) this.primary, (Activity) this.extra, (ActivityHelper) this.secondary, 1));
        }
    }

    @Override
    public final void onStateChanged(BillingState state) {
        if (state == BillingState.Active) {
            BillingUtils.loadState((Context) this.primary);
            n_2 purchase = BillingUtils.cachedPurchase;
            if (purchase == null) {
                BillingUtils.postRefresh((Context) this.primary);
                ConsentCallback consentCallback = (ConsentCallback) this.secondary;
                // The state is loaded again, so billingState is read after postRefresh was issued
                // and not from the earlier load.
                BillingUtils.loadState((Context) this.primary);
                consentCallback.onStateChanged(BillingUtils.billingState);
                return;
            }
            startWorker(purchase, true);
            return;
        }
        ((ConsentCallback) this.secondary).onStateChanged(state);
    }

    @Override
    public final void d() {
    }

    @Override
    public final void onCancel() {
        ((View) this.primary).clearAnimation();
        ((ViewGroup) this.secondary).endViewTransition((View) this.primary);
        ((androidx.fragment.app.SpecialEffectsInfo) this.handler).completeSpecialEffect();
    }

    /**
     * Primary is the ImageView, secondary a fallback TintInfo whose presence also enables the
     * check for the view's own tint, handler an explicit TintInfo, and extra a reused scratch
     * TintInfo. The view's own tint list or mode wins, then handler, then secondary.
     */
    public final void applyTint() {
        Drawable drawable = ((ImageView) this.primary).getDrawable();
        if (drawable != null) {
            Rect insets = DrawableUtils.INSETS_NONE;
        }
        if (drawable != null) {
            if (this.secondary != null) {
                // The scratch TintInfo is created once and cleared on each call, so values from an
                // earlier call cannot carry over.
                if (((TintInfo) this.extra) == null) {
                    this.extra = new TintInfo();
                }
                TintInfo tintInfo = (TintInfo) this.extra;
                tintInfo.mTintList = null;
                tintInfo.mHasTintList = false;
                tintInfo.mTintMode = null;
                tintInfo.mHasTintMode = false;
                ColorStateList tintList = ImageViewCompat.getImageTintList((ImageView) this.primary);
                if (tintList != null) {
                    tintInfo.mHasTintList = true;
                    tintInfo.mTintList = tintList;
                }
                PorterDuff.Mode tintMode = ImageViewCompat.getImageTintMode((ImageView) this.primary);
                if (tintMode != null) {
                    tintInfo.mHasTintMode = true;
                    tintInfo.mTintMode = tintMode;
                }
                // The early return keeps the handler and secondary tints from being applied on top
                // of the view's own tint.
                if (tintInfo.mHasTintList || tintInfo.mHasTintMode) {
                    DrawableTinting.tintDrawable(drawable, tintInfo, ((ImageView) this.primary).getDrawableState());
                    return;
                }
            }
            // Reached when secondary is null or when the view has neither a tint list nor a tint
            // mode.
            TintInfo imageTint = (TintInfo) this.handler;
            if (imageTint != null) {
                DrawableTinting.tintDrawable(drawable, imageTint, ((ImageView) this.primary).getDrawableState());
            } else {
                TintInfo defaultTint = (TintInfo) this.secondary;
                if (defaultTint != null) {
                    DrawableTinting.tintDrawable(drawable, defaultTint, ((ImageView) this.primary).getDrawableState());
                }
            }
        }
    }

    @Override
    public final void onMessage(String message) {
        // Mirrors onStateChanged, but the state comes from handler and the purchase from extra
        // instead of from BillingUtils. The worker also gets false rather than true, and in a
        // non-Active state the message is forwarded.
        if (((BillingState) this.handler) == BillingState.Active) {
            n_2 purchase = (n_2) this.extra;
            if (purchase == null) {
                BillingUtils.postRefresh((Context) this.primary);
                ConsentCallback consentCallback = (ConsentCallback) this.secondary;
                BillingUtils.loadState((Context) this.primary);
                consentCallback.onStateChanged(BillingUtils.billingState);
                return;
            }
            startWorker(purchase, false);
            return;
        }
        ((ConsentCallback) this.secondary).onMessage(message);
    }

    /**
     * The worker runs on a daemon thread and reports back through an AdCallback that wraps the
     * context, the downstream callback and the value 8, passed through unchanged.
     */
    public final void startWorker(n_2 purchase, boolean successful) {
        Context context = (Context) this.primary;
        ConsentCallback consentCallback = (ConsentCallback) this.secondary;
        AdCallback adCallback = new AdCallback(context, consentCallback, 8);
        Thread thread = new Thread(new ConsentWorker(context, successful, purchase, adCallback));
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * A null value is bound as null and any other value as a string, both at index 1. The success
     * mark is set only if the statement runs normally. The transaction end, and handing the
     * statement back, run even when it throws.
     */
    public final void updateValue(String updateValue) {
        ((RoomDatabase) this.primary).assertNotSuspendingTransaction();
        // In this layout primary is the RoomDatabase, handler the shared update statement, extra
        // the shared delete statement and secondary the insertion adapter. The value is bound
        // before the transaction begins.
        SupportSQLiteStatement statement = ((SharedSQLiteStatement) this.handler).acquire();
        if (updateValue == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, updateValue);
        }
        ((RoomDatabase) this.primary).beginTransaction();
        try {
            statement.executeUpdateDelete();
            ((RoomDatabase) this.primary).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.primary).endTransaction();
            ((SharedSQLiteStatement) this.handler).release(statement);
        }
    }

    /**
     * Runs the statement from extra with no arguments bound, using the same check, begin, success
     * and finally-end order as updateValue. The statement is released in finally so the shared
     * statement can be acquired again.
     */
    public final void deleteAll() {
        ((RoomDatabase) this.primary).assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = ((SharedSQLiteStatement) this.extra).acquire();
        ((RoomDatabase) this.primary).beginTransaction();
        try {
            statement.executeUpdateDelete();
            ((RoomDatabase) this.primary).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.primary).endTransaction();
            ((SharedSQLiteStatement) this.extra).release(statement);
        }
    }

    /**
     * Same order as updateValue: the check, begin, then the insert and success mark inside try,
     * and end always in finally.
     */
    public final void insertEntity(WorkProgress entity) {
        ((RoomDatabase) this.primary).assertNotSuspendingTransaction();
        ((RoomDatabase) this.primary).beginTransaction();
        try {
            ((EntityInsertionAdapter) this.secondary).insert(entity);
            ((RoomDatabase) this.primary).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.primary).endTransaction();
        }
    }

    /**
     * Leaves all slots null. getInstance fills them right after creation.
     */
    public AdState() {

    }

    /**
     * srcCompat is loaded only when the view has no drawable yet; -1 means the attribute is
     * absent. recycle() runs in finally even if loading or tinting throws.
     */
    public final void loadSrcCompat(AttributeSet attrs, int defStyleAttr) {
        Drawable drawable;
        ImageView imageView = (ImageView) this.primary;
        // Reads the AppCompatImageView attributes with no default style resource. Primary must be
        // the ImageView.
        TintTypedArray attributes = TintTypedArray.obtainStyledAttributes(imageView.getContext(), attrs, R.styleable.AppCompatImageView, defStyleAttr, 0);
        try {
            drawable = ((ImageView) this.primary).getDrawable();
            if (drawable == null) {
                int resourceId = attributes.getResourceId(R.styleable.AppCompatImageView_srcCompat, -1);
                if (resourceId != -1) {
                    drawable = AppCompatResources.getDrawable(((ImageView) this.primary).getContext(), resourceId);
                    if (drawable != null) {
                        ((ImageView) this.primary).setImageDrawable(drawable);
                    }
                }
            }
            // When the view already has a drawable, srcCompat is ignored.
            if (drawable != null) {
                Rect insets = DrawableUtils.INSETS_NONE;
            }
            // Tint attributes go onto the view through ImageViewCompat, which is where applyTint
            // reads the view's own tint from.
            if (attributes.hasValue(R.styleable.AppCompatImageView_tint)) {
                ImageViewCompat.setImageTintList((ImageView) this.primary, attributes.getColorStateList(R.styleable.AppCompatImageView_tint));
            }
            if (attributes.hasValue(R.styleable.AppCompatImageView_tintMode)) {
                // A missing tintMode gives -1, and parseTintMode then returns the null default
                // passed in, so the view's tint mode is cleared.
                ImageViewCompat.setImageTintMode((ImageView) this.primary, DrawableUtils.parseTintMode(attributes.getInt(R.styleable.AppCompatImageView_tintMode, -1), null));
            }
        } finally {
            attributes.recycle();
        }
    }

    /**
     * A resId of 0 clears the image. An id that resolves to no drawable also leaves the view with
     * a null drawable. Either way applyTint runs afterwards so that the new drawable gets tinted.
     */
    public final void setImageResourceOrClear(int resId) {
        Drawable drawable;
        if (resId != 0) {
            drawable = AppCompatResources.getDrawable(((ImageView) this.primary).getContext(), resId);
            if (drawable != null) {
                Rect insets = DrawableUtils.INSETS_NONE;
            }
            ((ImageView) this.primary).setImageDrawable(drawable);
        } else {
            ((ImageView) this.primary).setImageDrawable(null);
        }
        applyTint();
    }

    public AdState(Context context, int layoutId, boolean isLeft) {
        this.primary = context;
        float density = context.getResources().getDisplayMetrics().density;
        this.handler = LayoutInflater.from(context).inflate(layoutId, null);
        // The popup is 200dp wide, rounded to the nearest pixel, with wrap-content height and
        // focus enabled. For example, density 1.3325 gives 266.5, and adding 0.5 truncates to 267.
        this.secondary = new PopupWindow((View) this.handler, (int) (((float) 200) * density + 0.5f), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The drawable is built with the same density and the isLeft flag, and it becomes the
        // popup background.
        this.extra = new CloudIconDrawable(density, isLeft);
        ((PopupWindow) this.secondary).setBackgroundDrawable((Drawable) this.extra);
        ((PopupWindow) this.secondary).setOutsideTouchable(true);
    }

    public final void showPopup(View anchor) {
        DisplayMetrics displayMetrics = ((Context) this.primary).getResources().getDisplayMetrics();
        int[] location = new int[]{0, 0};
        anchor.getLocationInWindow(location);
        // Centers the popup horizontally on the anchor and places its top at 90% of the anchor's
        // height. For an anchor at (100, 400) with size 200×100 and a 300-pixel-wide popup, x is
        // 100 + 100 - 150 = 50 and y is 400 + 90 = 490.
        int right = (location[0] + (anchor.getWidth() / 2)) - (((PopupWindow) this.secondary).getWidth() / 2);
        int bottom = location[1] + ((int) (anchor.getHeight() * 0.9));
        // Keep a 5dp margin to the bottom of the screen.
        int availableHeight = (displayMetrics.heightPixels - bottom) - ((int) (5.0f * displayMetrics.density));
        if (((PopupWindow) this.secondary).getHeight() > availableHeight) {
            ((PopupWindow) this.secondary).setHeight(availableHeight);
        }
        // A failure to show is caught and its stack trace printed, so the caller does not see the
        // exception.
        try {
            ((PopupWindow) this.secondary).showAtLocation(anchor, Gravity.NO_GRAVITY, right, bottom);
        } catch (Exception f) {
            f.printStackTrace();
        }
    }

    /**
     * The other slots start null, so applyTint applies no tint until they are set.
     */
    public AdState(ImageView view) {
        this.primary = view;
    }

    /**
     * The slot order must match the casts made by whichever callback or method will use the
     * instance.
     */
    public AdState(Object primary, Object secondary, Object handler, Object extra) {
        this.primary = primary;
        this.secondary = secondary;
        this.handler = handler;
        this.extra = extra;
    }

    /**
     * Fills handler with a Handler for the calling thread's Looper, primary with the
     * LocationManager, secondary with a one-shot listener and extra with a timeout job. The
     * calling thread therefore needs a Looper. Updates are requested every 3000 ms.
     */
    public final void startLocationUpdates(Context ctx, LocationCallback callback) {
        this.handler = new android.os.Handler();
        this.primary = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        this.secondary = new OneShotLocationListener(this, callback);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setBearingRequired(false);
        String bestProvider = ((LocationManager) this.primary).getBestProvider(criteria, true);
        // With no enabled provider, the network name is used anyway. If that request throws,
        // control reaches the GPS fallback below.
        if (bestProvider == null) {
            bestProvider = LocationManager.NETWORK_PROVIDER;
        }
        try {
            ((LocationManager) this.primary).requestLocationUpdates(bestProvider, 3000, 1000.0f, (LocationListener) this.secondary);
        } catch (Exception e) {
            // GPS is tried, with no distance filter, only when the first request failed for some
            // other provider. If GPS itself failed, it is not retried.
            if (!bestProvider.equals(LocationManager.GPS_PROVIDER)) {
                try {
                    ((LocationManager) this.primary).requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0.0f, (LocationListener) this.secondary);
                } catch (Exception e2) {
                }
            }
        }
        // Network is always added unless it was already the chosen provider. For example, a
        // successful GPS request also registers network, so both feed the same listener.
        if (!bestProvider.equals(LocationManager.NETWORK_PROVIDER)) {
            try {
                ((LocationManager) this.primary).requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0.0f, (LocationListener) this.secondary);
            } catch (Exception e3) {
            }
        }
        this.extra = new androidx.appcompat.widget.DelayedJob(this, ctx, callback, 9);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The timeout is stored as a string. A null or non-numeric value keeps 8 seconds, and for
        // example "15" gives a 15000 ms delay.
        String valueStr = prefs.getString(PrefsKeys.LOCATION_TIMEOUT, "8");
        int timeoutInSeconds = 8;
        try {
            timeoutInSeconds = valueStr != null ? Integer.valueOf(valueStr) : Integer.valueOf(8);
        } catch (NumberFormatException e4) {
        }
        // The timeout runnable fires after the configured number of seconds.
        ((android.os.Handler) this.handler).postDelayed((Runnable) this.extra, (long) (timeoutInSeconds*1000));
    }

    /**
     * The slots are cleared after use, so a second call does nothing. Errors from removeUpdates
     * are swallowed, and the pending timeout is removed so that it cannot fire after a stop.
     */
    public final void stopLocationUpdates() {
        if (((LocationManager) this.primary) != null && ((LocationListener) this.secondary) != null) {
            try {
                ((LocationManager) this.primary).removeUpdates((LocationListener) this.secondary);
            } catch (Exception e) {
            }
            this.primary = null;
            this.secondary = null;
        }
        if (((Runnable) this.extra) != null && ((android.os.Handler) this.handler) != null) {
            ((android.os.Handler) this.handler).removeCallbacks((Runnable) this.extra);
            this.extra = null;
        }
    }
}
