/*
 * Hosts the forecast screen: a tab container whose three tabs are separate activities, all fed
 * from one forecast byte array decoded from the launch intent. onCreate runs in a fixed order:
 * one-time notices and consent, widget permission prompts, billing checks, optional banner and
 * interstitial setup, forecast decoding and tab building, then an optional server message dialog
 * and a stale-widget refresh. The static field current exposes the live instance, and the banner
 * ad follows the activity's pause, resume and destroy callbacks. A preference listener registered
 * in onCreate and removed in onDestroy keeps the orientation lock in step with settings. onRestart
 * sends the user back to a fresh fetch once the shown data is older than 15 minutes.
 */
package com.lantanix.regenvorschau.showforecast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import adcontrol.InterstitialController;
import ads.AdRequests;
import ads.TabChangeAd;
import ads.InterstitialCallback;
import androidx.activity.result.ForecastSeries;
import app.consent.BillingPrefs;
import app.consent.BillingState;
import app.consent.BillingUtils;
import com.android.billingclient.api.c0_2;
import com.android.billingclient.api.n_2;
import com.lantanix.regenvorschau.LocationActivity;
import com.lantanix.regenvorschau.R;
import com.lantanix.regenvorschau.SettingsActivity;
import com.lantanix.regenvorschau.getforecast.GetForecastActivity;
import com.lantanix.regenvorschau.widget.WidgetSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import androidx.core.content.ContextCompat;
import consentform.ConsentFormCallback;
import com.lantanix.regenvorschau.showforecast.BannerAdListener;
import app.regen.ui.AdsInitListener;
import app.regen.ui.ConsentManager;
import app.regen.ui.DialogClickListener;
import app.regen.ui.ServerMessage;
import app.regen.ui.KeyTable;
import app.regen.ui.MessageButton;
import app.regen.ui.PermissionRequestListener;
import app.regen.ui.RewardListener;
import app.regen.ui.PrefsKeys;
import forecast.ForecastDecoder;
import app.location.LocationForecastTask;
import helpers.ActivityHelper;
import app.support.StringDecoder;
import app.widget.BoolSetting;
import app.widget.IntSetting;
import app.widget.PrefsHelper;
import app.widget.WidgetProviders;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowForecastActivity extends TabActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
   /**
    * Set in onCreate and cleared in onDestroy only while it still points at this instance, so a
    * newer instance is never cleared by an older one being destroyed.
    */
   public static ShowForecastActivity current = null;
   // Tab tags: keys that tell the tabs' activities apart, never shown.
   public static final String TAB_FORECAST = "forecast", TAB_RAIN_MAP = "rainMap", TAB_WIND = "wind";
   /**
    * Reset to false in onCreate each time the ad branch runs.
    */
   public static boolean interstitialPending = false;
   /**
    * Decides what a tab change may show; starts in TabChangeAd.None and is set once in onCreate to
    * BuyPremiumHint, NormalInterstitial or None.
    */
   public final InterstitialController adPlan;
   /**
    * Stays null unless onCreate created a banner, so every lifecycle method null-checks it before
    * use.
    */
   public AdView bannerAd;

   /**
    * Builds the interstitial controller with its holders and points it back at this activity
    * before onCreate runs, so onCreate can read controller.activity.
    */
   public ShowForecastActivity() {
      InterstitialController controller = new InterstitialController();
      controller.rewardedAdHolder = new androidx.recyclerview.widget.RewardedAdHolder(3);
      controller.interstitialHolder = new ActivityHelper(13, 0);
      controller.state = TabChangeAd.None;
      controller.activity = this;
      this.adPlan = controller;
      new ActivityHelper(14);
      this.bannerAd = null;
   }

   /**
    * With a saved location, sets GetForecastActivity.exitRequested and finishes this task. With no
    * saved location, starts GetForecastActivity on the current position in a new, cleared task.
    */
   public static void startForecastFetch(Activity activity) {
      String location = PreferenceManager.getDefaultSharedPreferences(activity).getString(PrefsKeys.KEY_LOCATION, "");
      Intent intent;
      if (!location.equals("")) {
         if (!location.equals("")) {
            GetForecastActivity.exitRequested = true;
            activity.finishAndRemoveTask();
            return;
         }

         GetForecastActivity.forceRefresh = true;
         GetForecastActivity.useCurrentLocation = false;
         intent = new Intent(activity, GetForecastActivity.class);
      } else {
         GetForecastActivity.forceRefresh = true;
         GetForecastActivity.useCurrentLocation = true;
         intent = new Intent(activity, GetForecastActivity.class);
      }

      // NEW_TASK together with CLEAR_TASK drops every activity of the old task, so Back cannot
      // return to the stale forecast.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      activity.startActivity(intent);
   }

   /**
    * The adaptive size needs the screen width in dp. For example, 1080 px at density 2.75 gives
    * 392 dp.
    */
   public static AdSize getBannerSize(Activity activity) {
      try {
         Display display = activity.getWindowManager().getDefaultDisplay();
         DisplayMetrics metrics = new DisplayMetrics();
         display.getMetrics(metrics);
         return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity,
               (int) (metrics.widthPixels / metrics.density));
      } catch (Exception e) {
         // Any failure while reading the display falls back to the fixed smart banner size instead
         // of leaving the banner without a size.
         return AdSize.SMART_BANNER;
      }
   }

   // Loads a new banner after the ad's own screen was closed.
   public final void reloadBanner() {
      // Nothing is loaded when no banner was created or the activity is finishing, so a late
      // callback does not fetch an ad for a closing screen.
      if (this.bannerAd != null && !this.isFinishing()) {
         this.bannerAd.loadAd(AdRequests.build());
      }
   }

   /**
    * The coordinates go to LocationForecastTask in the order longitude, latitude. When activity is
    * null, as from onActivityResult, the location label is left untouched.
    */
   public final void saveLocationAndLoad(Activity activity, double longitude, double latitude) {
      if (activity != null) {
         TextView locationView = (TextView) activity.findViewById(R.id.txtLoc);
         if (locationView != null) {
            locationView.setText(StringDecoder.decode("", true, KeyTable.keys));
         }
      }

      (new LocationForecastTask(this)).execute(new Double[]{longitude, latitude});
   }

   // On small landscape screens the tab icon and label are laid out side by side.
   public final TabView adjustTabIndicator(TabView tabView) {
      // Without display metrics the indicator is returned unchanged.
      DisplayMetrics metrics = this.getResources().getDisplayMetrics();
      if (metrics == null) {
         return tabView;
      }

      // Converts both pixel sizes to dp. For example, 1920x1080 px at density 3 gives 640x360 dp,
      // which is at most 400 dp high and wider than tall, so the layout is changed.
      float density = metrics.density;
      float heightDp = (float) metrics.heightPixels / density;
      float widthDp = (float) metrics.widthPixels / density;
      // Only a view with exactly two children, the second being a TextView, is rearranged. Any
      // other shape is returned as it is.
      if (heightDp <= 400.0F && heightDp < widthDp) {
         if (tabView.getChildCount() != 2) {
            return tabView;
         }

         if (!(tabView.getChildAt(1) instanceof TextView)) {
            return tabView;
         }

         View icon = tabView.getChildAt(0);
         // WRAP_CONTENT in both directions with weight 1, so the icon takes the leftover width
         // beside the label.
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2, 1.0F);
         icon.setLayoutParams(params);
         ((TextView) tabView.getChildAt(1)).setGravity(8388611);
         // 0 is LinearLayout.HORIZONTAL, and the label is aligned to Gravity.START (8388611) just
         // before this.
         tabView.setOrientation(0);
      }

      return tabView;
   }

   /**
    * Handles only request 486 with RESULT_OK (-1). Either the user picked the current position,
    * which restarts the fetch in a fresh task, or coordinates were returned for a location load.
    */
   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == 486 && resultCode == -1) {
         if (data.getBooleanExtra(LocationActivity.EXTRA_CURRENT_POSITION, false)) {
            GetForecastActivity.forceRefresh = true;
            GetForecastActivity.useCurrentLocation = true;
            this.startActivity(new Intent(this, GetForecastActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            this.finish();
            return;
         }
         // Longitude is read from LocationActivity.EXTRA_LONGITUDE and latitude from the "lat"
         // extra, each defaulting to 0.0 when absent.
         this.saveLocationAndLoad(null, data.getDoubleExtra(LocationActivity.EXTRA_LONGITUDE, 0.0),
               data.getDoubleExtra("lat", 0.0));
      }
   }

   /**
    * The order of these steps matters: widget prompts and billing read state written earlier, ad
    * setup must run before the tabs exist, and the tabs need the decoded forecast.
    */
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Published first, so other code reading current sees this instance while onCreate is still
      // running.
      current = this;
      int sdk = Build.VERSION.SDK_INT;
      BillingUtils.loadState(this);
      BillingState active = BillingState.Active;
      // Premium means BillingUtils reports BillingState.Active after reloading the stored billing
      // state.
      boolean premium = BillingUtils.billingState == active;

      boolean noticeShown = false;
      // The notice applies only on SDK 30 for non-premium users.
      if (sdk == 30 && !premium) {
         // The stored "sdk" defaults to the current level, so a first run is not treated as an
         // upgrade. Only a stored value below 30 is, for example 29 after a system update.
         boolean upgraded = this.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).getInt("sdk", sdk) < 30;
         boolean noticePending = this.getSharedPreferences(PrefsKeys.PREFS_NAME, 0)
               .getBoolean(PrefsKeys.KEY_NOTICE_PENDING, false);
         // A pending-notice flag shows the dialog again even without an upgrade.
         if (upgraded || noticePending) {
            if (upgraded) {
               PrefsKeys.setPermissionPromptEnabled(this, true);
            }

            // The checkbox view is handed to both button listeners (modes 0 and 1) so they can
            // read its state when a button is pressed.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(builder.getContext()).inflate(R.layout.checkbox, null);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            builder.setView(view);
            int[] table = KeyTable.keys;
            String part1 = StringDecoder.decode("", true, table);
            String part2 = StringDecoder.decode("", true, table);
            String part3 = StringDecoder.decode("", true, table);
            String part4 = StringDecoder.decode("", true, table);
            String message = androidx.activity.StringHelpers.appendToString(new StringBuilder().append(part1).append(" ").append(part2)
                  .append(" ").append(part3), " ", part4);
            builder.setTitle(StringDecoder.decode("", true, table));
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new DialogClickListener(checkBox, this, 0));
            builder.setNegativeButton(android.R.string.cancel, new DialogClickListener(checkBox, this, 1));
            // Failures while creating, showing or styling the dialog are swallowed, yet
            // noticeShown is still set below.
            try {
               AlertDialog dialog = builder.create();
               dialog.show();
               KeyTable.styleDialog(dialog);
            } catch (Throwable e) {
            }

            // Setting this flag skips the consent flow for this launch, so two dialogs never
            // compete at startup.
            noticeShown = true;
         }
      }

      // The current SDK level is saved after the check, so the upgrade case above fires once per
      // upgrade and not on later launches.
      SharedPreferences.Editor editor = this.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).edit();
      editor.putInt("sdk", sdk);
      editor.apply();
      if (!noticeShown) {
         long installTime = PrefsKeys.getInstallTime(this);
         // Consent handling waits until at least 30 minutes (1,800,000 ms) after the recorded
         // install time, and never runs when no install time is stored (0 or less).
         if (installTime > 0L && System.currentTimeMillis() - installTime >= 1800000L) {
            BillingUtils.loadState(this);
            if (BillingUtils.billingState != active && (!c0_2.e || c0_2.G(this))) {
               // ConsentManager is created lazily in a static field and reused by later activity
               // instances.
               if (ConsentManager.instance == null) {
                  ConsentManager.instance = new ConsentManager(this);
               }

               ConsentManager consentManager = ConsentManager.instance;
               // A stored "ACS" value of 1 or 2 counts as a known consent state, and 0 is the
               // default when nothing is stored.
               int consentStatus = this.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).getInt("ACS", 0);
               boolean consentKnown = consentStatus == 1 || consentStatus == 2;
               // After a successful initialize call, c0_2.e is set, so this block is skipped while
               // it stays set. A thrown error is only printed, and the flag stays unset.
               if (consentKnown && !c0_2.e) {
                  try {
                     MobileAds.initialize(this, new AdsInitListener());
                     c0_2.e = true;
                  } catch (Throwable e) {
                     e.printStackTrace();
                  }
               }

               // Either the consent form is shown with ConsentFormCallback(1), or consent is
               // requested through the manager. Errors from the request are printed and ignored.
               if (consentKnown && c0_2.G(this) && !c0_2.isPrivacyOptionsRequired(this)) {
                  c0_2.showConsentForm(this, new ConsentFormCallback(1));
               } else {
                  try {
                     consentManager.requestConsent(this, new RewardListener(this, 0));
                  } catch (Throwable e) {
                     e.printStackTrace();
                  }
               }
            }
         }
      }

      // Shared by both widget checks below, which look through the same provider classes in the
      // same order.
      Class[] providers = WidgetProviders.PROVIDERS;
      boolean backgroundDialogShown;
      backgroundCheck: {
         // Premium users on SDK 29 or later with a placed widget may be asked for background
         // location.
         if (sdk >= 29 && premium) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
            if (widgetManager != null) {
               // Only the first provider that has widgets is examined. The plain break after the
               // permission check ends the loop, whether or not a dialog was shown.
               for (int index = 0; index < providers.length; index++) {
                  int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(this, providers[index]));
                  if (appWidgetIds != null && appWidgetIds.length > 0) {
                     // Already granted permission, or an ask flag already cleared, leads to no
                     // dialog.
                     if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        SharedPreferences prefs = this.getSharedPreferences(PrefsKeys.PREFS_NAME, 0);
                        String askKey = PrefsKeys.KEY_ASK_BACKGROUND_LOCATION;
                        // The ask flag defaults to true and is set to false after the dialog
                        // below, so the prompt appears at most once.
                        if (prefs.getBoolean(askKey, true)) {
                           int[] table = KeyTable.keys;
                           String optionLabel = StringDecoder.decode("", true, table);
                           // On SDK 30 and later, the system's own label for the background option
                           // replaces the decoded default, unless it is null or empty.
                           if (Build.VERSION.SDK_INT >= 30) {
                              CharSequence backgroundLabel = this.getPackageManager().getBackgroundPermissionOptionLabel();
                              if (backgroundLabel != null && !backgroundLabel.equals("")) {
                                 optionLabel = backgroundLabel.toString();
                              }
                           }

                           String title = StringDecoder.decode("", true, table);
                           String message = androidx.activity.StringHelpers.concat(StringDecoder.decode("", true, table),
                                 StringDecoder.decode("", true, table) + optionLabel + StringDecoder.decode("", true, table));
                           // The dialog is not cancelable, so it closes only through OK, whose
                           // PermissionRequestListener mode 0 handles the request.
                           if (!this.isFinishing()) {
                              AlertDialog dialog = (new AlertDialog.Builder(this)).create();
                              dialog.setTitle(title);
                              dialog.setMessage(message);
                              dialog.setCancelable(false);
                              dialog.setButton(-1, this.getString(android.R.string.ok), new PermissionRequestListener(this, 0));
                              dialog.show();
                           }

                           // The flag is cleared even when the activity was finishing and no
                           // dialog appeared.
                           SharedPreferences.Editor askEditor = this.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).edit();
                           askEditor.putBoolean(askKey, false);
                           askEditor.apply();
                           backgroundDialogShown = true;
                           // Breaking out of the labeled block skips the false assignment below,
                           // so the notification check knows a dialog is already on screen.
                           break backgroundCheck;
                        }
                     }
                     break;
                  }
               }
            }
         }

         // Reached when no prompt was shown: not premium, SDK below 29, no widgets, permission
         // granted, or the flag already cleared.
         backgroundDialogShown = false;
      }

      // Premium users on SDK 33 and later may be asked for notification permission when a widget
      // has notifications turned on.
      if (sdk >= 33 && premium) {
         AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
         if (widgetManager != null) {
            providerLoop:
            for (int index = 0; index < providers.length; index++) {
               int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(this, providers[index]));
               if (appWidgetIds != null && appWidgetIds.length > 0) {
                  for (int appWidgetId : appWidgetIds) {
                     BoolSetting notifySetting = WidgetSettings.SHOW_NOTIFICATIONS;
                     // The notifications setting is read per widget id, with the setting's own
                     // default.
                     if (PrefsHelper.getBoolean(notifySetting.key, this, notifySetting.defaultValue, appWidgetId)) {
                        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                           SharedPreferences prefs = this.getSharedPreferences(PrefsKeys.PREFS_NAME, 0);
                           String askKey = PrefsKeys.KEY_ASK_NOTIFICATIONS;
                           // When the background dialog was shown this launch, nothing is shown
                           // and the flag stays set, so the question is asked on a later launch
                           // instead.
                           if (prefs.getBoolean(askKey, true) && !backgroundDialogShown) {
                              int[] table = KeyTable.keys;
                              String title = StringDecoder.decode("", true, table);
                              String message = StringDecoder.decode("", true, table);
                              if (!this.isFinishing()) {
                                 AlertDialog dialog = (new AlertDialog.Builder(this,
                                       android.R.style.Theme_Material_Dialog_Alert)).create();
                                 dialog.setTitle(title);
                                 dialog.setMessage(message);
                                 dialog.setCancelable(false);
                                 dialog.setButton(-1, this.getString(android.R.string.ok), new PermissionRequestListener(this, 1));
                                 dialog.show();
                              }

                              SharedPreferences.Editor askEditor = this.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).edit();
                              askEditor.putBoolean(askKey, false);
                              askEditor.apply();
                           }
                        }

                        // The first widget with notifications enabled ends the whole search,
                        // prompt or not, so at most one prompt appears per launch.
                        break providerLoop;
                     }
                  }
               }
            }
         }
      }

      // Registered before the layout is set, so a change to the portrait setting made from another
      // screen applies while this activity lives.
      PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
      if (PrefsKeys.isPortraitLocked(this)) {
         // 1 is SCREEN_ORIENTATION_PORTRAIT.
         this.setRequestedOrientation(1);
      }

      this.setContentView(R.layout.show_forecast);
      // Opening the forecast cancels every notification this app has posted.
      NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
      if (notificationManager != null) {
         notificationManager.cancelAll();
      }

      // A single callback object shared by both billing paths below.
      ActivityHelper billingCallback = new ActivityHelper(this, this, 3);

      try {
         BillingUtils.loadState(this);
         BillingState state = BillingUtils.billingState;
         // A pending purchase restarts billing so it can complete. An active one is only
         // re-checked under the timing rule below.
         if (state == BillingState.Pending) {
            BillingUtils.startBilling(this, new ActivityHelper(billingCallback, 15));
         } else if (state == active) {
            // These timestamps live in the billing preferences file, not the app's main
            // preferences.
            String billingPrefsName = BillingPrefs.PREFS_NAME;
            long refreshRequest = this.getSharedPreferences(billingPrefsName, 0).getLong("", 0L);
            long now = System.currentTimeMillis();
            long lastEvent = this.getSharedPreferences(billingPrefsName, 0).getLong(BillingPrefs.KEY_LAST_EVENT, 0L);
            String checkKey = BillingPrefs.KEY_LAST_CHECK;
            long lastCheck = this.getSharedPreferences(billingPrefsName, 0).getLong(checkKey, 0L);
            // Re-check the purchase on request, or after 3 days without events at most every 3 hours.
            if (refreshRequest != 0L || now - lastEvent > 259200000L && now - lastCheck > 10800000L) {
               // The check time is saved before billing starts, so a failing check is not retried
               // on every launch within the next 3 hours.
               SharedPreferences.Editor checkEditor = this.getSharedPreferences(billingPrefsName, 0).edit();
               checkEditor.putLong(checkKey, now);
               checkEditor.apply();
               BillingUtils.loadState(this);
               n_2 purchase = BillingUtils.cachedPurchase;
               BillingUtils.startBilling(this, new androidx.appcompat.widget.z_2(billingCallback, purchase));
            }
         }
      } catch (Exception e) {
         // Any billing failure is logged as a warning and does not stop the screen from being
         // built.
         Log.w(StringDecoder.decode("", true, KeyTable.keys), e.toString());
      }

      // The location name and coordinates read here are passed on to the tabs, and the coordinates
      // are also used for the stale-widget reload; coordinates default to 0.0.
      Intent intent = this.getIntent();
      int[] table = KeyTable.keys;
      String locationName = intent.getStringExtra(StringDecoder.decode("Qiuwcm", true, table));
      double longitude = this.getIntent().getDoubleExtra(StringDecoder.decode("Jsfbrdqk2Hrlhhvshh", true, table), 0.0);
      double latitude = this.getIntent().getDoubleExtra(StringDecoder.decode("Jsfbrdqk2Hdrjswbi", true, table), 0.0);
      // Ads run only when c0_2.e is set, the user is not premium, and the launch intent carries a
      // true "sam" extra.
      if (c0_2.e) {
         BillingUtils.loadState(this);
         if (BillingUtils.billingState != active && this.getIntent().getBooleanExtra("sam", false)) {
            Handler handler = new Handler();
            // The handler is created on the main thread and handed to the banner listener.
            interstitialPending = false;
            AdSize size = getBannerSize(this);
            // The banner is created and added only when the layout holds the linearLayout
            // container. The interstitial plan below is decided either way.
            ViewGroup layout = (LinearLayout) this.findViewById(R.id.linearLayout);
            if (layout != null) {
               this.bannerAd = new AdView(this);
               this.bannerAd.setAdUnitId(StringDecoder.decode("", true, table));
               this.bannerAd.setAdSize(size);
               layout.addView(this.bannerAd);
               AdRequest request = AdRequests.build();
               // The listener receives the location name and the handler along with this activity.
               this.bannerAd.setAdListener(new BannerAdListener(this, locationName, handler));
               this.bannerAd.loadAd(request);
            }

            InterstitialController controller = this.adPlan;
            Activity controllerActivity = (Activity) controller.activity;
            boolean showBuyHint = false;
            // The buy hint needs four conditions: install time passes
            // StringDecoder.isOlderThanDays with 60, so does the previous start time (the first
            // start time stands in when none is stored), canShowAds is true, and the last hint
            // time also passes that check.
            if (StringDecoder.isOlderThanDays(60, PrefsKeys.getInstallTime(controllerActivity))) {
               SharedPreferences prefs = controllerActivity.getSharedPreferences(PrefsKeys.PREFS_NAME, 0);
               long prevStart = prefs.getLong(PrefsKeys.KEY_PREV_START, 0L);
               showBuyHint = StringDecoder.isOlderThanDays(60, prevStart <= 0L ? prefs.getLong(PrefsKeys.KEY_FIRST_START, 0L) : prevStart)
                     && StringDecoder.canShowAds(controllerActivity)
                     && StringDecoder.isOlderThanDays(60, controllerActivity.getSharedPreferences(PrefsKeys.PREFS_NAME, 0)
                     .getLong(PrefsKeys.KEY_BUY_HINT_TIME, 0L));
            }

            // The buy hint wins over a normal interstitial. Without either, the controller stays
            // at None and tab changes show nothing.
            if (showBuyHint) {
               controller.state = TabChangeAd.BuyPremiumHint;
            } else if (StringDecoder.canShowAds((Activity) controller.activity)) {
               // Only in this case is an interstitial loaded ahead of time, through
               // InterstitialCallback with the loader holder and location name.
               controller.state = TabChangeAd.NormalInterstitial;
               ActivityHelper loader = (ActivityHelper) controller.interstitialHolder;
               Activity loaderActivity = (Activity) controller.activity;
               try {
                  // App audio is muted for ads before loading. A failure is only logged, and
                  // loading continues.
                  MobileAds.setAppMuted(true);
               } catch (Exception e) {
                  Log.e(StringDecoder.decode("", true, KeyTable.keys), e.getLocalizedMessage());
               }

               InterstitialAd.load(loaderActivity, StringDecoder.decode("", true, KeyTable.keys), AdRequests.build(),
                     new InterstitialCallback(loader, loaderActivity, locationName));
            } else {
               controller.state = TabChangeAd.None;
            }
         }
      }

      // Called before the tabs are built, and after the ad plan has read the previous and first
      // start times.
      PrefsKeys.recordStart(this);
      // The decoder reads the whole byte array. Its startTime and its ForecastSeries data supply
      // the extras for the tabs.
      byte[] forecastBytes = this.getIntent().getByteArrayExtra(StringDecoder.decode("Dsufa\\uq", true, table));
      ForecastDecoder decoder = new ForecastDecoder();
      decoder.decode(forecastBytes, 0, forecastBytes.length);
      TabHost tabHost = this.getTabHost();
      tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
      // Selects the first tab: 0 or 1 open the forecast tab, 2 the rain map, 3 wind, and any other
      // value the forecast tab.
      int startTab = this.getIntent().getIntExtra(StringDecoder.decode("Grlug\\nQe^Lby", true, table), 0);
      // The forecast tab gets the decoded series (step length, probabilities, intensities) plus a
      // flag that is true only when startTab is 1.
      Intent forecastIntent = (new Intent()).setClass(this, VorhersageActivity.class);
      forecastIntent.putExtra(StringDecoder.decode("Rmpf", true, table), decoder.startTime);
      forecastIntent.putExtra(StringDecoder.decode("Grwfpqci", true, table), ((ForecastSeries) decoder.data).stepMinutes);
      forecastIntent.putExtra(StringDecoder.decode("Nvrc_]kimplct", true, table), ((ForecastSeries) decoder.data).probabilities);
      forecastIntent.putExtra(StringDecoder.decode("Grwflnkqmav", true, table), ((ForecastSeries) decoder.data).intensities);
      forecastIntent.putExtra(StringDecoder.decode("Jsfbrdqk2Hrlhhvshh", true, table), longitude);
      forecastIntent.putExtra(StringDecoder.decode("Jsfbrdqk2Hdrjswbi", true, table), latitude);
      forecastIntent.putExtra(StringDecoder.decode("QlrxGivbrolrz", true, table), startTab == 1);
      // The tab tags come from the TAB_ constants. Each tab is added in the order forecast, rain
      // map, wind, which sets tab indexes 0, 1 and 2.
      TabHost.TabSpec forecastSpec = tabHost.newTabSpec(TAB_FORECAST);
      TabView forecastTab = new TabView(this, StringDecoder.decode("", true, table), R.drawable.ic_tab_probability);
      this.adjustTabIndicator(forecastTab);
      forecastSpec.setIndicator(forecastTab);
      forecastSpec.setContent(forecastIntent);
      tabHost.addTab(forecastSpec);
      // The rain map and wind tabs get only the start time, location name and coordinates, not the
      // series.
      Intent rainMapIntent = (new Intent()).setClass(this, RainMapActivity.class);
      rainMapIntent.putExtra(StringDecoder.decode("Rmpf", true, table), decoder.startTime);
      rainMapIntent.putExtra(StringDecoder.decode("Qiuwcm", true, table), locationName);
      rainMapIntent.putExtra(StringDecoder.decode("Jsfbrdqk2Hrlhhvshh", true, table), longitude);
      rainMapIntent.putExtra(StringDecoder.decode("Jsfbrdqk2Hdrjswbi", true, table), latitude);
      TabHost.TabSpec rainMapSpec = tabHost.newTabSpec(TAB_RAIN_MAP);
      TabView rainMapTab = new TabView(this, StringDecoder.decode("", true, table), R.drawable.ic_tab_rainmap);
      this.adjustTabIndicator(rainMapTab);
      rainMapSpec.setIndicator(rainMapTab);
      rainMapSpec.setContent(rainMapIntent);
      tabHost.addTab(rainMapSpec);
      Intent windIntent = (new Intent()).setClass(this, WindActivity.class);
      windIntent.putExtra(StringDecoder.decode("Rmpf", true, table), decoder.startTime);
      windIntent.putExtra(StringDecoder.decode("Qiuwcm", true, table), locationName);
      windIntent.putExtra(StringDecoder.decode("Jsfbrdqk2Hrlhhvshh", true, table), longitude);
      windIntent.putExtra(StringDecoder.decode("Jsfbrdqk2Hdrjswbi", true, table), latitude);
      TabHost.TabSpec windSpec = tabHost.newTabSpec(TAB_WIND);
      TabView windTab = new TabView(this, StringDecoder.decode("", true, table), R.drawable.ic_tab_wind);
      this.adjustTabIndicator(windTab);
      windSpec.setIndicator(windTab);
      windSpec.setContent(windIntent);
      tabHost.addTab(windSpec);
      int currentTab;
      // For example, startTab 3 maps to index 2 (wind), and startTab 7 falls back to 0.
      if (startTab != 0 && startTab != 1) {
         if (startTab == 2) {
            currentTab = 1;
         } else if (startTab == 3) {
            currentTab = 2;
         } else {
            currentTab = 0;
         }
      } else {
         currentTab = 0;
      }

      // The tab is selected before the change listener is attached, so the first selection does
      // not trigger a tab-change ad.
      tabHost.setCurrentTab(currentTab);
      tabHost.setOnTabChangedListener(new ShowForecastTabListener(this));
      // An optional server message arrives as a JSON string extra.
      String messageJson = this.getIntent().getStringExtra(StringDecoder.decode("sqvh", true, table));
      if (messageJson != null) {
         ServerMessage message;
         // Fields get defaults first. Any JSON error, including a missing id, text or buttons
         // array, drops the whole message.
         try {
            JSONObject object = new JSONObject(messageJson);
            message = new ServerMessage();
            message.id = 0;
            message.title = null;
            message.text = "";
            message.buttons = new ArrayList<>();
            message.id = object.getInt(ServerMessage.KEY_ID);
            // The title is optional, and null keeps the dialog without a title.
            message.title = object.optString(ServerMessage.KEY_TITLE, null);
            message.text = object.getString(ServerMessage.KEY_TEXT);
            JSONArray buttonArray = object.getJSONArray(ServerMessage.KEY_BUTTONS);
            for (int index = 0; index < buttonArray.length(); index++) {
               JSONObject buttonObject = buttonArray.getJSONObject(index);
               MessageButton button = new MessageButton();
               button.label = "";
               // A button without an action field throws and drops the message. The default of 2
               // here only matters before parsing finishes.
               button.action = 2;
               button.target = "";
               button.label = buttonObject.getString(MessageButton.KEY_LABEL);
               button.action = buttonObject.getInt(MessageButton.KEY_ACTION);
               // The target is optional and stays an empty string when absent.
               if (buttonObject.has(MessageButton.KEY_TARGET)) {
                  button.target = buttonObject.getString(MessageButton.KEY_TARGET);
               }

               message.buttons.add(button);
            }
         } catch (Exception e) {
            message = null;
         }

         if (message != null) {
            SharedPreferences prefs = this.getSharedPreferences(PrefsKeys.PREFS_NAME, 0);
            String messageKey = PrefsKeys.KEY_LAST_MESSAGE_ID;
            int lastMessageId = prefs.getInt(messageKey, 0);
            int messageId = message.id;
            // A message with id 0 is shown every time, others only once.
            if (messageId == 0 || messageId > lastMessageId) {
               // Only nonzero ids are stored, so a repeating id-0 message never raises the stored
               // id. For example, with 5 stored, id 6 is shown once and 4 never is.
               if (messageId != 0) {
                  SharedPreferences.Editor messageEditor = this.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).edit();
                  messageEditor.putInt(messageKey, messageId);
                  messageEditor.apply();
               }

               // The dialog is not cancelable, so it closes only through one of its buttons.
               AlertDialog dialog = (new AlertDialog.Builder(this)).create();
               String title = message.title;
               if (title != null) {
                  dialog.setTitle(title);
               }

               dialog.setMessage(message.text);
               dialog.setCancelable(false);
               ArrayList buttons = message.buttons;
               // At most three buttons fit: the first is positive (-1), the second neutral (-3),
               // and the third negative (-2). Extra buttons are ignored.
               int buttonCount = Math.min(buttons.size(), 3);
               for (int index = 0; index < buttonCount; index++) {
                  MessageButton button = (MessageButton) buttons.get(index);
                  dialog.setButton(index == 0 ? -1 : index == 1 ? -3 : -2, button.label,
                        new MessageButtonListener(button, this));
               }

               // A failure to show, for example when the window is gone, is swallowed.
               try {
                  dialog.show();
               } catch (Throwable e) {
               }
            }
         }
      }

      // The launch time of the data. 0 means no time was passed, and the widget refresh is
      // skipped.
      long createdAt = this.getIntent().getLongExtra(StringDecoder.decode("QxdsrOkji", true, table), 0L);
      if (createdAt != 0L) {
         // -99 marks a launch that did not come from a widget.
         int appWidgetId = this.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -99);
         if (appWidgetId != -99) {
            // Two limits apply: the data must be older than 30 minutes, and also older than the
            // widget's interval times 120 s. For example, an interval of 30 gives 30 × 120 × 1000
            // = 3,600,000 ms, one hour.
            long age = System.currentTimeMillis() - createdAt;
            if (age > 1800000L) {
               IntSetting intervalSetting = WidgetSettings.UPDATE_INTERVAL;
               String intervalKey = intervalSetting.key;
               // The widget's data is outdated: reload it and ask the widget to update.
               if (age > PrefsHelper.getInt(this, appWidgetId, intervalSetting.defaultValue, intervalKey) * 120 * 1000L) {
                  // Reloads with the intent's coordinates and updates the location label on this
                  // screen.
                  this.saveLocationAndLoad(this, longitude, latitude);
                  Intent updateIntent = new Intent();
                  updateIntent.setAction("");
                  updateIntent.putExtra("", appWidgetId);
                  // When a provider class is found for the widget id, the broadcast is addressed
                  // to it. Otherwise it is sent without a component.
                  ComponentName provider = WidgetProviders.findProvider(this, appWidgetId);
                  if (provider != null) {
                     updateIntent.setComponent(provider);
                  }

                  this.sendBroadcast(updateIntent);
               }
            }
         }
      }
   }

   /**
    * The item ids 0 to 3 match the cases in onOptionsItemSelected.
    */
   @Override
   public final boolean onCreateOptionsMenu(Menu menu) {
      int[] table = KeyTable.keys;
      menu.add(0, 0, 0, StringDecoder.decode("", true, table));
      menu.add(0, 1, 1, StringDecoder.decode("", true, table));
      menu.add(0, 2, 2, StringDecoder.decode("", true, table));
      menu.add(0, 3, 3, StringDecoder.decode("", true, table));
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public final void onRestart() {
      super.onRestart();
      // A purchase made while the screen was stopped hides the banner on return. 8 is View.GONE.
      if (this.bannerAd != null) {
         BillingUtils.loadState(this);
         if (BillingUtils.billingState == BillingState.Active) {
            this.bannerAd.setVisibility(8);
         }
      }

      // An intent without the time extra uses 0, so the age test below always passes and the fetch
      // is restarted.
      long createdAt = this.getIntent().getLongExtra(StringDecoder.decode("QxdsrOkji", true, KeyTable.keys), 0L);
      // Data older than 15 minutes (900,000 ms) starts a fresh fetch for the saved location in a
      // new, cleared task, and this screen finishes.
      if ((new Date()).getTime() - createdAt > 900000L) {
         GetForecastActivity.forceRefresh = true;
         GetForecastActivity.useCurrentLocation = false;
         Intent intent = new Intent(this, GetForecastActivity.class);
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
         this.startActivity(intent);
         this.finish();
      }
   }

   /**
    * Cleanup runs before super.onDestroy so the listener and ad view are released while the
    * activity is still valid.
    */
   @Override
   public final void onDestroy() {
      if (current == this) {
         current = null;
      }

      PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);

      BaseAdView adView = this.bannerAd;
      if (adView != null) {
         // Only Error is caught here. Exceptions from destroy still propagate.
         try {
            adView.destroy();
         } catch (Error e) {
         }

         this.bannerAd = null;
      }

      super.onDestroy();
   }

   /**
    * Id 0 opens feedback, 1 MyPreferencesActivity, 2 settings, and 3 ImpressumDatenschutzActivity.
    * Any other id is consumed without action.
    */
   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      Intent intent;
      if (itemId != 0) {
         if (itemId != 1) {
            if (itemId != 2) {
               if (itemId != 3) {
                  return true;
               }
            } else {
               intent = new Intent(this, SettingsActivity.class);
               this.startActivity(intent);
               return true;
            }

            intent = new Intent(this, ImpressumDatenschutzActivity.class);
            this.startActivity(intent);
            return true;
         } else {
            intent = new Intent(this, MyPreferencesActivity.class);
            this.startActivity(intent);
            return true;
         }
      } else {
         intent = new Intent(this, FeedbackActivity.class);
         this.startActivity(intent);
         return true;
      }
   }

   /**
    * The banner is paused before the activity itself pauses.
    */
   @Override
   public final void onPause() {
      BaseAdView adView = this.bannerAd;
      if (adView != null) {
         adView.pause();
      }

      super.onPause();
   }

   @Override
   public final void onResume() {
      // The banner resumes only after the activity has resumed.
      super.onResume();
      BaseAdView adView = this.bannerAd;
      if (adView != null) {
         adView.resume();
      }
   }

   /**
    * Only the portrait-only key is handled, and other keys are ignored.
    */
   @Override
   public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
      if (key.equals(PrefsKeys.KEY_PORTRAIT_ONLY)) {
         boolean portraitLocked = PrefsKeys.isPortraitLocked(this);
         // -1 is SCREEN_ORIENTATION_UNSPECIFIED, which frees rotation when the lock is turned off.
         // 1 locks portrait.
         int orientation = -1;
         if (portraitLocked) {
            orientation = 1;
         }

         this.setRequestedOrientation(orientation);
      }
   }
}
