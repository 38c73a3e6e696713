/*
 * Displays the probability chart for one forecast time. Time, step and the probability array are
 * read from intent extras into public fields before a ProbabilityChartView is created with this
 * activity. The intent's coordinates are resolved through LocationCache with a ForecastCallback.
 * On the first resume in a process, a delayed SettingsCallback may be scheduled depending on a
 * stored timestamp, and going back starts a new forecast fetch.
 */
package com.lantanix.regenvorschau.showforecast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantanix.regenvorschau.R;

import app.support.StringDecoder;
import app.regen.ui.KeyTable;
import app.regen.ui.LocationCache;
import app.regen.ui.PrefsKeys;

import java.util.Locale;

public class ProbabilityActivity extends Activity {
    /**
     * Because the flag is static, it is shared by all instances and resets only when the process
     * restarts, so later resumes and new instances skip the preferences check.
     */
    public static boolean hasShownPrompt;

    public int timeMinutes = 0;
    public int stepMinutes = 0;
    public int[] probabilityValues = null;
    /**
     * The label is kept as a field rather than a local, so code that is given this activity can
     * still reach it after onCreate returns.
     */
    public TextView locationView;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forecast_content_layout);

        final Intent i = this.getIntent();
        // Missing time and step extras become -1; a missing probability array leaves the field
        // null.
        this.timeMinutes = i.getIntExtra(StringDecoder.decode("Rmpf", true, KeyTable.keys), -1);
        this.stepMinutes = getIntent().getIntExtra(StringDecoder.decode("Grwfpqci", true, KeyTable.keys), -1);
        this.probabilityValues = getIntent().getIntArrayExtra(StringDecoder.decode("Nvrc_]kimplct", true, KeyTable.keys));


        final LinearLayout layoutChart = (LinearLayout) this.findViewById(R.id.forecastContentLayout);
        layoutChart.addView(new ProbabilityChartView(this, this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        final Button menuButton = (Button) this.findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new LocationPickerClickListener(this, 0));

        this.locationView = (TextView) this.findViewById(R.id.txtLoc);
        if(this.locationView != null) {
            this.locationView.setText(StringDecoder.decode("", true, KeyTable.keys));
        }
        this.locationView.setOnClickListener(new LocationPickerClickListener(this, 1));

        final double lat = getIntent().getDoubleExtra(StringDecoder.decode("Jsfbrdqk2Hrlhhvshh", true, KeyTable.keys), 0);
        final double lon = getIntent().getDoubleExtra(StringDecoder.decode("Jsfbrdqk2Hdrjswbi", true, KeyTable.keys), 0);

        // Unlike the intensity screen, the resolved result goes to a ForecastCallback that
        // receives the activity and code 3, not the label view.
        LocationCache.resolve(lat, lon, this, new ForecastCallback(this, 3));

        final TextView txtTimeLabel = (TextView) this.findViewById(R.id.txtTimeLabel);
        // The hours and minutes are split the same way as on the intensity screen; for example, 75
        // minutes shows as 1:15.
        txtTimeLabel.setText(String.format(Locale.getDefault(), "%d:%02d", timeMinutes / 60, timeMinutes % 60));
        txtTimeLabel.setOnClickListener(new CoordinateClickListener(this, lat, lon));
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Checked only once per process; the delayed callback runs only if no timestamp was stored yet
        if (!hasShownPrompt) {
            final SharedPreferences prefs = this.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE);
            // A stored 0, or no entry at all, means the timestamp was never written, and only that
            // case schedules the callback.
            final long promptTimestamp = prefs.getLong(PrefsKeys.KEY_TAB_HINT_SHOWN, 0);
            hasShownPrompt = true;
            if (promptTimestamp == 0) {
                // new Handler() binds to the looper of the thread running onResume, so the
                // callback runs on that thread about 500 ms later.
                new Handler().postDelayed(new SettingsCallback(this, this, 2), 500);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // The fetch is started before the default back handling finishes this activity.
        ShowForecastActivity.startForecastFetch(this);
        super.onBackPressed();
    }
}
