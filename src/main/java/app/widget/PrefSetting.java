package app.widget;

/** A per-widget setting holding a double, stored as text: its preference key and its default value. */
public final class PrefSetting {
	public final String key;
	public final double defaultValue;

	/**
	 * The value is kept as text, so a reader must parse it back into a double.
	 */
	public PrefSetting(String key, double defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}
}
