/*
 * Click handler for the controls of ConfigRainAlarmActivity, chosen by action. Action 0 opens the
 * system ringtone picker for notification tones. Action 1 shows or hides the quiet-time row to
 * match its checkbox. Action 2, and any other value, gathers the form into a new
 * NotificationSettings, asks for exact alarm and notification permission on newer Android, returns
 * the settings as RESULT_OK extras and finishes. activity is stored as Object and cast to
 * ConfigRainAlarmActivity in each branch.
 */
package app.widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lantanix.regenvorschau.R;
import com.lantanix.regenvorschau.widget.ConfigRainAlarmActivity;
import com.lantanix.regenvorschau.widget.WidgetSettings;

import java.util.ArrayList;

import app.regen.ui.KeyTable;
import app.support.StringDecoder;

public final class RainAlarmClickListener implements View.OnClickListener {
    public final int action;
    public final Object activity;

    public RainAlarmClickListener(Object activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, StringDecoder.decode("", true, KeyTable.keys));
                ConfigRainAlarmActivity alarm = ((ConfigRainAlarmActivity) this.activity);
                // Passing the current ringtoneUri preselects it in the picker; the chosen tone
                // comes back to the activity under request code 5.
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, alarm.ringtoneUri);
                alarm.startActivityForResult(intent, 5);
                break;

            case 1:
                Activity nightAlarm = ((ConfigRainAlarmActivity) this.activity);
                // Read after the click has already toggled the box, so the row follows the new
                // state: checked shows it, unchecked removes it from layout.
                boolean checked = ((CheckBox) nightAlarm.findViewById(R.id.checkNoNotifyAtNight)).isChecked();
                nightAlarm.findViewById(R.id.layoutTime).setVisibility(checked ? View.VISIBLE : View.GONE);
                break;

            case 2:
            default:
                ConfigRainAlarmActivity activity = ((ConfigRainAlarmActivity) this.activity);

                int distance;
                String dist = ((EditText) activity.findViewById(R.id.txtMinDistValue)).getText().toString();
                // Any parse failure falls back to the interval of the previous settings. For
                // example, an empty field or "abc" keeps the old value instead of failing.
                try {
                    distance = Integer.parseInt(dist);
                } catch (Exception e) {
                    distance = activity.settings.interval;
                }
                // Seekbar progress is shifted down by 3, so progress 0 becomes -3 and progress 3
                // becomes 0. A null ringtone URI is stored as an empty string. parseTime receives
                // 22*60 = 1320 and 8*60 = 480 along with the from and until text.
                activity.settings = new NotificationSettings(
                        ((SeekBar) activity.findViewById(R.id.seekSensitivity)).getProgress() - 3,
                        distance,
                        activity.ringtoneUri == null ? "" : activity.ringtoneUri.toString(),
                        ((CheckBox) activity.findViewById(R.id.checkVibrate)).isChecked(),
                        ((CheckBox) activity.findViewById(R.id.checkLED)).isChecked(),
                        ((CheckBox) activity.findViewById(R.id.checkNoNotifyAtNight)).isChecked(),
                        ConfigRainAlarmActivity.parseTime(22*60, ((TextView) activity.findViewById(R.id.txtTimeFrom)).getText().toString()),
                        ConfigRainAlarmActivity.parseTime(8*60, ((TextView) activity.findViewById(R.id.txtTimeUntil)).getText().toString())
                );
                // die Erlaubnis für exakte Alarme (ein Sonderzugriff, in den Einstellungen) und Benachrichtigungen anfordern
                if (Build.VERSION.SDK_INT >= 31) {
                    // Missing runtime permissions are collected so they can be requested together
                    // in one call.
                    ArrayList<String> permsToRequest = new ArrayList<>();
                    AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                    // Exact alarm access is a special access that cannot be granted through a
                    // permission dialog, so the system settings page for this package is opened
                    // instead. startActivity does not wait, so the code below continues at once.
                    if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                        activity.startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + activity.getPackageName())));
                    }
                    // POST_NOTIFICATIONS is a runtime permission only from API 33 on, so older
                    // versions skip the check.
                    if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                        permsToRequest.add("android.permission.POST_NOTIFICATIONS");
                    }
                    // The request uses code 556565 and is issued without waiting for an answer;
                    // execution continues straight on to set the result and finish.
                    if (permsToRequest.size() > 0) ActivityCompat.requestPermissions(activity, permsToRequest.toArray(new String[0]), 556565);
                }
                // The settings travel back as extras. When this screen was opened from the rain
                // alarm dialog, they reach ConfigActivity under request code 99.
                Intent intent2 = new Intent();
                WidgetSettings.putRainAlarmExtras(intent2, activity.settings);
                activity.setResult(Activity.RESULT_OK, intent2);
                activity.finish();
                break;
        }
    }
}
