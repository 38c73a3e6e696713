/*
 * Edits rain-alarm notification settings that arrive as intent extras. onCreate reads them with
 * WidgetSettings.readAlarmSettings and fills the sensitivity seek bar, check boxes and quiet-time
 * fields. It binds RainAlarmClickListener codes 0, 1 and 2 to the sound row, the night check box
 * and the save button. The ringtone picker result comes back through onActivityResult, which
 * updates ringtoneUri and its label. parseTime turns an "H" or "H:MM" text into minutes since
 * midnight.
 */
package com.lantanix.regenvorschau.widget;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.SensitivitySeekBarListener;

import com.lantanix.regenvorschau.R;

import app.widget.NotificationSettings;
import app.widget.RainAlarmClickListener;

import app.regen.ui.KeyTable;

import app.support.StringDecoder;

import java.util.Locale;

public class ConfigRainAlarmActivity extends Activity {
    public NotificationSettings settings = new NotificationSettings();

    public Uri ringtoneUri = null;

    public final RainAlarmClickListener soundClick = new RainAlarmClickListener(this, 0);

    public final RainAlarmClickListener noNotifyClick = new RainAlarmClickListener(this, 1);

    public final RainAlarmClickListener saveClick = new RainAlarmClickListener(this, 2);

    /**
     * Maps a seek-bar progress of 0 to 6 to its own label appended to the caption; any other
     * progress appends nothing.
     */
    public final void updateSensitivityCaption(int progress) {
        String selectedRangeString = "";
        switch (progress) {
            case 0:
                selectedRangeString = StringDecoder.decode("", true, KeyTable.keys);
                break;
            case 1:
                selectedRangeString = StringDecoder.decode("", true, KeyTable.keys);
                break;
            case 2:
                selectedRangeString = StringDecoder.decode("", true, KeyTable.keys);
                break;
            case 3:
                selectedRangeString = StringDecoder.decode("", true, KeyTable.keys);
                break;
            case 4:
                selectedRangeString = StringDecoder.decode("", true, KeyTable.keys);
                break;
            case 5:
                selectedRangeString = StringDecoder.decode("", true, KeyTable.keys);
                break;
            case 6:
                selectedRangeString = StringDecoder.decode("", true, KeyTable.keys);
                break;
        }
        TextView caption = (TextView)findViewById(R.id.txtSensitivityCaption);
        caption.setText(StringDecoder.decode("", true, KeyTable.keys).concat(selectedRangeString));
    }

    /**
     * A null URI shows the no-sound label. Otherwise RingtoneManager resolves the ringtone and its
     * title is shown, or a fallback label is shown when no ringtone can be obtained.
     */
    public final void updateSoundLabel(Uri ringtone) {
        TextView caption = (TextView)findViewById(R.id.txtSoundValue);
        if (ringtone == null) {
            caption.setText(StringDecoder.decode("", true, KeyTable.keys));
        } else {
            Ringtone ringtoneObj = RingtoneManager.getRingtone(this, this.ringtoneUri);
            if (ringtoneObj == null) {
                caption.setText(StringDecoder.decode("", true, KeyTable.keys));
            } else {
                String title = ringtoneObj.getTitle(this);
                caption.setText(title);
            }
        }
    }

    public static final int DEFAULT_VALUE = 0;

    /**
     * Returns hour * 60 + minute; for example, "7:05" gives 425 and "22" gives 1320. Non-numeric
     * parts, "7:" with no minutes, hours over 23, minutes over 59 and null text all return
     * defaultValue.
     */
    public static int parseTime(int defaultValue, String timeStr) {
        try {
            int hour, minute, p = timeStr.indexOf(':');
            if (p < 0) {
                hour = Integer.parseInt(timeStr);
                minute = 0;
            } else {
                String hourStr = timeStr.substring(0, p);
                String minuteStr = timeStr.substring(p + 1);
                hour = Integer.parseInt(hourStr);
                minute = Integer.parseInt(minuteStr);
            }
            // Throwing sends an out-of-range value through the same catch as a parse failure.
            if (hour > 23)
                throw new Exception();
            if (minute > 59)
                throw new Exception();
            return hour * 60 + minute;
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != -1)
            return;
        switch (requestCode) {
            case 5:
                // Code 5 is the ringtone picker's result, whose URI is stored and then shown by
                // name.
                this.ringtoneUri = (Uri)data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                updateSoundLabel(this.ringtoneUri);
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_rain_alarm);
        setResult(0);
        Intent inputParameters = getIntent();
        this.settings = WidgetSettings.readAlarmSettings(inputParameters);
        // The mode is shifted by 3 to give the seek-bar progress, so a mode of -3 gives progress 0
        // and a mode of 3 gives progress 6, the range updateSensitivityCaption labels.
        int progress = this.settings.mode + 3;
        ((EditText)findViewById(R.id.txtMinDistValue)).setText("" + this.settings.interval);
        ((SeekBar)findViewById(R.id.seekSensitivity)).setProgress(progress);
        ((CheckBox)findViewById(R.id.checkVibrate)).setChecked(this.settings.vibrate);
        ((CheckBox)findViewById(R.id.checkLED)).setChecked(this.settings.sound);
        ((SeekBar)findViewById(R.id.seekSensitivity)).setOnSeekBarChangeListener(new SensitivitySeekBarListener(this));
        ((CheckBox)findViewById(R.id.checkNoNotifyAtNight)).setChecked(this.settings.lightEnabled);
        // 0 is View.VISIBLE and 8 is View.GONE, so the quiet-time fields appear only while the
        // night option is checked.
        int cv = this.settings.lightEnabled ? 0 : 8;
        findViewById(R.id.layoutTime).setVisibility(cv);
        ((EditText)findViewById(R.id.txtTimeFrom)).setText(String.format(Locale.GERMAN, "%d:%02d", new Object[] { Integer.valueOf(this.settings.quietStartMinute / 60), Integer.valueOf(this.settings.quietStartMinute % 60) }));
        ((EditText)findViewById(R.id.txtTimeUntil)).setText(String.format(Locale.GERMAN, "%d:%02d", new Object[] { Integer.valueOf(this.settings.quietEndMinute / 60), Integer.valueOf(this.settings.quietEndMinute % 60) }));
        findViewById(R.id.txtSoundCaption).setOnClickListener(this.soundClick);
        findViewById(R.id.txtSoundValue).setOnClickListener(this.soundClick);
        findViewById(R.id.save_button).setOnClickListener(this.saveClick);
        findViewById(R.id.checkNoNotifyAtNight).setOnClickListener(this.noNotifyClick);
        // The URI is taken from the loaded settings before the label is first drawn, so the sound
        // row shows the stored ringtone.
        this.ringtoneUri = this.settings.getRingtoneUri();
        updateSensitivityCaption(progress);
        updateSoundLabel(this.ringtoneUri);
    }
}
