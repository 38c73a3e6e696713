/*
 * Switches WindActivity to the wind-map loading layout and sets the loading message text.
 */
package com.lantanix.regenvorschau.showforecast;

import android.widget.TextView;

import app.regen.ui.KeyTable;
import com.lantanix.regenvorschau.R;
import app.support.StringDecoder;

public final class WindLoadingRunnable implements Runnable {
    public final WindActivity activity;

    public WindLoadingRunnable(WindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WindActivity activity = this.activity;
        activity.setContentView(R.layout.windmap_loading);
        // The TextView is looked up after setContentView, because it exists only in that layout.
        TextView textView = (TextView) activity.findViewById(R.id.textViewLoading);
        textView.setText(StringDecoder.decode("", true, KeyTable.keys));
    }
}
