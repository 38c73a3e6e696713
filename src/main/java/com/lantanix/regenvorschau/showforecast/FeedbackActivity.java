/*
 * Feedback screen: it locks to portrait when the setting asks for it and wires the like and mail
 * buttons to FeedbackClickListener modes 0 and 1. buildShareText builds the device details that go
 * under a mail.
 */
package com.lantanix.regenvorschau.showforecast;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.lantanix.regenvorschau.R;

import app.regen.ui.PrefsKeys;

public class FeedbackActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);

        // The lock is applied only when the portrait setting is on; otherwise the system's
        // orientation is kept.
        if (PrefsKeys.isPortraitLocked(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        findViewById(R.id.buttonFeedbackLike).setOnClickListener(new FeedbackClickListener(this, 0));
        findViewById(R.id.buttonFeedbackMail).setOnClickListener(new FeedbackClickListener(this, 1));
    }

    /** The mail body: app, Android and device versions. */
    public final String buildShareText() {
        String version = null;
        try {
            // Any failure while reading the version leaves it null, which becomes empty below, so
            // the text is still built.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        if (version == null) {
            version = "";
        }
        // The two leading newlines leave room above the "--" line, for example "App <package>
        // <version>", then "Android <release> (API <level>)", then manufacturer and model.
        return "\n\n--\nApp " + getPackageName() + " " + version + "\nAndroid " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")\n" + Build.MANUFACTURER + " " + Build.MODEL;
    }
}
