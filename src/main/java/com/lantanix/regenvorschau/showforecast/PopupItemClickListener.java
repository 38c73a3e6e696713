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
        ((PopupWindow) this.popupHolder.popup).dismiss();
        ForecastUpdateListener listener = (ForecastUpdateListener) this.owner.targetView;
        ShowForecastActivity activity = ShowForecastActivity.instance;
        if (activity != null) {
            if (selected == null) {
                // No entry chosen: restart the location search in a fresh task
                GetForecastActivity.pendingReset = true;
                GetForecastActivity.pendingSelection = true;
                Intent intent = new Intent(activity, GetForecastActivity.class);
                intent.setFlags(268468224);
                activity.startActivity(intent);
                activity.finish();
            } else {
                activity.showForecast(((ForecastHolder) listener.holder).forecast, selected.latitude, selected.longitude);
            }
        }
    }
}
