/*
 * Declares the second cloud widget, whose service extends ForecastWidgetService and reduces the
 * forecast to three values: the current slot, a weighted average around slot 4 and another around
 * slot 8. The provider reports its service class, its key and id 102. The service wires content,
 * location and settings clicks and passes errors to WidgetRenderer.
 */
package com.lantanix.regenvorschau.widget;

import android.app.PendingIntent;
import android.widget.RemoteViews;

import androidx.activity.result.ForecastSeries;

import com.lantanix.regenvorschau.R;

import app.support.StringDecoder;
import forecast.ForecastDecoder;
import app.regen.ui.KeyTable;
import widget.WidgetProviderBase;
import app.widget.WidgetRenderer;

public class WolkenWidgetProvider2 extends WidgetProviderBase {


    public static class WolkenUpdateService extends ForecastWidgetService {
        @Override
        public final int getLayoutId(boolean atKeyGuard) {
            return atKeyGuard ? R.layout.widget_wolken2_keyguard : R.layout.widget_wolken2;
        }

        @Override
        public final Class getProviderClass() {
            return WolkenWidgetProvider2.class;
        }

        @Override
        public final void setLocationIntent(RemoteViews views, PendingIntent locationIntent) {
            // Runs before the forecast is fetched, so the location label has its text and
            // broadcast during loading.
            views.setTextViewText(R.id.widgetForecastLocation,
                    StringDecoder.decode("",true,
                            KeyTable.keys));
            views.setOnClickPendingIntent(R.id.widgetForecastLocation, locationIntent);
        }

        @Override
        public final void setClickIntents(RemoteViews views, PendingIntent contentIntent, PendingIntent locationIntent, PendingIntent settingsIntent) {
            // A tap anywhere in the content layout fires the intent built from the fetched
            // response.
            views.setOnClickPendingIntent(R.id.widgetContentLayout, contentIntent);
            views.setOnClickPendingIntent(R.id.widgetForecastLocation, locationIntent);
            views.setOnClickPendingIntent(R.id.widgetSettingsButton, settingsIntent);
        }

        @Override
        public final void fillForecastViews(RemoteViews views, ForecastDecoder forecast, String locationName, boolean noRainText) {
            // Indices up to 8 are read, so at least nine entries are needed; a shorter array
            // throws, and updateWidget shows that as an error message.
            int data[] = (((ForecastSeries) forecast.data).intensities);
            // three weighted averages over the forecast slots
            int cur = data[0];
            // Weights 1-2-1 over slots 3–5 and 1-2 over slots 7–8, with truncating division: slots
            // 20, 40, 20 give (20+80+20)/4 = 30, and slots 30, 60 give (30+120)/3 = 50.
            int soon = data[3] + 2 * data[4] + data[5];
            soon /= 4;
            int later = data[7] + 2 * data[8];
            later /= 3;
            // Passes 60 where WolkenWidgetProvider3 passes 30 with its five values.
            WidgetRenderer.renderForecast(forecast, getPackageName(), locationName, views,
                    new int[]{cur, soon, later}, 60, noRainText);
        }



        @Override
        public final void showMessage(RemoteViews views, String message, String locationName) {
            WidgetRenderer.showError(views,locationName,message,this);
        }
    }

    @Override
    public final Class getServiceClass() {
        return WolkenUpdateService.class;
    }

    @Override
    public final String getWidgetKey() {
        return widgetKey;
    }

    @Override
    public final int getWidgetId() {
        return 102;
    }

    @Override
    public final WidgetSettings createUpdateService() {
        return new WolkenUpdateService();
    }

    public static final String widgetKey = StringDecoder.decode("",true,
            KeyTable.keys);
}
