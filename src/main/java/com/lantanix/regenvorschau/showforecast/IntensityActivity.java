/*
 * Displays the intensity chart for one forecast time. It reads the time, step and value array from
 * intent extras into public fields before creating an IntensityChartView that is handed this
 * activity. The coordinates from the intent are resolved through LocationCache, with a TextUpdater
 * bound to the location label. The time is shown as hours and minutes, and going back first starts
 * a new forecast fetch in ShowForecastActivity.
 */
package com.lantanix.regenvorschau.showforecast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantanix.regenvorschau.R;

import app.support.StringDecoder;
import app.regen.ui.KeyTable;
import app.regen.ui.LocationCache;

import java.util.Locale;

public class IntensityActivity extends Activity {
    public static final int DEFAULT_VALUE = 0;

    public int timeMinutes = DEFAULT_VALUE;
    public int stepMinutes = DEFAULT_VALUE;
    public int[] values = null;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forecast_content_layout);
        final Intent i = this.getIntent();
        // Missing time or step extras become -1, not DEFAULT_VALUE; a missing array leaves values
        // null.
        this.timeMinutes = i.getIntExtra(StringDecoder.decode("Rmpf", true, KeyTable.keys), -1);
        this.stepMinutes = getIntent().getIntExtra(StringDecoder.decode("Grwfpqci", true, KeyTable.keys), -1);
        this.values = getIntent().getIntArrayExtra(StringDecoder.decode("Grwflnkqmav", true, KeyTable.keys));

        final LinearLayout layoutChart = (LinearLayout) findViewById(R.id.forecastContentLayout);
        // The fields are assigned above before the chart is created and added, so they already
        // hold the intent values when the chart receives this activity.
        layoutChart.addView(new IntensityChartView(this, this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        final Button menuButton = (Button) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new LocationPickerClickListener(this, 0));

        final TextView txtLoc = (TextView) this.findViewById(R.id.txtLoc);
        if(txtLoc != null) {
            txtLoc.setText(StringDecoder.decode("", true, KeyTable.keys));
        }
        txtLoc.setOnClickListener(new LocationPickerClickListener(this, 1));
        // Missing coordinates fall back to 0.0, and those values are still passed on for resolving
        // and to the click listener.
        final double lat = getIntent().getDoubleExtra(StringDecoder.decode("Jsfbrdqk2Hrlhhvshh", true, KeyTable.keys), 0);
        final double lon = getIntent().getDoubleExtra(StringDecoder.decode("Jsfbrdqk2Hdrjswbi", true, KeyTable.keys), 0);
        LocationCache.resolve(lat, lon, this, new TextUpdater(this, txtLoc, 0));
        final TextView txtTimeLabel = (TextView) findViewById(R.id.txtTimeLabel);
        // Minutes are split into hours and zero-padded minutes; for example, 605 gives 605 / 60 =
        // 10 and 605 % 60 = 5, shown as 10:05.
        txtTimeLabel.setText(String.format(Locale.getDefault(), "%d:%02d", timeMinutes / 60, timeMinutes % 60));
        txtTimeLabel.setOnClickListener(new CoordinateClickListener(this, lat, lon));
    }

    @Override
    public final void onBackPressed() {
        // The fetch is started before the default back handling finishes this activity.
        ShowForecastActivity.startForecastFetch(this);
        super.onBackPressed();
    }
}
