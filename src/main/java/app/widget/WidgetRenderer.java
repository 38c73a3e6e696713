package app.widget;

import android.content.Context;
import android.widget.RemoteViews;

import com.lantanix.regenvorschau.R;
import com.lantanix.regenvorschau.widget.WidgetSettings;

import forecast.ForecastDecoder;
import app.regen.ui.KeyTable;
import app.support.StringDecoder;

public abstract class WidgetRenderer {


	public static final String SET_IMAGE_ALPHA = "setImageAlpha";
	public static final String SET_COLOR_FILTER = "setColorFilter";

	/** Liefert das Wolken-Icon für eine Intensität, begrenzt auf 0..300 */
	public static int iconForIntensity(int intensity) {
		float level = intensity;
		if (level > 300.0F) {
			level = 300.0F;
		} else if (level < 0.0F) {
			level = 0.0F;
		}

		final double l = level / 300.0F;

		return (l >= 0.65) ? R.drawable.widget_wolken_item_3_drittel
			: (l >= 0.34) ? R.drawable.widget_wolken_item_2_drittel
				: (l >= 0.01) ? R.drawable.widget_wolken_item_1_drittel
					: R.drawable.widget_wolken_item_trocken;
	}

	/**
	 * Baut die Vorhersage aus {@link ForecastDecoder} in die übergebenen RemoteViews.
	 * 
	 * @param forecast Die Vorhersageinformationen
	 * @param packageName Der Paketname für die Zugriff auf Ressourcen
	 * @param textValue Der Ortstext, z.B. "Konstanz"
	 * @param remote In diesen RemoteViews wird gerendert
	 * @param dreieckValues Die Intensitäten der einzelnen Dreiecke
	 * @param paRange Minuten zwischen zwei Dreiecken
	 * @param trockenText Wenn alle Werte trocken sind, einen Trocken-Text für alle
	 *            Wolken zusammen statt einzelner Dreiecke schreiben
	 */
	public static void renderForecast(ForecastDecoder forecast, String packageName,
		String textValue, RemoteViews remote, int[] dreieckValues, int paRange,
		boolean trockenText) {

		remote.removeAllViews(R.id.widgetContentLayout);
		remote.setTextViewText(R.id.widgetForecastLocation, textValue);

		final int count = dreieckValues.length;

		int maxDreieck = 0;
		for (int i : dreieckValues) {
			maxDreieck = Math.max(maxDreieck, i);
		}

		final boolean dreieckTrocken = (maxDreieck == 0);

		if (dreieckTrocken && trockenText) {

			// Layout für leere Daten
			RemoteViews trockenTextView = new RemoteViews(packageName, R.layout.trocken_text_view);
			String txt;
			if (paRange >= 60) {
				if (trockenLaterText == null) {
					trockenLaterText = StringDecoder.decode("", true, KeyTable.keys);
				}
				txt = trockenLaterText;
			} else {
				if (trockenSoonText == null) {
					trockenSoonText = StringDecoder.decode("", true, KeyTable.keys);
				}
				txt = trockenSoonText;
			}
			trockenTextView.setTextViewText(R.id.trockenTextView, txt);
			String time = WidgetSettings.formatTime(forecast, 0) + ""
				+ WidgetSettings.formatTime(forecast, (count - 1) * paRange);
			trockenTextView.setTextViewText(R.id.timeTextView, time);
			remote.addView(R.id.widgetContentLayout, trockenTextView);
		} else {
			for (int index = 0; index < count; ++index) {

				RemoteViews item = new RemoteViews(packageName, R.layout.widget_wolken_item);

				int dreieckImg = dreieckTrocken ? R.drawable.widget_wolken_item_trocken_zentriert
					: iconForIntensity(dreieckValues[index]);
				item.setImageViewResource(R.id.widgetWolkeImg, dreieckImg);

				String time = WidgetSettings.formatTime(forecast, index * paRange);
				item.setTextViewText(R.id.widgetWolkeTime, time);

				remote.addView(R.id.widgetContentLayout, item);
			}
		}
	}

	/**
	 * Scheibt in die übergebenen RemoteViews einen Fehler.
	 * 
	 * @param remote Views, in die geschrieben wird
	 * @param name Name des Ortes
	 * @param error Fehlertext
	 * @param context Ein Context
	 */
	public static void showError(RemoteViews remote, String name, String error, Context context) {
		remote.removeAllViews(R.id.widgetContentLayout);
		remote.setTextViewText(R.id.widgetForecastLocation, name);
		RemoteViews errorText = new RemoteViews(context.getPackageName(), R.layout.error_text_view);
		remote.addView(R.id.widgetContentLayout, errorText);
		remote.setTextViewText(R.id.errorTextView, StringDecoder.decode("", true, KeyTable.keys) + error);
		remote.setTextColor(R.id.errorTextView, context.getResources().getColor(R.color.widget_wolken_text_color));
	}

	/** Hilfsvars. für die Anzeige einer Meldung */
	public static String trockenLaterText, trockenSoonText;
}
