/*
 * Handles a pick in the location popup. The popup is always dismissed first. Then, if a
 * ShowForecastActivity is current, a null pick restarts GetForecastActivity, while a real
 * LocationEntry saves its coordinates and loads the forecast.
 */
package com.lantanix.regenvorschau.showforecast;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.lantanix.regenvorschau.getforecast.GetForecastActivity;
import app.regen.ui.LocationEntry;
import app.ui.AdState;

public final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    public final TextUpdater owner;
    public final AdState popupHolder;

    public PopupItemClickListener(TextUpdater owner, AdState popupHolder) {
        this.owner = owner;
        this.popupHolder = popupHolder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocationEntry selected = (LocationEntry) parent.getItemAtPosition(position);
        ((PopupWindow) this.popupHolder.secondary).dismiss();
        ForecastCallback listener = (ForecastCallback) this.owner.targetView;
        // With no current activity, nothing happens beyond dismissing the popup.
        ShowForecastActivity activity = ShowForecastActivity.current;
        if (activity != null) {
            if (selected == null) {
                // No entry chosen: restart the location search in a fresh task
                GetForecastActivity.forceRefresh = true;
                GetForecastActivity.useCurrentLocation = true;
                Intent intent = new Intent(activity, GetForecastActivity.class);
                // NEW_TASK combined with CLEAR_TASK clears the existing task before the new
                // activity starts, and finish() ends this one too.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            } else {
                // Longitude is passed before latitude. owner.targetView must be a ForecastCallback
                // whose owner is a LocationPickerClickListener, or the casts fail.
                activity.saveLocationAndLoad(((LocationPickerClickListener) listener.owner).activity, selected.longitude, selected.latitude);
            }
        }
    }
}
