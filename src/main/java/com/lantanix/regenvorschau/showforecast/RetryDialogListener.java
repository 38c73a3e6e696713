/*
 * Acts on the buttons of RainReportTask's result dialog: action 1 starts a new task with the same
 * activity and request bytes, and every other action closes the activity.
 */
package com.lantanix.regenvorschau.showforecast;

import android.content.DialogInterface;

public final class RetryDialogListener implements DialogInterface.OnClickListener {

    public final int action;
    public final RainReportTask task;

    public RetryDialogListener(final RainReportTask task, final int action) {

        this.action = action;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        switch (action) {
            case 0:
                task.activity.finish();
                break;
            case 1:
                // A fresh task is created because an AsyncTask instance can run only once.
                new RainReportTask(task.activity, task.request).execute();
                break;
            default:
                task.activity.finish();
                break;
        }
    }
}
