/*
 * Handles the two buttons of the location popover. Both dismiss the popup window held in
 * AdState.secondary and then act on the static ShowForecastActivity.current, doing nothing more
 * when it is null. Mode 0 opens LocationActivity for a result, and any other mode restarts the
 * forecast flow in GetForecastActivity for the current position.
 */
package com.lantanix.regenvorschau.showforecast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.lantanix.regenvorschau.LocationActivity;
import com.lantanix.regenvorschau.getforecast.GetForecastActivity;

import app.support.StringDecoder;
import app.ui.AdState;
import app.regen.ui.KeyTable;

public final class PopupActionClickListener implements View.OnClickListener {
    public final int mode;
    public final TextUpdater locations;
    public final AdState popover;

    public PopupActionClickListener(TextUpdater locations, AdState popover, int mode) {
        this.mode = mode;
        this.locations = locations;
        this.popover = popover;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                PopupWindow window = (PopupWindow) popover.secondary;
                window.dismiss();
                ((ForecastCallback) locations.targetView).getClass();
                Activity callbackActivity = ShowForecastActivity.current;
                if (callbackActivity != null) {
                    Intent intent = new Intent(callbackActivity, LocationActivity.class);
                    String locationValue = StringDecoder.decode("", true, KeyTable.keys);
                    intent.putExtra(LocationActivity.EXTRA_TITLE, locationValue);
                    intent.putExtra(LocationActivity.EXTRA_CURRENT_POSITION, true);
                    // The result returns to that activity's onActivityResult tagged with request
                    // code 486.
                    callbackActivity.startActivityForResult(intent, 486);
                }
                return;
            }
            default: {
                PopupWindow window = (PopupWindow) popover.secondary;
                window.dismiss();
                ((ForecastCallback) locations.targetView).getClass();
                ShowForecastActivity currentActivity = ShowForecastActivity.current;
                if (currentActivity != null) {
                    // The static flags are set before the start, so GetForecastActivity finds them
                    // when it is created.
                    GetForecastActivity.useCurrentLocation = true;
                    GetForecastActivity.forceRefresh = true;
                    Intent intent = new Intent(currentActivity, GetForecastActivity.class);
                    // NEW_TASK together with CLEAR_TASK drops the existing task, so
                    // GetForecastActivity starts as the root of a fresh one; finish() closes this
                    // screen as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    currentActivity.startActivity(intent);
                    currentActivity.finish();
                }
            }
        }
    }
}
