package app.widget;

/** A per-widget setting holding an int: its preference key and its default value. */
public final class IntSetting {
	public final String key;
	public final int defaultValue;

	/**
	 * Stores key and default as given. Null or duplicate keys are not checked.
	 */
	public IntSetting(String key, int defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}
}
