/*
 * Holds one settings key string, which StringDecoder decodes when the class loads.
 */
package app.widget;

import app.regen.ui.KeyTable;
import app.support.StringDecoder;

public abstract class SettingsKeys {

	public static final String settingsKey = StringDecoder.decode("Pijfl(Cienp", true, KeyTable.keys);
}
