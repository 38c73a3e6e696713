/*
 * Reads and writes per-widget values in one private SharedPreferences file. Each key is prefixed
 * with the widget id, so several widgets keep separate settings under the same setting name.
 * Doubles are stored as strings and parsed on read.
 */
package app.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantanix.regenvorschau.widget.ConfigActivity;

import app.regen.ui.KeyTable;
import app.support.StringDecoder;

public abstract class PrefsHelper {

	/** Name der SharedPreferences-Datei */
	public static final String PREFS_NAME = StringDecoder.decode("", true, KeyTable.keys);

	/**
	 * For example, widget 7 and key "x" give "7__x". Readers and writers must both build keys this
	 * way to find the same entry.
	 */
	public static String prefKey(int widgetId, String key) {
		return widgetId + "__" + key;
	}

	public static boolean getBoolean(String key, Context context, boolean defaultValue, int widgetId) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(prefKey(widgetId, key), defaultValue);
	}

	/**
	 * A missing entry returns defaultValue, and so does text that Double.parseDouble rejects. For
	 * example, "1.5" gives 1.5 and "1,5" gives the default.
	 */
	public static double getDouble(Context context, int widgetId, String key, double defaultValue) {

		String d = getString(context, widgetId, key, null);

		if (d == null) {
			return defaultValue;
		} else {
			try {
				return Double.parseDouble(d);
			} catch (Exception e) {
				// nix
				return defaultValue;
			}
		}
	}

	public static int getInt(Context context, int widgetId, int defaultValue, String key) {

		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		return prefs.getInt(prefKey(widgetId, key), defaultValue);
	}

	public static String getString(Context context, int widgetId, String key, String defaultValue) {

		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		return prefs.getString(prefKey(widgetId, key), defaultValue);
	}

	public static void putBoolean(String key, ConfigActivity context, boolean value, int widgetId) {
		SharedPreferences.Editor prefs;

		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

		prefs.putBoolean(prefKey(widgetId, key), value);
		// apply() writes the change to disk in the background, but later reads in the same process
		// already see the new value.
		prefs.apply();
	}

	public static void putInt(Context context, int widgetId, int value, String key) {
		SharedPreferences.Editor prefs;

		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

		prefs.putInt(prefKey(widgetId, key), value);
		prefs.apply();
	}

	public static void putString(Context context, int widgetId, String key, String value) {
		SharedPreferences.Editor prefs;

		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

		prefs.putString(prefKey(widgetId, key), value);
		prefs.apply();
	}

}
