/*
 * A change of any radio choice has RepRainActivity.updateSendButton work out the send button
 * again.
 */
package com.lantanix.regenvorschau.showforecast;

import android.widget.RadioGroup;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final RepRainActivity activity;

    public RadioCheckListener(RepRainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RepRainActivity.updateSendButton(this.activity);
    }
}
