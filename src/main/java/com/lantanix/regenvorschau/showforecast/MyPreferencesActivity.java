/*
 * Shows the settings screen built from the preferences XML resource, locking it to portrait when
 * PrefsKeys reports that the portrait lock is switched on.
 */
package com.lantanix.regenvorschau.showforecast;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.lantanix.regenvorschau.R;

import app.regen.ui.PrefsKeys;

public class MyPreferencesActivity extends PreferenceActivity {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        if (PrefsKeys.isPortraitLocked(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
