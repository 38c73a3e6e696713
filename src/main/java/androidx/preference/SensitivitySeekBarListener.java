/*
 * Passes every progress change of the sensitivity bar to the rain-alarm screen, which updates its
 * caption; touch start and stop do nothing.
 */
package androidx.preference;

import android.widget.SeekBar;

import com.lantanix.regenvorschau.widget.ConfigRainAlarmActivity;

/** Sensitivity seek bar of the rain-alarm screen: shows the chosen sensitivity in its caption. */
public final class SensitivitySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final ConfigRainAlarmActivity host;

    public SensitivitySeekBarListener(ConfigRainAlarmActivity host) {
        this.host = host;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so progress set in code also updates the caption.
        this.host.updateSensitivityCaption(progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
