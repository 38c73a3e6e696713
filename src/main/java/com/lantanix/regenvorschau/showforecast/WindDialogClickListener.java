/*
 * Opens one of two wind-map picker dialogs. Mode 0 lists the times in windInfo.yIndices, formatted
 * by WindActivity.formatTime, and passes the choice to MenuDialogListener with mode 3. Any other
 * mode lists the xIndices values in ascending order and passes the choice, with that sorted array,
 * to WindChoiceListener. It also adds a help line that opens the wind-heights table through
 * ActionClickListener mode 3. Nothing opens while windInfo or the needed array is null.
 */
package com.lantanix.regenvorschau.showforecast;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import app.regen.ui.KeyTable;
import app.support.StringDecoder;

import java.util.Arrays;

public final class WindDialogClickListener implements View.OnClickListener {
    public final WindActivity activity;
    public final SettingsCallback owner;

    /**
     * Both branches store the same references. The final mode field is assigned first and is read
     * only in onClick.
     */
    public WindDialogClickListener(SettingsCallback settingsCallback, WindActivity windActivity, int mode) {
        this.mode = mode;
        switch (this.mode) {
            case 0:
                this.owner = settingsCallback;
                this.activity = windActivity;
                break;
            default:
                this.owner = settingsCallback;
                this.activity = windActivity;
        }
    }

    public final int mode;

    @Override
    public void onClick(View v) {
        switch (this.mode) {
            case 0: {
                WindActivity activity = this.activity;
                // If windInfo or its yIndices is null, the tap does nothing.
                if (activity.windInfo != null && activity.windInfo.yIndices != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(StringDecoder.decode("", true, KeyTable.keys));

                    String[] arr;
                    int[] ylines = activity.windInfo.yIndices;
                    if (ylines != null && ylines.length != 0) {
                        arr = new String[ylines.length];
                        for (int j = 0; j < ylines.length; ++j) {
                            arr[j] = WindActivity.formatTime(ylines[j], false);
                        }
                    } else {
                        arr = new String[0];
                    }

                    // Item positions match yIndices positions, because that array is not
                    // reordered.
                    builder.setItems(arr, new MenuDialogListener(this, 3));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // Styling happens after show(), once the dialog's views exist.
                    KeyTable.styleDialog(dialog);
                }
                break;
            }
            default: {
                WindActivity activity = this.activity;
                if (activity.windInfo != null && activity.windInfo.xIndices != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(StringDecoder.decode("", true, KeyTable.keys));

                    // Sorting a copy keeps windInfo.xIndices in its original order.
                    int[] xlines = Arrays.copyOf(activity.windInfo.xIndices, activity.windInfo.xIndices.length);
                    Arrays.sort(xlines);

                    String[] arr;
                    if (xlines != null && xlines.length != 0) {
                        arr = new String[xlines.length];
                        for (int j = 0; j < xlines.length; ++j) {
                            arr[j] = androidx.activity.StringHelpers.appendToString(new StringBuilder(), xlines[j], "");
                        }
                    } else {
                        arr = new String[0];
                    }

                    // WindChoiceListener gets the sorted copy, so a tapped position maps to the
                    // value shown. For example, {500, 100, 300} lists 100, 300, 500, and position
                    // 0 means 100.
                    builder.setItems(arr, new WindChoiceListener(this, xlines, 1));

                    TextView helpView = new TextView(activity);
                    // Padding is in pixels: 20 on the left, 12 at top and bottom.
                    helpView.setPadding(20, 12, 0, 12);
                    helpView.setText(StringDecoder.decode("", true, KeyTable.keys));
                    // Mode 3 falls into ActionClickListener's default branch, which shows the
                    // heights table dialog.
                    helpView.setOnClickListener(new ActionClickListener(this, 3));
                    builder.setView(helpView);

                    AlertDialog dialog = builder.create();
                    dialog.show();
                    KeyTable.styleDialog(dialog);
                }
                break;
            }
        }
    }
}
