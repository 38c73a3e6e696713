package app.widget;

/** A per-widget setting holding a boolean: its preference key and its default value. */
public final class BoolSetting {
	public final String key;
	public final boolean defaultValue;

	/**
	 * Stores key and default as given. Null or duplicate keys are not checked.
	 */
	public BoolSetting(String key, boolean defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}
}
