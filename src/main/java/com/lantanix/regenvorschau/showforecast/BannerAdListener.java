/*
 * Reacts to banner ad lifecycle events for a ShowForecastActivity and records the outcomes in the
 * activity's shared preferences under PrefsKeys.PREFS_NAME. A failed load works out a boolean from
 * a file scan or a host lookup and stores it. A successful load clears that boolean, stores the
 * load time, sets the ad state to 2 and raises ShowForecastActivity.interstitialPending. Clicks
 * and opens mark an interaction through PrefsKeys, and closing the ad posts a banner reload
 * through the supplied Handler.
 */
package com.lantanix.regenvorschau.showforecast;

import android.content.SharedPreferences;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Date;

import ads.AdKind;
import app.support.StringDecoder;
import app.regen.ui.KeyTable;
import app.regen.ui.PrefsKeys;

public final class BannerAdListener extends AdListener {
    public final ShowForecastActivity activity;
    public final String location;
    public final Handler handler;

    public BannerAdListener(ShowForecastActivity activity, String location, Handler handler) {
        this.activity = activity;
        this.location = location;
        this.handler = handler;
    }

    @Override
    public void onAdClosed() {
        // The reload runs 10 ms later on the handler's thread, not inside the callback itself.
        handler.postDelayed(activity::reloadBanner, 10);
    }

    @Override
    public void onAdClicked() {
        PrefsKeys.markAdInteracted(activity);
        PrefsKeys.refresh(activity);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // Flag is set when a marker line is found in the file, or, if the file
        // cannot be read, when the host resolves to the expected address.
        boolean avoid = false;
        BufferedReader bufferedReader = null;
        try {
            // The scan stops at the first line whose lower-cased text contains the marker. The
            // host lookup runs only when opening or reading the file throws, not when the file
            // reads fine but holds no marker.
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(
                    StringDecoder.decode("", true, KeyTable.keys))));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.toLowerCase().contains(StringDecoder.decode("", true, KeyTable.keys))) {
                    avoid = true;
                    break;
                }
            }
        } catch (Throwable t) {
            try {
                if (InetAddress.getByName(StringDecoder.decode("", true, KeyTable.keys)).getHostAddress()
                        .equals(StringDecoder.decode("/6:/.)2+5", true, KeyTable.keys))) {
                    avoid = true;
                }
            } catch (Throwable t2) {
            }
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Throwable t3) {
            }
        }
        // The flag is written even when false, so a later failure with no match overwrites an
        // earlier true.
        SharedPreferences.Editor prefs = activity.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).edit();
        prefs.putBoolean("", avoid);
        prefs.apply();
    }

    @Override
    public void onAdOpened() {
        PrefsKeys.markAdInteracted(activity);
        PrefsKeys.refresh(activity);
        StringDecoder.reportAdOpened(activity, location, AdKind.Banner);
    }

    @Override
    public void onAdLoaded() {
        ShowForecastActivity.interstitialPending = true;
        SharedPreferences.Editor prefs = activity.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).edit();
        prefs.putBoolean("", false);
        prefs.apply();
        // Epoch milliseconds of this load; it is saved with state 2 through a second editor,
        // applied after the first.
        long state = new Date().getTime();
        prefs = activity.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).edit();
        prefs.putLong(PrefsKeys.KEY_AD_TIME, state);
        prefs.putInt(PrefsKeys.KEY_AD_STATE, 2);
        prefs.apply();
    }
}
