/*
 * Immutable pair that binds a widget's settings to its Intent so the two travel together as one
 * value.
 */
package app.widget;

import android.content.Intent;

import com.lantanix.regenvorschau.widget.WidgetSettings;

public final class WidgetIntent {

	public final com.lantanix.regenvorschau.widget.WidgetSettings widget;
	public final Intent intent;

	public WidgetIntent(WidgetSettings widget, Intent intent) {
		this.widget = widget;
		this.intent = intent;
	}
}
