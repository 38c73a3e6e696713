/*
 * Renders the wind map for the index range fromIndex to toIndex. The result goes to the UI thread
 * inside a SettingsCallback with mode 0. Failures are shown as a toast instead of being passed on.
 */
package com.lantanix.regenvorschau.showforecast;

import app.regen.ui.KeyTable;
import app.support.StringDecoder;

public final class WindDataRunnable implements Runnable {
    public final WindActivity activity;
    public final WindsManager.WindData data;
    public final int fromIndex;
    public final int toIndex;

    public WindDataRunnable(WindActivity windActivity, WindsManager.WindData windData, int fromIndex, int toIndex) {
        this.activity = windActivity;
        this.data = windData;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    @Override
    public void run() {
        String errorMsg;
        WindActivity activity = this.activity;
        try {
            WindRenderState windMap = WindActivity.renderWindMap(activity, this.data, this.fromIndex, this.toIndex);
            Runnable runnable = new SettingsCallback(activity, windMap, 0);
            // Only the result is posted to the UI thread; renderWindMap runs on whichever thread
            // calls run().
            activity.runOnUiThread(runnable);
        } catch (OutOfMemoryError e) {
            errorMsg = StringDecoder.decode("", true, KeyTable.keys);
            WindActivity.showToast(activity, errorMsg);
        } catch (Throwable th) {
            errorMsg = StringDecoder.decode("", true, KeyTable.keys);
            StringBuilder builder = new StringBuilder();
            builder.append(errorMsg);
            // Any other error has its localized message appended, and StringBuilder writes "null"
            // when there is none.
            builder.append(th.getLocalizedMessage());
            errorMsg = builder.toString();
            WindActivity.showToast(activity, errorMsg);
        }
    }
}
