package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.lantanix.regenvorschau.widget.IntensityWidgetProvider;
import com.lantanix.regenvorschau.widget.MapWidgetProvider;
import com.lantanix.regenvorschau.widget.ProbabilityWidgetProvider;
import com.lantanix.regenvorschau.widget.WolkenWidgetProvider1;
import com.lantanix.regenvorschau.widget.WolkenWidgetProvider2;
import com.lantanix.regenvorschau.widget.WolkenWidgetProvider3;

public abstract class WidgetProviders {

	/** Alle bekannten Widget-Provider-Klassen */
	public static final Class<?>[] PROVIDERS = { WolkenWidgetProvider3.class, WolkenWidgetProvider2.class, WolkenWidgetProvider1.class, MapWidgetProvider.class, IntensityWidgetProvider.class, ProbabilityWidgetProvider.class };

	/**
	 * Sucht die Provider-Komponente, die ein Widget mit der gegebenen id bedient.
	 * 
	 * @param context Ein Context
	 * @param appWidgetId Die gesuchte Widget-id
	 * 
	 * @return Der Provider oder null, wenn nicht gefunden
	 */
	public static ComponentName findProvider(Context context, int appWidgetId) {

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		if (appWidgetManager == null)
			return null;
		for (Class<?> providerClass : PROVIDERS) {
			ComponentName providerComponent = new ComponentName(context, providerClass);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(providerComponent);
			for (int i : appWidgetIds) {
				if (i == appWidgetId) {
					return providerComponent;
				}
			}
		}

		return null;
	}
}
