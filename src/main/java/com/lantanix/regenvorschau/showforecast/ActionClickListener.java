/*
 * One click handler serves four unrelated buttons: the mode given at construction decides how
 * target is cast and what happens on click. Mode 0 restarts rain-map loading, and mode 1 starts
 * RepRainActivity from a forecast task's activity. Mode 2 reloads the wind map, and any other mode
 * shows the wind-heights table dialog. The caller must pass a target of the type its mode expects,
 * or onClick fails with a ClassCastException.
 */
package com.lantanix.regenvorschau.showforecast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import app.regen.ui.KeyTable;
import app.regen.ui.NoOpDialogListener;
import com.lantanix.regenvorschau.R;
import app.support.StringDecoder;

public final class ActionClickListener implements View.OnClickListener {
    public final Object target;
    public final int mode;

    /**
     * Every branch stores obj unchanged; only mode affects what onClick does later.
     */
    public ActionClickListener(Object obj, int i) {
        this.mode = i;
        switch (this.mode) {
            case 0:
                this.target = obj;
                break;
            case 1:
                this.target = obj;
                break;
            case 2:
                this.target = obj;
                break;
            default:
                this.target = obj;
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0: {
                RainMapActivity activity = (RainMapActivity) this.target;
                // The flag is cleared and the loading layout shown before startLoading is called,
                // so loading begins from that state.
                activity.isRestored = false;
                activity.setContentView(R.layout.rainmap_loading);
                activity.startLoading();
                break;
            }
            case 1: {
                LoadForecastTask task = (LoadForecastTask) this.target;
                Intent intent = new Intent(task.activity, RepRainActivity.class);
                task.activity.startActivity(intent);
                break;
            }
            case 2: {
                SettingsCallback callback = (SettingsCallback) this.target;
                WindActivity activity = (WindActivity) callback.activity;
                activity.showLoading();
                // A fresh WindLoadTask reuses the activity's stored latitude, longitude and
                // location. Its TextUpdater gets the activity as both of its first two arguments,
                // with mode 4.
                WindLoadTask loadTask = new WindLoadTask(activity.latitude, activity.longitude, activity, new TextUpdater(activity, activity, 4), activity.location);
                loadTask.execute();
                break;
            }
            default: {
                WindActivity activity = ((WindDialogClickListener) this.target).activity;
                // WindDialogClickListener's help text reaches this branch with mode 3.
                View view2 = LayoutInflater.from(activity).inflate(R.layout.table_wind_heights, null);
                AlertDialog dialog = new AlertDialog.Builder(activity).create();
                dialog.setTitle(StringDecoder.decode("", true, KeyTable.keys));
                dialog.setView(view2);
                // Back and outside touches don't close this dialog; only the OK button does, and
                // its listener does nothing itself.
                dialog.setCancelable(false);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok), new NoOpDialogListener());
                dialog.show();
                break;
            }
        }
    }
}
