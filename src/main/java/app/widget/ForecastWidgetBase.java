/*
 * Renders a forecast widget's remote views. fillForecastViews writes the location name and start
 * time, then sizes a bitmap from the widget bounds the home screen reports, per-widget scale
 * preferences and screen orientation. It draws the chart into that bitmap with ChartRenderer and
 * attaches it to the image view. setClickIntents wires the chart, the time and location texts and
 * the settings button to pending intents, and setLocationIntent and showMessage reuse the location
 * text view. The widget id is read from currentWidgetId, which is inherited from the service base
 * class.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BaseBundle;
import android.util.DisplayMetrics;
import android.util.Size;
import android.widget.RemoteViews;

import com.lantanix.regenvorschau.R;
import com.lantanix.regenvorschau.showforecast.ChartRenderer;
import com.lantanix.regenvorschau.widget.ForecastWidgetService;
import com.lantanix.regenvorschau.widget.WidgetSettings;

import forecast.ForecastDecoder;
import app.regen.ui.KeyTable;
import app.support.StringDecoder;

public abstract class ForecastWidgetBase extends ForecastWidgetService {

	/**
	 * Passed as the last argument to drawChart, so each subclass chooses between compact and full
	 * chart drawing.
	 */
	public abstract boolean isCompact();

	@Override
	public final void fillForecastViews(RemoteViews views, ForecastDecoder forecast, String name,
										   boolean isReload) {
		views.setTextViewText(R.id.widgetForecastLocation, name);
		views.setTextViewText(R.id.widgetTime, WidgetSettings.formatTime(forecast, 0));
		final int widgetId = currentWidgetId;

		// Set Bitmap for ImageView
		// Bildgröße aus den Widget-Optionen und den Skalierungseinstellungen bestimmen
		Resources resources = getResources();
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		DisplayMetrics metrics = resources.getDisplayMetrics();
		PrefSetting widthSetting = WidgetSettings.factorWidthSetting;
		// Scale factors are stored per widget as strings, and a missing or unparsable value falls
		// back to the setting's default.
		float widthScale = (float) PrefsHelper.getDouble(this, widgetId, widthSetting.key,
				widthSetting.defaultValue);
		PrefSetting heightSetting = WidgetSettings.factorHeightSetting;
		float heightScale = (float) PrefsHelper.getDouble(this, widgetId, heightSetting.key,
				heightSetting.defaultValue);
		boolean portrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

		BaseBundle options;
		Size size;
		if (appWidgetManager != null && (options = appWidgetManager.getAppWidgetOptions(widgetId)) != null) {
			float density = metrics.density;
			// Pixels per dp take the larger of density and dpi/160. For example, density 2, xdpi
			// 320 and width scale 1 give 2.0.
			float xScale = Math.max(density, metrics.xdpi / 160.0F) * widthScale;
			float yScale = Math.max(density, metrics.ydpi / 160.0F) * heightScale;
			int height = options.getInt("appWidgetMaxHeight");
			int width = options.getInt("appWidgetMaxWidth");
			int minHeight = options.getInt("appWidgetMinHeight");
			int minWidth = options.getInt("appWidgetMinWidth");
			// Hochformat: minimale Breite, maximale Höhe; Querformat: maximale Breite, minimale Höhe
			if (portrait) {
				width = minWidth;
			} else {
				height = minHeight;
			}
			// Rounded to the nearest pixel and capped at the screen size, so 200 dp at 2.0 gives
			// 400 px on any screen at least that tall.
			int heightPx = (int) (yScale * height + 0.5F);
			int widthPx = Math.min((int) (xScale * width + 0.5F), metrics.widthPixels);
			heightPx = Math.min(heightPx, metrics.heightPixels);
			size = new Size(widthPx, heightPx);
		} else {
			// Without a widget manager or stored options, the bitmap spans the whole screen.
			size = new Size(metrics.widthPixels, metrics.heightPixels);
		}

		// at least one pixel each way, also before the home screen has reported the widget's size
		int imgWidth = Math.max(size.getWidth(), 1);
		// 32 dp are taken off the height. At density 2 that is 64 px, so a 400 px tall widget gets
		// a 336 px chart.
		int imgHeight = Math.max(size.getHeight() - (int) Math.ceil(32 * getResources().getDisplayMetrics().density), 1);

		// RGB_565 stores 2 bytes per pixel with no alpha channel, so the chart is opaque.
		Bitmap bm = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.RGB_565);

		if (bm == null) {
			throw new OutOfMemoryError();
		}

		Canvas canvas = new Canvas(bm);

		// forecast.data must hold a ForecastSeries, otherwise this cast throws ClassCastException.
		androidx.activity.result.ForecastSeries chartData = (androidx.activity.result.ForecastSeries) forecast.data;
		new ChartRenderer(ForecastWidgetBase.this, forecast.startTime, chartData.stepMinutes, chartData.probabilities,
				chartData.intensities).drawChart(canvas, imgWidth, imgHeight, isCompact());

		views.setImageViewBitmap(R.id.imgViewIntensity, bm);
	}

	@Override
	public final void setLocationIntent(RemoteViews views, PendingIntent locationIntent) {
		// Tapping the location text fires locationIntent, and the text is replaced by a decoded
		// fixed string.
		views.setTextViewText(R.id.widgetForecastLocation, StringDecoder.decode("", true, KeyTable.keys));
		views.setOnClickPendingIntent(R.id.widgetForecastLocation, locationIntent);
	}

	@Override
	public final void setClickIntents(RemoteViews views, PendingIntent chartIntent,
										 PendingIntent detailIntent, PendingIntent nocache) {
		views.setOnClickPendingIntent(R.id.imgViewIntensity, chartIntent);

		views.setOnClickPendingIntent(R.id.widgetTime, detailIntent);
		// Both this call and setLocationIntent set a click on the location view, and whichever
		// runs last decides where a tap goes.
		views.setOnClickPendingIntent(R.id.widgetForecastLocation, detailIntent);

		// The settings intent is built here from currentWidgetId instead of being passed in.
		PendingIntent settingsIntent = createSettingsIntent(currentWidgetId, true, true);
		views.setOnClickPendingIntent(R.id.widgetSettingsButton, settingsIntent);
	}

	@Override
	public final void showMessage(RemoteViews views, String title, String message) {
		// Only the title is shown, in the location text view, and message is not used here.
		views.setTextViewText(R.id.widgetForecastLocation, title);
	}
}
