package app.widget;

/** A per-widget setting holding a String: its preference key and its default value. */
public final class StringSetting {
	public final String key;
	public final String defaultValue;

	/**
	 * Stores key and default as given. Either may be null.
	 */
	public StringSetting(String key, String defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}
}
