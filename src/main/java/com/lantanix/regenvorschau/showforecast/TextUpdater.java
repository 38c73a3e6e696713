/*
 * Callback object shared by several screens, with its behaviour chosen by mode. In mode 4,
 * onResult hands the value to a SettingsCallback for the WindActivity held in source. Every other
 * mode writes the value into targetView as a TextView and uses a fixed decoded text when the value
 * is null or empty; when targetView is null it does nothing.
 */
package com.lantanix.regenvorschau.showforecast;

import android.widget.TextView;

import java.util.ArrayList;

import app.consent.ValueCallback;
import app.support.StringDecoder;
import app.regen.ui.KeyTable;
import app.regen.ui.ResultCallback;

public final class TextUpdater implements ResultCallback, ValueCallback {
    public final int mode;
    public final Object source;
    /**
     * Not final because the list constructor leaves it null and callers assign it later.
     */
    public Object targetView;

    public TextUpdater(Object source, Object targetView, int mode) {
        this.mode = mode;
        this.source = source;
        this.targetView = targetView;
    }

    @Override
    public void onResult(String value) {
        switch (mode) {
            case 0: {
                TextView textView = (TextView) targetView;
                if (textView != null) {
                    if (value != null && value.length() > 0) {
                        textView.setText(value);
                    } else {
                        textView.setText(StringDecoder.decode("", true, KeyTable.keys));
                    }
                }
                return;
            }
            case 4: {
                // a failed wind load (WindLoadTask): the error screen with the message
                new SettingsCallback((WindActivity) source, value, 1).run();
                return;
            }
            default: {
                TextView textView = (TextView) targetView;
                if (textView != null) {
                    if (value != null && value.length() > 0) {
                        textView.setText(value);
                    } else {
                        textView.setText(StringDecoder.decode("", true, KeyTable.keys));
                    }
                }
                return;
            }
        }
    }

    /**
     * Wraps a location list in mode 1 and leaves targetView null.
     */
    public TextUpdater(ArrayList source) {
        mode = 1;
        this.source = source;
    }
}
