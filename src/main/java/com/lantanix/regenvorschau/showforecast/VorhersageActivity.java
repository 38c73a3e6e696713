/*
 * Shows the forecast for one time and location in two switchable views, probability and intensity,
 * drawn by a ForecastView inserted into the content layout. The static showProbability flag holds
 * the current view: the launch intent sets it, a saved state value overrides it, and
 * updateToggleButtons styles the buttons from it. onCreate also resolves the location name through
 * LocationCache, shows the forecast time as h:mm, and wires the header clicks to picker and
 * coordinate listeners. onResume may post a delayed task, and back triggers a forecast fetch.
 */
package com.lantanix.regenvorschau.showforecast;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantanix.regenvorschau.R;

import app.regen.ui.KeyTable;
import app.regen.ui.LocationCache;
import app.regen.ui.PrefsKeys;
import app.support.StringDecoder;

import java.util.Locale;

public class VorhersageActivity extends Activity {
	public int minuteOfDay = 0;
	public int stepMinutes = 0;
	/**
	 * Arrays taken from the launch intent; null when the extras are missing.
	 */
	public int[] probabilityValues = null;
	public int[] intensityValues = null;
	public Button probabilityButton;
	public Button intensityButton;
	public TextView locationView;

	/**
	 * Static, so its value is shared by all instances and outlives the activity; onCreate always
	 * resets it from the intent first.
	 */
	public static boolean showProbability = true;

	/**
	 * Marks the active view: its button gets the on background and white text, and the other
	 * button gets the off background and grey text.
	 */
	public final void updateToggleButtons() {
		if (showProbability) {
			probabilityButton.setBackgroundResource(R.drawable.button_bkg_switch_on);
			intensityButton.setBackgroundResource(R.drawable.button_bkg_switch_off);
			probabilityButton.setTextColor(0xFFFFFFFF);
			intensityButton.setTextColor(0xFF777777);
		} else {
			probabilityButton.setBackgroundResource(R.drawable.button_bkg_switch_off);
			intensityButton.setBackgroundResource(R.drawable.button_bkg_switch_on);
			probabilityButton.setTextColor(0xFF777777);
			intensityButton.setTextColor(0xFFFFFFFF);
		}
	}

	/*
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forecast_content_layout);
		// The intent extra selects which view is shown first
		Intent launchIntent = getIntent();
		// The extra is inverted: true starts with intensity, while false or a missing extra starts
		// with probability.
		showProbability = !launchIntent.getBooleanExtra(
				StringDecoder.decode("QlrxGivbrolrz", true, KeyTable.keys),
				false);
		// Restore toggle state after recreation
		if (savedInstanceState != null) {
			int savedToggle = savedInstanceState.getInt(
					StringDecoder.decode("tsuicmu^kaPmed", true, KeyTable.keys), 0);
			// The value is saved as 1 or 2, so 0, the default when nothing was saved, keeps the
			// intent's choice.
			if (savedToggle == 1) {
				showProbability = true;
			} else if (savedToggle == 2) {
				showProbability = false;
			}
		}
		// Missing extras give -1 for both minute and step.
		minuteOfDay = launchIntent.getIntExtra(StringDecoder.decode("Rmpf", true,
				KeyTable.keys), -1);
		stepMinutes = launchIntent.getIntExtra(StringDecoder.decode("Grwfpqci", true,
				KeyTable.keys), -1);
		probabilityValues = launchIntent.getIntArrayExtra(
				StringDecoder.decode("Nvrc_]kimplct", true, KeyTable.keys));
		intensityValues = launchIntent.getIntArrayExtra(
				StringDecoder.decode("Grwflnkqmav", true, KeyTable.keys));

		// Add the forecast view at index 1 of the content layout
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.forecastContentLayout);
		// Index 1 places the view after the layout's first child; weight 1 lets it take the
		// remaining space.
		ForecastView forecastView = new ForecastView(this, this);
		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		viewParams.weight = 1;
		contentLayout.addView(forecastView, 1, viewParams);

		// Set up toggle buttons
		probabilityButton = (Button) findViewById(R.id.btnProbability);
		intensityButton = (Button) findViewById(R.id.btnIntensity);
		// Both listeners get the forecast view, with 0 for the probability button and 1 for the
		// intensity button.
		probabilityButton.setOnClickListener(new ToggleClickListener(this, forecastView, 0));
		intensityButton.setOnClickListener(new ToggleClickListener(this, forecastView, 1));
		updateToggleButtons();

		// Set up menu button in header
		Button menuButton = (Button) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new LocationPickerClickListener(this, 0));

		// Set up tappable location name in header
		locationView = (TextView) findViewById(R.id.txtLoc);
		if (locationView != null) {
			// Placeholder text shown until the name is resolved.
			locationView.setText(StringDecoder.decode("\u001e$#!\u001e\u001b", true, KeyTable.keys));
		}
		locationView.setOnClickListener(new LocationPickerClickListener(this, 1));

		// Resolve the location name
		double latitude = launchIntent.getDoubleExtra(
				StringDecoder.decode("Jsfbrdqk2Hrlhhvshh", true, KeyTable.keys), 0);
		double longitude = launchIntent.getDoubleExtra(
				StringDecoder.decode("Jsfbrdqk2Hdrjswbi", true, KeyTable.keys), 0);
		// Coordinates default to 0 when the extras are missing.
		LocationCache.resolve(latitude, longitude, this,
				new ForecastCallback(this, 9));

		// Show the clickable forecast time as h:mm
		TextView txtTimeLabel = (TextView) findViewById(R.id.txtTimeLabel);
		// E.g. minuteOfDay 545 gives 9:05; %02d pads the minutes to two digits.
		int hour = this.minuteOfDay / 60;
		int minute = this.minuteOfDay % 60;
		txtTimeLabel.setText(String.format(Locale.getDefault(), "%d:%02d", hour, minute));
		txtTimeLabel.setOnClickListener(new CoordinateClickListener(this,
				latitude, longitude));
	}

	/*
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public final void onResume() {
		super.onResume();
		// If nothing is stored yet and the last fetch is more than
		// 30 seconds old, run the delayed task
		SharedPreferences prefs = getSharedPreferences(PrefsKeys.PREFS_NAME, 0);
		// A stored value above zero skips the delayed task entirely.
		long lastUpdate = prefs.getLong(PrefsKeys.KEY_TAB_HINT_SHOWN, 0);
		if (lastUpdate <= 0) {
			long lastFetch = PrefsKeys.getLastFetchTime(this);
			long now = System.currentTimeMillis();
			// A last fetch time of 0 means none is known, so nothing is posted; a fetch 45 seconds
			// ago gives 45000 > 30000 and posts DelayedReturnTask after 500 ms.
			if (lastFetch > 0 && now - lastFetch > 30000L) {
				new Handler().postDelayed(
						new DelayedReturnTask(this, this, 3),
						500);
			}
		}
	}

	/*
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate maps 1 back to probability and 2 to intensity.
		int toggleValue = showProbability ? 1 : 2;
		outState.putInt(StringDecoder.decode("tsuicmu^kaPmed", true, KeyTable.keys), toggleValue);
	}

	/*
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public final void onBackPressed() {
		// Calls ShowForecastActivity.startForecastFetch before the default back handling.
		ShowForecastActivity.startForecastFetch(this);
		super.onBackPressed();
	}

}
