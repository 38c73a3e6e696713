/*
 * Click handler for the rows of ConfigActivity's settings screen, with action choosing which
 * setting the row edits. Most actions build an AlertDialog, keep it in activity.activeDialog and
 * show it. The dialog holds either an EditText for a decimal value or a list of labels, and hands
 * the choice to DialogClickListener or ChoiceClickListener, which write back into the activity's
 * fields. Action 4 instead saves every field to per-widget preferences via PrefsHelper and
 * refreshes the notification channel when alarm settings changed. It then either closes the
 * activity or first shows a background location notice. The action numbers passed to the two
 * dialog listeners must match the cases they switch on.
 */
package app.widget;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantanix.regenvorschau.R;
import com.lantanix.regenvorschau.widget.ConfigActivity;
import com.lantanix.regenvorschau.widget.WidgetSettings;

import app.regen.ui.KeyTable;
import app.support.StringDecoder;
import helpers.ActivityHelper;

public final class SettingClickListener implements View.OnClickListener {
    /**
     * Values 0 to 10 have their own behavior. Anything else, including negatives, falls to default
     * and opens the width factor dialog.
     */
    public final int action;
    /**
     * Read to prefill dialogs and written by the dialog listeners, which reach it through this
     * field after casting back to SettingClickListener.
     */
    public final ConfigActivity activity;

    public SettingClickListener(ConfigActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            // Listed first but still matching only actions without a case of their own. Its OK
            // button sends action 6, which lands in DialogClickListener's default branch and
            // stores factorWidth.
            default:
                AlertDialog.Builder dlgBld = new AlertDialog.Builder(this.activity);
                dlgBld.setTitle(activity.getResources().getString(R.string.widget_setting_name_wfactor));
                // Declared as TextView but created as EditText, because DialogClickListener casts
                // value to EditText to read the input.
                final TextView txtValWFactor = new EditText(this.activity);
                // Decimal numeric keyboard without the signed flag, so a minus sign cannot be
                // typed on the standard keyboard.
                txtValWFactor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // Prefilled with the current value as text; for example 1.0 appears as "1.0".
                txtValWFactor.setText(String.valueOf(this.activity.factorWidth));
                dlgBld.setView(txtValWFactor);
                // Only a positive button exists; dismissing the dialog any other way leaves the
                // value and changed as they were.
                dlgBld.setPositiveButton(android.R.string.ok, new DialogClickListener(this, txtValWFactor, 6));
                // Each new dialog overwrites activeDialog, so it always refers to the dialog
                // opened last.
                this.activity.activeDialog = dlgBld.create();
                this.activity.activeDialog.show();
                break;

            case 0:
                AlertDialog.Builder dlgBld9 = new AlertDialog.Builder(this.activity);
                dlgBld9.setTitle(activity.getResources().getString(R.string.widget_setting_name_hfactor));
                final TextView txtValHFactor = new EditText(this.activity);
                txtValHFactor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                txtValHFactor.setText(String.valueOf(this.activity.factorHeight));
                dlgBld9.setView(txtValHFactor);
                // Action 1 parses the height factor on the dialog side with a range of 0.2 to 5.0.
                dlgBld9.setPositiveButton(android.R.string.ok, new DialogClickListener(this, txtValHFactor, 1));
                this.activity.activeDialog = dlgBld9.create();
                this.activity.activeDialog.show();
                break;

            case 5:
                AlertDialog.Builder dlgBld3 = new AlertDialog.Builder(this.activity);
                dlgBld3.setTitle((this.activity.getResources().getString(R.string.widget_setting_name_position)));
                // Item 0 selects location type 0 in DialogClickListener action 3. Item 1 opens the
                // named location editor, and its label shows the current name after the prefix.
                String[] listePosTypes = { ConfigActivity.NO_LOCATION_TEXT, ConfigActivity.LOCATION_PREFIX + "" + this.activity.locationName };
                if (this.activity.locationName.length() == 0) listePosTypes[1] = ConfigActivity.LOCATION_PREFIX + "";
                // The activity is passed as value so DialogClickListener can start
                // EditNamedLocationActivity from it.
                dlgBld3.setItems(listePosTypes, new DialogClickListener(this, this.activity, 3));
                this.activity.activeDialog = dlgBld3.create();
                this.activity.activeDialog.show();
                break;

            case 7:
                AlertDialog.Builder dlgBld2 = new AlertDialog.Builder(this.activity);
                dlgBld2.setTitle((this.activity.getResources().getString(R.string.widget_setting_name_updateinterval)));
                // ChoiceClickListener action 2 maps index 0, 1 and any other index to 15, 30 and
                // 60, so UPDATE_INTERVAL_LABELS must keep that order.
                dlgBld2.setItems(ConfigActivity.UPDATE_INTERVAL_LABELS, new ChoiceClickListener(2, this));
                this.activity.activeDialog = dlgBld2.create();
                this.activity.activeDialog.show();
                break;

            case 8:
                AlertDialog.Builder dlgBld12 = new AlertDialog.Builder(this.activity);
                dlgBld12.setTitle((this.activity.getResources().getString(R.string.widget_setting_name_startab)));
                // The picked index is stored directly as startTab, so label order defines the
                // stored tab numbers.
                dlgBld12.setItems(ConfigActivity.START_TAB_LABELS, new ChoiceClickListener(3, this));
                this.activity.activeDialog = dlgBld12.create();
                this.activity.activeDialog.show();
                break;

            case 6:
                AlertDialog.Builder dlgBld14 = new AlertDialog.Builder(this.activity);
                dlgBld14.setTitle((this.activity.getResources().getString(R.string.widget_setting_name_color)));
                // Item 0 turns colors off; item 1 opens EditColorActivity from the activity passed
                // as value.
                dlgBld14.setItems(new String[] { ConfigActivity.NO_COLOR_TEXT, ConfigActivity.ADDITIONAL_TEXT }, new DialogClickListener(this, this.activity, 4));
                this.activity.activeDialog = dlgBld14.create();
                this.activity.activeDialog.show();
                break;

            case 10:
                AlertDialog.Builder dlgBld8 = new AlertDialog.Builder(this.activity);
                dlgBld8.setTitle((this.activity.getResources().getString(R.string.widget_setting_name_scale)));
                final TextView txtValCScale = new EditText(this.activity);
                txtValCScale.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                txtValCScale.setText(String.valueOf(this.activity.scale));
                dlgBld8.setView(txtValCScale);
                // Action 5 on the dialog side accepts a scale from 0.5 to 3.0.
                dlgBld8.setPositiveButton(android.R.string.ok, new DialogClickListener(this, txtValCScale, 5));
                this.activity.activeDialog = dlgBld8.create();
                this.activity.activeDialog.show();
                break;

            case 1:
                AlertDialog.Builder dlgBld4 = new AlertDialog.Builder(this.activity);
                dlgBld4.setTitle((this.activity.getResources().getString(R.string.widget_setting_name_abstime)));
                // ChoiceClickListener action 0 sets absTime true for index 1 and false for any
                // other index.
                dlgBld4.setItems(ConfigActivity.ABS_TIME_LABELS, new ChoiceClickListener(0, this));
                this.activity.activeDialog = dlgBld4.create();
                this.activity.activeDialog.show();
                break;

            case 9:
                AlertDialog.Builder dlgBld5 = new AlertDialog.Builder(this.activity);
                dlgBld5.setTitle((this.activity.getResources().getString(R.string.widget_setting_name_norain)));
                // noRainMode receives the raw index, so the order of NO_RAIN_LABELS defines the
                // stored modes.
                dlgBld5.setItems(ConfigActivity.NO_RAIN_LABELS, new ChoiceClickListener(4, this));
                this.activity.activeDialog = dlgBld5.create();
                this.activity.activeDialog.show();
                break;

            case 3:
                AlertDialog.Builder dlgBld13 = new AlertDialog.Builder(this.activity);
                dlgBld13.setTitle((this.activity.getResources().getString(R.string.widget_setting_name_rainalarm)));
                // The label set depends on the current alarm state. In the listener, item 0 turns
                // the alarm on and opens its settings screen, while any other index turns it off.
                dlgBld13.setItems(this.activity.rainAlarm ? ConfigActivity.OPTION_PAIR_LABELS : ConfigActivity.SINGLE_OPTION_LABELS, new DialogClickListener(this, this.activity));
                this.activity.activeDialog = dlgBld13.create();
                this.activity.activeDialog.show();
                break;

            case 2:
                AlertDialog.Builder dlgBld10 = new AlertDialog.Builder(this.activity);
                dlgBld10.setTitle((this.activity.getResources().getString(R.string.widget_setting_name_forceloc)));
                // ChoiceClickListener action 1 sets forceLocUpdate true for index 0 and false
                // otherwise.
                dlgBld10.setItems(ConfigActivity.FORCE_UPDATE_LABELS, new ChoiceClickListener(1, this));
                this.activity.activeDialog = dlgBld10.create();
                this.activity.activeDialog.show();
                break;

            case 4:
                // Every value is keyed by widgetId, so each widget keeps its own settings.
                // Argument order differs between helpers: putInt takes value before key, putString
                // takes key before value, and putBoolean takes the key first and the widget id
                // last.
                PrefsHelper.putInt(this.activity, this.activity.widgetId, this.activity.updateInterval, WidgetSettings.updateIntervalSetting.key);
                PrefsHelper.putInt(this.activity, this.activity.widgetId, this.activity.startTab, WidgetSettings.startTabSetting.key);
                PrefsHelper.putInt(this.activity, this.activity.widgetId, this.activity.locationType, WidgetSettings.locationTypeSetting.key);
                PrefsHelper.putString(this.activity, this.activity.widgetId, WidgetSettings.locationNameSetting.key, this.activity.locationName);
                // Coordinates are saved as text through Double.toString; for example 52.5 becomes
                // "52.5".
                PrefsHelper.putString(this.activity, this.activity.widgetId, WidgetSettings.latitudeSetting.key, Double.toString(this.activity.latitude));
                PrefsHelper.putString(this.activity, this.activity.widgetId, WidgetSettings.longitudeSetting.key, Double.toString(this.activity.longitude));
                PrefsHelper.putBoolean(WidgetSettings.forceLocUpdateSetting.key, this.activity, this.activity.forceLocUpdate, this.activity.widgetId);
                PrefsHelper.putBoolean(WidgetSettings.rainAlarmSetting.key, this.activity, this.activity.rainAlarm, this.activity.widgetId);
                {
                    // All eight fields of the current NotificationSettings are written under the
                    // alarm keys before the channel check below reads them back.
                    int appWidgetId = this.activity.widgetId;
                    NotificationSettings settings = this.activity.settings;
                    PrefsHelper.putInt(this.activity, appWidgetId, settings.mode, WidgetSettings.alarmModePref.key);
                    PrefsHelper.putInt(this.activity, appWidgetId, settings.interval, WidgetSettings.alarmIntervalPref.key);
                    PrefsHelper.putString(this.activity, appWidgetId, WidgetSettings.alarmRingtonePref.key, settings.ringtone);
                    PrefsHelper.putBoolean(WidgetSettings.alarmVibratePref.key, this.activity, settings.vibrate, appWidgetId);
                    PrefsHelper.putBoolean(WidgetSettings.alarmSoundPref.key, this.activity, settings.sound, appWidgetId);
                    PrefsHelper.putBoolean(WidgetSettings.alarmLightPref.key, this.activity, settings.lightEnabled, appWidgetId);
                    PrefsHelper.putInt(this.activity, appWidgetId, settings.quietStartMinute, WidgetSettings.alarmQuietStartPref.key);
                    PrefsHelper.putInt(this.activity, appWidgetId, settings.quietEndMinute, WidgetSettings.alarmQuietEndPref.key);
                }
                // Notification channels exist only from API 26 on. The settings are reloaded from
                // the values just written, so the comparison with originalSettings uses exactly
                // what was stored.
                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationSettings ns = WidgetSettings.loadAlarmSettings(this.activity, this.activity.widgetId);
                    // nur bei geänderten Alarm-Einstellungen aktualisieren
                    if (!this.activity.originalSettings.equals(ns)) WidgetSettings.updateNotificationChannel(this.activity, ns);
                }
                // extended decides which group is saved. The non-extended group writes colors and
                // noRainMode, and the extended group writes scale, absTime and both size factors;
                // the other group's stored values are left as they were.
                if (!this.activity.extended) {
                    // colorEnabled is stored as the int 1 or 0, not as a boolean.
                    PrefsHelper.putInt(this.activity, this.activity.widgetId, this.activity.colorEnabled ? 1 : 0, WidgetSettings.colorEnabledSetting.key);
                    PrefsHelper.putInt(this.activity, this.activity.widgetId, this.activity.borderColor, WidgetSettings.borderColorSetting.key);
                    PrefsHelper.putInt(this.activity, this.activity.widgetId, this.activity.backgroundColor, WidgetSettings.backgroundColorSetting.key);
                    PrefsHelper.putInt(this.activity, this.activity.widgetId, this.activity.noRainMode, WidgetSettings.noRainModeSetting.key);
                } else {
                    // Scale and both factors are saved as text via Double.toString, like the
                    // coordinates.
                    PrefsHelper.putString(this.activity, this.activity.widgetId, WidgetSettings.scaleSetting.key, Double.toString(this.activity.scale));
                    PrefsHelper.putBoolean(WidgetSettings.absTimeSetting.key, this.activity, this.activity.absTime, this.activity.widgetId);
                    PrefsHelper.putString(this.activity, this.activity.widgetId, WidgetSettings.factorWidthSetting.key, Double.toString(this.activity.factorWidth));
                    PrefsHelper.putString(this.activity, this.activity.widgetId, WidgetSettings.factorHeightSetting.key, Double.toString(this.activity.factorHeight));
                }
                // Hinweis zur Hintergrund-Berechtigung anzeigen, bevor sie angefordert wird
                if ((this.activity.locationType == 0) && (Build.VERSION.SDK_INT >= 29) && (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                    // Reached only with location type 0, API 29 or newer, and background location
                    // not yet granted. The ActivityHelper built from this listener matches what
                    // DialogClickListener action 0 casts back to reach the activity.
                    ActivityHelper listener = new ActivityHelper(this, 19);
                    String backgroundPermissionOptionLabel = StringDecoder.decode("", true, KeyTable.keys);
                    // From API 30 on, the system's own label for the background option replaces
                    // the default text when one is available.
                    if (Build.VERSION.SDK_INT >= 30) {
                        CharSequence csTemp = this.activity.getPackageManager().getBackgroundPermissionOptionLabel();
                        // A null or empty label keeps the default text.
                        if (csTemp != null && !csTemp.equals("")) backgroundPermissionOptionLabel = csTemp.toString();
                    }
                    String strTitle = StringDecoder.decode("", true, KeyTable.keys);
                    String strMsg = StringDecoder.decode("", true, KeyTable.keys) + ConfigActivity.NO_LOCATION_TEXT + StringDecoder.decode("", true, KeyTable.keys);
                    String strMsg2 = StringDecoder.decode("", true, KeyTable.keys) + backgroundPermissionOptionLabel + StringDecoder.decode("", true, KeyTable.keys);
                    // saveAndClose is not called on this path; the preferences above are already
                    // written before the notice appears.
                    this.activity.showError(strTitle, strMsg + strMsg2, listener);
                } else {
                    // With no background permission pending, the activity saves and closes at
                    // once.
                    this.activity.saveAndClose();
                }
                break;
        }
    }
}
