/*
 * Runs a pending ad or upgrade action when the user switches tabs, driven by the TabChangeAd state
 * held in the activity's adPlan. Ordinal 1 stores the current time under KEY_BUY_HINT_TIME and
 * posts a BuyPremiumHint after 500 ms. Ordinal 2 offers a loaded rewarded interstitial once,
 * through a dialog. Ordinal 3 shows a loaded interstitial. The state is reset to TabChangeAd.None
 * only after one of these runs; early returns leave it pending so a later tab change can try
 * again.
 */
package com.lantanix.regenvorschau.showforecast;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.TabHost;

import androidx.recyclerview.widget.RewardedAdHolder;

import adcontrol.InterstitialController;
import ads.AdDialog;
import ads.TabChangeAd;
import app.regen.ui.PrefsKeys;
import tasks.AdCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import helpers.ActivityHelper;

public final class ShowForecastTabListener implements TabHost.OnTabChangeListener {
    public final ShowForecastActivity activity;

    public ShowForecastTabListener(ShowForecastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        InterstitialController state = activity.adPlan;
        // Branching on the ordinal ties each case to the declaration order of TabChangeAd
        // constants, so reordering them changes which action runs.
        int ordinal = ((TabChangeAd) state.state).ordinal();

        switch (ordinal) {
        case 1: {
            Activity host = (Activity) state.activity;
            //store the current time in the preferences
            SharedPreferences.Editor editor = host.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).edit();
            editor.putLong(PrefsKeys.KEY_BUY_HINT_TIME, System.currentTimeMillis());
            editor.apply();
            PrefsKeys.refresh(host);
            // The no-argument Handler posts to the looper of the thread running this callback; the
            // 500 ms delay lets the tab switch finish before the hint appears.
            new Handler().postDelayed(new androidx.activity.BuyPremiumHint(host, 2), 500L);
            break;
        }
        case 2: {
            RewardedAdHolder holder = (RewardedAdHolder) state.rewardedAdHolder;
            Activity host = (Activity) state.activity;
            // With no ad loaded, or one already offered, this returns without resetting the state,
            // so the offer stays pending.
            if ((RewardedInterstitialAd) holder.ad == null || holder.offered) {
                return;
            }
            // Marked before the dialog opens so the same holder is never offered twice.
            holder.offered = true;
            new AdDialog(host, new AdCallback(holder, host, 4)).dialog.show();
            break;
        }
        case 3: {
            ActivityHelper helper = (ActivityHelper) state.interstitialHolder;
            Activity host = (Activity) state.activity;
            InterstitialAd ad = (InterstitialAd) helper.interstitialAd;
            // Returning here keeps state 3 pending until an interstitial has loaded.
            if (ad == null) {
                return;
            }
            ad.show(host);
            PrefsKeys.refresh(host);
            break;
        }
        default:
            return;
        }
        // Reached only after one of the three actions ran, so each pending action fires at most
        // once.
        state.state = TabChangeAd.None;
    }
}
