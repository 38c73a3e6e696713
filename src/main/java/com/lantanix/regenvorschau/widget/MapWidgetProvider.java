/*
 * Provides the rain-map widget: the provider hands the framework MapUpdateService, and that
 * service renders each widget's image. For one update, fillForecastViews sizes a bitmap from the
 * host's reported size and the widget's width and height factors, fetches the rain overlay for the
 * current minute and the widget's place, and then draws the base map, rain and borders centred on
 * the place's map position. After that it draws a red position dot and the movement arrows. A
 * failed download or an undecodable image replaces the location label with the error message, and
 * the image is left unchanged.
 */
package com.lantanix.regenvorschau.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.lantanix.regenvorschau.R;
import com.lantanix.regenvorschau.showforecast.ForecastData;
import com.lantanix.regenvorschau.showforecast.LoadForecastTask;
import com.lantanix.regenvorschau.showforecast.ScrollState;

import java.io.IOException;
import java.util.Calendar;

import app.regen.ui.KeyTable;
import app.regen.ui.PictureLoader;
import app.support.StringDecoder;
import app.widget.PrefsHelper;
import forecast.ForecastDecoder;
import widget.WidgetProviderBase;

public class MapWidgetProvider extends WidgetProviderBase {

    /** Draws the rain map around the widget's position (zoomed by its scale setting) with a marker and the rain's movement there. */
    public static class MapUpdateService extends ForecastWidgetService {
        @Override
        public final int getLayoutId(boolean atKeyGuard) {
            // The lock-screen host gets its own layout; the resource ids set below must exist in
            // both layouts.
            return atKeyGuard ? R.layout.widget_map_keyguard : R.layout.widget_map;
        }

        @Override
        public final Class getProviderClass() {
            return MapWidgetProvider.class;
        }

        @Override
        public final void setLocationIntent(RemoteViews views, PendingIntent locationIntent) {
            views.setTextViewText(R.id.widgetForecastLocation, StringDecoder.decode("", true, KeyTable.keys));
            // The location label doubles as the tap target that opens the place choice.
            views.setOnClickPendingIntent(R.id.widgetForecastLocation, locationIntent);
        }

        @Override
        public final void setClickIntents(RemoteViews views, PendingIntent contentIntent, PendingIntent locationIntent, PendingIntent settingsIntent) {
            views.setOnClickPendingIntent(R.id.imgViewIntensity, contentIntent);
            views.setOnClickPendingIntent(R.id.widgetForecastLocation, locationIntent);
            views.setOnClickPendingIntent(R.id.widgetTime, locationIntent);
            // The passed settingsIntent is not used: the button gets a freshly built intent for
            // the current widget with extended true and intensity false.
            views.setOnClickPendingIntent(R.id.widgetSettingsButton, createSettingsIntent(currentWidgetId, true, false));
        }

        @Override
        public final void fillForecastViews(RemoteViews views, ForecastDecoder forecast, String locationName, boolean noRainText) {
            int widgetId = currentWidgetId;
            views.setTextViewText(R.id.widgetForecastLocation, locationName);
            views.setTextViewText(R.id.widgetTime, WidgetSettings.formatTime(forecast, 0));
            // The host's size options are in dp, so they are multiplied by density to get pixels.
            Bundle options = AppWidgetManager.getInstance(this).getAppWidgetOptions(widgetId);
            float density = getResources().getDisplayMetrics().density;
            // Example: density 2, minimum width 80 dp, width factor 1.0: max(80, 100) = 100, so
            // the width is 200 px. With a maximum height of 300 dp, the height is (300 - 32) * 2 =
            // 536 px.
            int width = (int) (density * Math.max(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH), 100)
                    * PrefsHelper.getDouble(this, widgetId, factorWidthSetting.key, factorWidthSetting.defaultValue));
            int height = (int) (density * Math.max(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) - 32, 100)
                    * PrefsHelper.getDouble(this, widgetId, factorHeightSetting.key, factorHeightSetting.defaultValue));
            // the rain map of the widget's position and the current minute, as the map tab loads it
            Calendar now = Calendar.getInstance();
            ForecastData data = new ForecastData();
            Bitmap overlay;
            try {
                // The time argument is the minute of the day, for example 14:05 gives 845. data is
                // read below for posX and posY, so this call has to come before any drawing.
                byte[] image = LoadForecastTask.requestRainMap(locationName, now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE),
                        currentLocation.latitude, currentLocation.longitude, data);
                overlay = BitmapFactory.decodeByteArray(image, 0, image.length);
                // An image that cannot be decoded is turned into an IOException so that it takes
                // the same message path as a failed download.
                if (overlay == null) {
                    throw new IOException();
                }
            } catch (IOException e) {
                showMessage(views, e.getLocalizedMessage(), locationName);
                return;
            }
            // RGB_565 stores no alpha, so the widget image is fully opaque.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            Picture base = PictureLoader.loadPicture(getResources(), R.raw.mapbasebkg);
            Picture borders = PictureLoader.loadPicture(getResources(), R.raw.mapbaseborders);
            double scale = PrefsHelper.getDouble(this, widgetId, scaleSetting.key, scaleSetting.defaultValue);
            // The zoom fits the base map into the bitmap and then applies the user's scale.
            // Example: a 200 x 536 bitmap and a 400 x 400 map give min(0.5, 1.34) = 0.5; with
            // scale 1.0 the zoom is 0.5.
            float zoom = (float) (scale * Math.min(width / (float) base.getWidth(), height / (float) base.getHeight()));
            // base map, rain and borders as on the map tab, zoomed around the position (map pixels of the reply)
            canvas.save();
            // Applied in reverse order: the map point (posX, posY) is moved to the origin, scaled,
            // and then moved to the bitmap's centre.
            canvas.translate(width / 2f, height / 2f);
            canvas.scale(zoom, zoom);
            canvas.translate(-data.posX, -data.posY);
            canvas.drawPicture(base);
            Paint rainPaint = new Paint();
            rainPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            // The overlay is stretched to the base picture's size, so its pixels share the map's
            // coordinates whatever its own resolution.
            canvas.drawBitmap(overlay, null, new Rect(0, 0, base.getWidth(), base.getHeight()), rainPaint);
            canvas.drawPicture(borders);
            // Restoring here makes the dot below use plain bitmap pixels: its radius stays 6 px at
            // any zoom.
            canvas.restore();
            Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
            marker.setColor(0xFFE00000);
            // The arrow origin passed next is where map point (0, 0) lands. Example: a 200 px
            // width, posX 150 and zoom 0.5 give 100 - 75 = 25.
            canvas.drawCircle(width / 2f, height / 2f, 6, marker);
            // the movement arrows, labelled with clock times when the widget's time setting asks for them
            StringDecoder.drawForecastArrow(canvas, marker, Math.round(width / 2f - data.posX * zoom), Math.round(height / 2f - data.posY * zoom),
                    data, zoom, density, (float) scale,
                    PrefsHelper.getBoolean(absTimeSetting.key, this, absTimeSetting.defaultValue, widgetId), new ScrollState());
            // The image is attached only after all drawing has finished; the early return above
            // leaves the previous image in place.
            views.setImageViewBitmap(R.id.imgViewIntensity, bitmap);
        }

        @Override
        public final void showMessage(RemoteViews views, String message, String locationName) {
            // The message takes the place of the location name; the other views keep what they
            // were last given.
            views.setTextViewText(R.id.widgetForecastLocation, message);
        }
    }

    @Override
    public final Class getServiceClass() {
        return MapUpdateService.class;
    }

    @Override
    public final String getWidgetKey() {
        return widgetKey;
    }

    @Override
    public final int getWidgetId() {
        return 104;
    }

    @Override
    public final WidgetSettings createUpdateService() {
        return new MapUpdateService();
    }

    public static final String widgetKey = StringDecoder.decode("", true, KeyTable.keys);
}
