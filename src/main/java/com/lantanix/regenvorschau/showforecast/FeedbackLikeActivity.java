/*
 * Shows the feedback screen, locking it to portrait when the stored preference asks for it, and
 * gives both buttons the same FeedbackButtonListener type, told apart only by an integer code.
 */
package com.lantanix.regenvorschau.showforecast;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import com.lantanix.regenvorschau.R;

import app.regen.ui.PrefsKeys;

public class FeedbackLikeActivity extends Activity {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_like);

        if (PrefsKeys.isPortraitLocked(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        final Button buttonFeedbackRezension = (Button) this.findViewById(R.id.buttonFeedbackRezension);
        final Button buttonFeedbackShare = (Button) findViewById(R.id.buttonFeedbackShare);

        // The second argument is the only thing that differs between the two listeners: 0 for the
        // review button and 1 for the share button.
        buttonFeedbackRezension.setOnClickListener(new FeedbackButtonListener(this, 0));
        buttonFeedbackShare.setOnClickListener(new FeedbackButtonListener(this, 1));
    }
}
