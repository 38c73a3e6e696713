/*
 * Click listener for the feedback buttons: mode 0 opens the store page, using the store app when
 * one exists and the web page otherwise; any other mode shares the web page link through a
 * chooser.
 */
package com.lantanix.regenvorschau.showforecast;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Mode 0 opens the app's store page to rate it, mode 1 shares a link to it. */
public final class FeedbackButtonListener implements View.OnClickListener {
    public final FeedbackLikeActivity activity;
    public final int mode;

    public FeedbackButtonListener(FeedbackLikeActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        String page = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        if (mode == 0) {
            try {
                // The market: scheme needs an installed store app; when none handles it, the web
                // address is opened instead.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
            }
        } else {
            // Every mode other than 0 lands here.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, page);
            // A null chooser title leaves the system's default heading.
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }
}
