/*
 * Button handler that switches the forecast chart between its two views: mode 0 sets the static
 * VorhersageActivity.showProbability flag, and any other mode clears it.
 */
package com.lantanix.regenvorschau.showforecast;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final VorhersageActivity activity;
    public final ForecastView chartView;

    public ToggleClickListener(VorhersageActivity activity, ForecastView chartView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.chartView = chartView;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                VorhersageActivity.showProbability = true;
                // The buttons are updated and the chart is invalidated only after the flag
                // changes, so both redraw from the new value.
                activity.updateToggleButtons();
                chartView.invalidate();
                return;
            }
            default: {
                VorhersageActivity.showProbability = false;
                activity.updateToggleButtons();
                chartView.invalidate();
            }
        }
    }
}
