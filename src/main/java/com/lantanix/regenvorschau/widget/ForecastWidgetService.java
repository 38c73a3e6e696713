/*
 * Keeps each forecast widget current. updateWidget checks billing, pushes a layout whose location
 * control already works, resolves the widget's location, gets a forecast through fetchForecast,
 * applies the stored colour style and passes drawing to subclass hooks before pushing the views
 * again. fetchForecast prefers a fresh download. Without one it falls back to an in-memory list of
 * recent results, newest first and capped at 30, and then to a per-widget copy in preferences,
 * where the forecast bytes are kept as hex text.
 */
package com.lantanix.regenvorschau.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.appcompat.widget.z_2;

import com.lantanix.regenvorschau.R;

import app.consent.BillingPrefs;
import app.consent.BillingState;
import app.consent.BillingUtils;
import app.support.StringDecoder;
import forecast.ForecastDecoder;
import app.regen.ui.KeyTable;
import app.regen.ui.LocationCache;
import app.regen.ui.LocationEntry;
import app.regen.ui.WeatherLoader;
import widget.CachedForecast;
import app.widget.PrefsHelper;
import widget.WidgetProviderBase;
import app.widget.WidgetRenderer;

import java.util.LinkedList;

/**
 * Base class for services which update widgets.
 */
public abstract class ForecastWidgetService extends WidgetSettings {

    /**
     * tuple.f must be a ForecastDecoder and tuple.g a String, or the casts throw; the result is
     * kept both in memory and under this widget's preferences.
     */
    public static void cacheForecast(Context ctx, int widgetId, z_2 tuple, double lat, double lon) {
        CachedForecast qt = new CachedForecast();
        qt.lat = lat; qt.lon = lon;
        qt.forecast = (ForecastDecoder)tuple.f;
        qt.location = (String)tuple.g;
        // Newest entries go first, so the head-first scan in loadCachedForecast finds the most
        // recent match; the loop then drops the oldest entries until 30 remain.
        cachedForecasts.addFirst(qt);
        while(cachedForecasts.size() > 30)
            cachedForecasts.removeLast();
        byte[] forecastBytes = ((ForecastDecoder)tuple.f).bytes;
        // Each byte becomes two uppercase hex digits, high nibble first, so the string is twice
        // the byte count: byte -1 gives "FF" and 10 gives "0A". Masking with 0xF0 before the shift
        // keeps sign extension out of the index.
        StringBuilder sb = new StringBuilder(forecastBytes.length * 2);
        for(byte b : forecastBytes) {
            sb.append("0123456789ABCDEF".charAt((b & 0xF0) >> 4));
            sb.append("0123456789ABCDEF".charAt(b & 0x0F));
        }
        String forecastString = sb.toString();
        PrefsHelper.putString(ctx, widgetId, dataStoreKey, forecastString);
        String txt = (String)tuple.g;
        // The location text is stored after StringDecoder with flag false; loadCachedForecast
        // reads it back with flag true and the same key table.
        String cryptLocationText = StringDecoder.decode(txt,false,
                emptyKey);
        PrefsHelper.putString(ctx,widgetId,dataStoreKeyText,cryptLocationText);
    }

    /**
     * Returns null when neither memory nor preferences yield a forecast. A memory hit needs both
     * coordinates within 0.1 of an entry: 52.55/13.45 matches 52.52/13.40 because the differences
     * 0.03 and 0.05 are both below 0.1.
     */
    public static z_2 loadCachedForecast(Context ctx, int widgetId, double lat, double lon) {
        // search recent cache
        for(CachedForecast qt : cachedForecasts) {
            if( Math.abs(lon - qt.lon) < 0.1 &&
                    Math.abs(lat - qt.lat) < 0.1 ) {
                z_2 ret = new z_2(10);
                ret.f = qt.forecast;
                ret.g = qt.location;
                return ret;
            }
        }
        // search settings
        String forecastString = PrefsHelper.getString(ctx,widgetId,dataStoreKey,null);
        String ctxt = PrefsHelper.getString(ctx,widgetId,dataStoreKeyText,null);
        if( forecastString != null && ctxt != null ) {
            // this is the text format: 2 chars per byte
            int len = forecastString.length();
            byte forecastBytes[];
            // An odd length cannot be split into digit pairs, so an empty array goes to the
            // decoder; if decoding throws, null is returned as for any other failure.
            if( len % 2 == 1 )
                forecastBytes = new byte[0];
            else {
                forecastBytes = new byte[len / 2];
                for(int i = 0; i < len ; i += 2) {
                    byte high = (byte)StringDecoder.hexValue(forecastString.charAt(i + 0));
                    byte low = (byte)StringDecoder.hexValue(forecastString.charAt(i + 1));
                    // High digit times 16 plus low digit, narrowed to a byte: digits 15 and 15
                    // give 255, which the cast wraps to -1, the byte cacheForecast wrote as "FF".
                    forecastBytes[i / 2] = (byte)(high * 16 + low);
                }
            }
            String locationText = StringDecoder.decode(ctxt,true,
                    emptyKey);
            ForecastDecoder fd = new ForecastDecoder();
            try {
                fd.decode(forecastBytes, 0, forecastBytes.length);
            } catch (Exception ex) {
                return null;
            }
            z_2 ret = new z_2(10);
            ret.f = fd;
            ret.g = locationText;
            return ret;
        }

        return null;
    }

     /**
      * Key table given to StringDecoder for the stored location text in both directions.
      */
     public static final int emptyKey [] = KeyTable.keys;


    public static final String dataStoreKey = "forecastData";

    public static final String dataStoreKeyText = "forecastText";

    /**
     * Shared by every widget, trimmed to 30 entries after each insert, and used as the lock object
     * in fetchForecast.
     */
    public static final LinkedList<CachedForecast> cachedForecasts = new LinkedList<CachedForecast>();

    /**
     * Holds the list's lock across the whole load-then-cache sequence, so two updates never scan
     * and modify it at once through this method. The flag only changes the third argument of
     * WeatherLoader.load. A fresh forecast is cached for this widget. A failed one is swapped for
     * a cached result when one exists; otherwise the failed response is returned so its error text
     * can be shown.
     */
    public static z_2 fetchForecast(Context ctx, int widgetId, double lon, double lat,
                                             boolean invalidateLocationCache) {
        synchronized (cachedForecasts) {
            z_2 forecastResponse = invalidateLocationCache
                    ? WeatherLoader.load(ctx, true,
                    true, false,
                    null, null, lon, lat, 2, null)
                    : WeatherLoader.load(ctx, true,
                    false, false,
                    null, null, lon, lat, 2, null);
            if( !forecastResponse.hasForecast() ) {
                z_2 cachedResponse = loadCachedForecast(ctx, widgetId, lon, lat);
                if( cachedResponse != null ) {
                    forecastResponse = cachedResponse;
                }
            } else {
                cacheForecast(ctx, widgetId, forecastResponse, lon, lat);
            }
            return forecastResponse;
        }
    }

    /**
     * Called only when the response holds a forecast; noRainText is true when the widget's no-rain
     * mode setting is 0.
     */
    public abstract void fillForecastViews(RemoteViews views, ForecastDecoder forecast,
                                              String locationName, boolean noRainText);

    /**
     * Gets either the loader's error text with the location name, or after an exception its
     * message with an empty name.
     */
    public abstract void showMessage(RemoteViews views, String message, String locationName);


    public abstract int getLayoutId(boolean keyguardWidget);

    public abstract void setClickIntents(RemoteViews views, PendingIntent contentIntent,
                                            PendingIntent locationIntent, PendingIntent settingsIntent);
    /**
     * Called before the location is resolved and the forecast fetched, so the location control
     * responds while loading is in progress.
     */
    public abstract void setLocationIntent(RemoteViews views,
                                              PendingIntent locationIntent);



    @Override
    public final void updateWidget(int widgetId, boolean keyguardWidget, boolean invalidilateQueryCache) {
        currentWidgetId = widgetId;
        BillingUtils.loadState(this);

        // The limited layout appears only if all three hold: billing in memory is not Active,
        // WidgetProviderBase.isConfigured is false, and the stored billing state is not Active.
        // Its text opens the premium intent, and nothing is fetched.
        if (BillingUtils.billingState != BillingState.Active &&
                !WidgetProviderBase.isConfigured(this) &&
                !BillingState.Active.equals(BillingPrefs.loadBillingState(this))) {
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_wolken_empty);
            views.setTextViewText(R.id.widgetText,
                    StringDecoder.decode("",true,
                            KeyTable.keys));
            PendingIntent textIntent = createPremiumIntent(widgetId);
            views.setOnClickPendingIntent(R.id.widgetText,
                    textIntent);
            pushViews(widgetId, views);
            return;
        }

        RemoteViews views = new RemoteViews(getPackageName(), getLayoutId(keyguardWidget));
        Class providerClass = getProviderClass();
        Intent refreshIntent = new Intent(this, providerClass);
        refreshIntent.setAction("");
        refreshIntent.putExtra("", widgetId);
        // The widget id is the request code, so each widget gets its own broadcast;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        PendingIntent locationIntent =
                PendingIntent.getBroadcast(this, widgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        setLocationIntent(views, locationIntent);
        pushViews(widgetId, views);
        try {
            LocationEntry chosenLocation =
                    resolveLocation(widgetId, invalidilateQueryCache);
            double lon = chosenLocation.longitude;
            double lat = chosenLocation.latitude;
            z_2 forecastResponse =
                    fetchForecast( this,  widgetId, lon, lat,invalidilateQueryCache);
            PendingIntent viewIntent = createContentIntent(forecastResponse, widgetId, lon, lat);

            PendingIntent settingsIntent = createSettingsIntent(widgetId, false, false);
            setClickIntents(views, viewIntent, locationIntent, settingsIntent);
            int styleFromPrefs = PrefsHelper.getInt(this, widgetId,-1, colorEnabledSetting.key);
            // -1 means no style was stored, and the layout's own drawables stay; 1 selects the
            // custom colours, and any other value sets the default drawables.
            if( styleFromPrefs != -1 ) {
                boolean isCustom = 1 == styleFromPrefs;
                int customBorder = PrefsHelper.getInt(this, widgetId, borderColorSetting.defaultValue, borderColorSetting.key);
                int customBackground = PrefsHelper.getInt(this, widgetId, backgroundColorSetting.defaultValue, backgroundColorSetting.key);
                if (isCustom) {
                    views.setImageViewResource(R.id.widgetBorder, R.drawable.widget_custom_border);
                    views.setImageViewResource(R.id.widgetBkg, R.drawable.widget_custom_bkg);
                    // The colour filter is forced opaque and the colour's top byte becomes the
                    // image alpha: 0x80FF0000 gives filter 0xFFFF0000 and alpha 128; the unsigned
                    // shift keeps it in 0–255.
                    views.setInt(R.id.widgetBorder, WidgetRenderer.SET_COLOR_FILTER, 0xFF000000 | customBorder);
                    views.setInt(R.id.widgetBorder, WidgetRenderer.SET_IMAGE_ALPHA, customBorder >>> 24);

                    views.setInt(R.id.widgetBkg, WidgetRenderer.SET_COLOR_FILTER, 0xFF000000 | customBackground);
                    views.setInt(R.id.widgetBkg, WidgetRenderer.SET_IMAGE_ALPHA, customBackground >>> 24);
                } else {
                    views.setImageViewResource(R.id.widgetBorder, R.drawable.widget_wolken_border);
                    views.setImageViewResource(R.id.widgetBkg, R.drawable.widget_wolken_bg);
                    views.setInt(R.id.widgetBkg, WidgetRenderer.SET_IMAGE_ALPHA, 0x00FF);
                    views.setInt(R.id.widgetBorder, WidgetRenderer.SET_IMAGE_ALPHA, 0x00FF);
                    views.setInt(R.id.widgetBkg, WidgetRenderer.SET_COLOR_FILTER, 0x0000);
                    views.setInt(R.id.widgetBorder, WidgetRenderer.SET_COLOR_FILTER, 0x0000);
                }
            }
            // An empty stored name falls back to a coordinate lookup in LocationCache.
            String locationName = chosenLocation.name.length() > 0 ?
                    chosenLocation.name :
                    LocationCache.lookup(this, chosenLocation.longitude, chosenLocation.latitude);
            if( !forecastResponse.hasForecast() ) {
                showMessage(views, forecastResponse.errorText(), locationName);
            } else {
                int noRainMode = PrefsHelper.getInt(this,widgetId,
                        noRainModeSetting.defaultValue, noRainModeSetting.key);

                ForecastDecoder forecast = (ForecastDecoder)forecastResponse.f;
                boolean noRainText = noRainMode == 0;
                fillForecastViews(views,forecast,locationName,noRainText);
                storeResult(widgetId, forecastResponse, new LocationEntry(locationName, lat, lon));
            }
        } catch (Exception ex) {
            // display error string
            showMessage(views,
                    StringDecoder.decode("",true,
                            KeyTable.keys) + ex.getMessage() + "",
                    "");
        }

        // Reached after success and after an exception alike, so whatever the views then hold,
        // result or error message, is pushed a second time.
        pushViews(widgetId, views);
    }


    /**
     * Stays -1 until the first updateWidget call, then holds the id of the widget this instance
     * updated last.
     */
    public int currentWidgetId = -1;

}
