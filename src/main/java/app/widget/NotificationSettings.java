/*
 * Holds one immutable set of notification preferences: mode, interval, ringtone, vibration, sound,
 * light and a quiet period. Instances are compared field by field with equals, and getRingtoneUri
 * turns the stored ringtone string into a Uri.
 */
package app.widget;

import android.net.Uri;
import android.provider.Settings;

import app.regen.ui.KeyTable;
import app.support.StringDecoder;

public final class NotificationSettings {

	public final int mode;
	public final int interval;
	public final String ringtone;
	public final boolean vibrate;
	public final boolean sound;
	public final boolean lightEnabled;
	/**
	 * Quiet period bounds are kept as minutes since midnight, as the defaults 22*60 = 1320 and
	 * 8*60 = 480 show.
	 */
	public final int quietStartMinute;
	public final int quietEndMinute;

	/**
	 * A null ringtone is stored as an empty string, so the ringtone field is never null and
	 * getRingtoneUri can call length() directly.
	 */
	public NotificationSettings(int mode, int minutes, String ringtone, boolean vibrate, boolean sound,
						 boolean lightEnabled, int startMinute, int endMinute) {
		this.mode = mode;
		this.interval = minutes;
		if (ringtone == null)
			ringtone = "";
		this.ringtone = ringtone;
		this.vibrate = vibrate;
		this.sound = sound;
		this.lightEnabled = lightEnabled;
		this.quietStartMinute = startMinute;
		this.quietEndMinute = endMinute;
	}

	/**
	 * The defaults are a 120-minute interval, vibration and sound on, the light off, no ringtone
	 * and a quiet period from 1320 to 480, which runs across midnight.
	 */
	public NotificationSettings() {
		mode = 0;
		interval = 120;
		ringtone = "";
		vibrate = true;
		sound = true;
		lightEnabled = false;
		quietStartMinute = 22 * 60;
		quietEndMinute = 8 * 60;
	}

	/**
	 * Gibt die effektive Ringtone als URI zurück. Wenn kein Ton gesetzt (leer), wird null zurück
	 * gegeben. Für den Standardwert wird die Default-Notification geliefert.
	 * 
	 * @return Die entsprechende Ringtone als URI. null => "Kein Ton"
	 */
	public Uri getRingtoneUri() {
		if (ringtone.length() > 0) {
			// Matching against the decoded key ignores case and selects the system default
			// notification sound. Any other non-empty value is parsed as a Uri.
			if (ringtone.equalsIgnoreCase(StringDecoder.decode("", true, KeyTable.keys))) {
				return Settings.System.DEFAULT_NOTIFICATION_URI;
			} else {
				return Uri.parse(ringtone);
			}
		}
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof NotificationSettings))
			return false;

		NotificationSettings other = (NotificationSettings) obj;

		// Ringtones count as equal when they are the same reference or equal by equals(). All
		// other fields must match exactly.
		if (other.mode != this.mode || other.interval != this.interval
				|| (other.ringtone != this.ringtone && (other.ringtone == null || !other.ringtone
						.equals(this.ringtone))) || other.vibrate != this.vibrate
				|| other.sound != this.sound || other.lightEnabled != this.lightEnabled
				|| other.quietStartMinute != this.quietStartMinute
				|| other.quietEndMinute != this.quietEndMinute)
			return false;

		return true;
	}
}
