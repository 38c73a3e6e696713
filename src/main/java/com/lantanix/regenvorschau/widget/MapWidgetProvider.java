package com.lantanix.regenvorschau.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.lantanix.regenvorschau.R;

import app.regen.ui.KeyTable;
import app.regen.ui.PictureLoader;
import app.regen.ui.TimeRange;
import app.support.StringDecoder;
import app.widget.PrefsHelper;
import forecast.ForecastDecoder;
import widget.WidgetProviderBase;

public class MapWidgetProvider extends WidgetProviderBase {

    /** Draws the base map around the widget's position (zoomed by its scale setting) with a marker there. */
    public static class MapUpdateService extends ForecastWidgetService {
        @Override
        public final int getLayoutId(boolean atKeyGuard) {
            return atKeyGuard ? R.layout.widget_map_keyguard : R.layout.widget_map;
        }

        @Override
        public final Class getProviderClass() {
            return MapWidgetProvider.class;
        }

        @Override
        public final void setLocationIntent(RemoteViews views, PendingIntent locationIntent) {
            views.setTextViewText(R.id.widgetForecastLocation, StringDecoder.decode("", true, KeyTable.keys));
            views.setOnClickPendingIntent(R.id.widgetForecastLocation, locationIntent);
        }

        @Override
        public final void setClickIntents(RemoteViews views, PendingIntent contentIntent, PendingIntent locationIntent, PendingIntent settingsIntent) {
            views.setOnClickPendingIntent(R.id.imgViewIntensity, contentIntent);
            views.setOnClickPendingIntent(R.id.widgetForecastLocation, locationIntent);
            views.setOnClickPendingIntent(R.id.widgetTime, locationIntent);
            views.setOnClickPendingIntent(R.id.widgetSettingsButton, createSettingsIntent(currentWidgetId, true, false));
        }

        @Override
        public final void fillForecastViews(RemoteViews views, ForecastDecoder forecast, String locationName, boolean noRainText) {
            int widgetId = currentWidgetId;
            views.setTextViewText(R.id.widgetForecastLocation, locationName);
            views.setTextViewText(R.id.widgetTime, WidgetSettings.formatTime(forecast, 0));
            Bundle options = AppWidgetManager.getInstance(this).getAppWidgetOptions(widgetId);
            float density = getResources().getDisplayMetrics().density;
            int width = (int) (density * Math.max(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH), 100)
                    * PrefsHelper.getDouble(this, widgetId, factorWidthSetting.key, factorWidthSetting.defaultValue));
            int height = (int) (density * Math.max(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) - 32, 100)
                    * PrefsHelper.getDouble(this, widgetId, factorHeightSetting.key, factorHeightSetting.defaultValue));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            Picture base = PictureLoader.loadPicture(getResources(), R.raw.mapbasebkg);
            Picture borders = PictureLoader.loadPicture(getResources(), R.raw.mapbaseborders);
            // map pixels of the position, as the wind map places it
            TimeRange position = KeyTable.project(currentLocation.latitude, currentLocation.longitude);
            float x = (float) (position.start / 1.125), y = (float) ((position.end - 6) / 1.125);
            float zoom = (float) (PrefsHelper.getDouble(this, widgetId, scaleSetting.key, scaleSetting.defaultValue)
                    * Math.min(width / (float) base.getWidth(), height / (float) base.getHeight()));
            canvas.translate(width / 2f, height / 2f);
            canvas.scale(zoom, zoom);
            canvas.translate(-x, -y);
            canvas.drawPicture(base);
            canvas.drawPicture(borders);
            Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
            marker.setColor(0xFFE00000);
            canvas.drawCircle(x, y, 6 / zoom, marker);
            views.setImageViewBitmap(R.id.imgViewIntensity, bitmap);
        }

        @Override
        public final void showMessage(RemoteViews views, String message, String locationName) {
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
