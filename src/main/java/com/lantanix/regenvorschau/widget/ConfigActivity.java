/*
 * Lets the user edit the settings of one home-screen widget, identified by the app-widget id in
 * the launching intent. onCreate picks one of three layouts from the extended and intensity flags,
 * binds the row listeners, loads each stored value through PrefsHelper with WidgetSettings
 * defaults, and calls refreshViews to show the values. Results from the color, named-location and
 * rain-alarm screens come back through onActivityResult, which sets the changed flag and refreshes
 * the views. saveAndClose broadcasts the widget id to the widget's provider and returns RESULT_OK
 * with that id; until then the activity result stays RESULT_CANCELED.
 */
package com.lantanix.regenvorschau.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantanix.regenvorschau.EditColorActivity;
import com.lantanix.regenvorschau.EditNamedLocationActivity;
import com.lantanix.regenvorschau.R;

import app.widget.ButtonClickListener;
import app.widget.DialogClickListener;
import app.widget.NotificationSettings;
import app.widget.PrefsHelper;
import app.widget.SettingClickListener;
import app.widget.WidgetProviders;

import app.regen.ui.KeyTable;

import app.support.StringDecoder;

import java.text.NumberFormat;
import java.util.Locale;

import helpers.ActivityHelper;

/**
 * The public fields hold the values being edited and are shared with the listener objects, each of
 * which is built with this activity.
 */
public class ConfigActivity extends Activity {
    /** Extras of the settings button: the widget uses the extended (chart, map) settings; it is a chart widget. */
    public static final String EXTRA_EXTENDED = "extended";
    /**
     * Intent extra flag read in onCreate; together with EXTRA_EXTENDED it chooses the layout, but
     * both flags are recomputed from the provider class when the extras lack EXTRA_EXTENDED.
     */
    public static final String EXTRA_INTENSITY = "intensity";
    /**
     * Shown in the position row while locationType is 0; for any other type, LOCATION_PREFIX is
     * put in front of locationName instead.
     */
    public static final String NO_LOCATION_TEXT = StringDecoder.decode("", true, KeyTable.keys);
    public static final String LOCATION_PREFIX = StringDecoder.decode("", true, KeyTable.keys);
    /**
     * refreshViews picks index 0 for intervals up to 15, index 1 for intervals up to 30 and index
     * 2 above that; for example, 20 gives index 1 and 60 gives index 2.
     */
    public static final String[] UPDATE_INTERVAL_LABELS = new String[]{
            StringDecoder.decode("", true, KeyTable.keys),
            StringDecoder.decode("", true, KeyTable.keys),
            StringDecoder.decode("", true, KeyTable.keys)
    };
    /**
     * The index equals startTab for 0, 1 and 2; any other value, negatives included, shows index
     * 3.
     */
    public static final String[] START_TAB_LABELS = new String[]{
            StringDecoder.decode("", true, KeyTable.keys),
            StringDecoder.decode("", true, KeyTable.keys),
            StringDecoder.decode("", true, KeyTable.keys),
            StringDecoder.decode("", true, KeyTable.keys)
    };
    /**
     * Index 0 is used when noRainMode is 0 and index 1 for every other mode; only the non-extended
     * layout shows this row.
     */
    public static final String[] NO_RAIN_LABELS = new String[]{
            StringDecoder.decode("", true, KeyTable.keys),
            StringDecoder.decode("", true, KeyTable.keys)
    };
    /**
     * Index 1 is shown when absTime is true and index 0 when it is false, which is the reverse of
     * the order used for FORCE_UPDATE_LABELS.
     */
    public static final String[] ABS_TIME_LABELS = new String[]{
            StringDecoder.decode("", true, KeyTable.keys), StringDecoder.decode("", true, KeyTable.keys)
    };
    /**
     * Index 0 is shown when forceLocUpdate is true and index 1 when it is false.
     */
    public static final String[] FORCE_UPDATE_LABELS = new String[]{
            StringDecoder.decode("", true, KeyTable.keys), StringDecoder.decode("", true, KeyTable.keys)
    };
    public static final String[] OPTION_PAIR_LABELS = new String[]{
            StringDecoder.decode("", true, KeyTable.keys),
            StringDecoder.decode("", true, KeyTable.keys)
    };
    public static final String[] SINGLE_OPTION_LABELS = new String[]{
            StringDecoder.decode("", true, KeyTable.keys)};
    /**
     * Shown in the color row while colorEnabled is false.
     */
    public static final String NO_COLOR_TEXT = StringDecoder.decode("", true, KeyTable.keys);
    public static final String ADDITIONAL_TEXT = StringDecoder.decode("", true, KeyTable.keys);

    /**
     * onCreate fills the value views from bindClick's return; views of rows missing from the
     * chosen layout stay null, so refreshViews only writes the rows of the active layout.
     */
    public TextView colorValue;

    public TextView forceLocUpdateValue;

    public TextView noRainValue;

    public TextView rainAlarmValue;

    public TextView scaleValue;

    public TextView factorWidthValue;

    public TextView factorHeightValue;

    public TextView updateIntervalValue;

    public TextView startTabValue;

    public TextView positionValue;

    public TextView absTimeValue;

    /**
     * onActivityResult sets this to true after any sub-screen returns RESULT_OK; onBackPressed
     * then asks before leaving.
     */
    public boolean changed = false;

    public int updateInterval;

    public int startTab;

    /**
     * Loaded and shown only for extended widgets; otherwise it keeps 1.0.
     */
    public double factorWidth = 1.0D;

    public double factorHeight = 1.0D;

    /**
     * The last dialog opened by showError; onStop dismisses it and clears the field.
     */
    public AlertDialog activeDialog;

    /**
     * Set in onDestroy so that showError stops opening dialogs once the activity is gone.
     */
    public boolean destroyed = false;

    /**
     * A value of 0 means no widget id arrived, and onCreate then finishes the activity.
     */
    public int widgetId = 0;

    public boolean extended = false;

    public boolean intensity = false;

    /**
     * A value of 0 means no location is set; picking a named location in onActivityResult sets it
     * to 1.
     */
    public int locationType;

    public String locationName = "";

    public double latitude = 0.0D;

    public double longitude = 0.0D;

    public double scale = 1.0D;

    public boolean absTime = false;

    public boolean forceLocUpdate = false;

    public boolean rainAlarm = false;

    public NotificationSettings settings = new NotificationSettings();

    /**
     * onCreate builds this from the eight fields of the loaded settings, so it keeps the loaded
     * values after onActivityResult replaces settings with a new object.
     */
    public NotificationSettings originalSettings = new NotificationSettings();

    /**
     * Stored in preferences as an int, where only 1 counts as enabled.
     */
    public boolean colorEnabled;

    public int borderColor;

    public int backgroundColor;

    public int noRainMode;

    /**
     * Each listener gets this activity and its own integer code; onCreate attaches the same
     * instance to the caption and value views of its row.
     */
    public final SettingClickListener positionListener = new SettingClickListener(this, 5);

    public final SettingClickListener colorListener = new SettingClickListener(this, 6);

    public final SettingClickListener updateIntervalListener = new SettingClickListener(this, 7);

    public final SettingClickListener startTabListener = new SettingClickListener(this, 8);

    public final SettingClickListener noRainListener = new SettingClickListener(this, 9);

    public final SettingClickListener scaleListener = new SettingClickListener(this, 10);

    public final SettingClickListener factorWidthListener = new SettingClickListener(this, 11);

    public final SettingClickListener factorHeightListener = new SettingClickListener(this, 0);

    public final SettingClickListener absTimeListener = new SettingClickListener(this, 1);

    public final SettingClickListener forceLocListener = new SettingClickListener(this, 2);

    public final SettingClickListener rainAlarmListener = new SettingClickListener(this, 3);

    public final SettingClickListener saveListener = new SettingClickListener(this, 4);

    // Lets listeners run the default back handling, bypassing the unsaved-changes dialog.
    public static void callSuperBackPressed(ConfigActivity activity) {
        activity.superOnBackPressed();
    }

    /**
     * Sends a broadcast with the widget id, addressed to the provider component when
     * WidgetProviders finds one and left implicit otherwise, then finishes with RESULT_OK and
     * EXTRA_APPWIDGET_ID, which the widget host needs before it keeps a newly placed widget.
     */
    public final void saveAndClose() {
        Intent update = new Intent();
        update.setAction("");
        update.putExtra("", this.widgetId);
        ComponentName cmp = WidgetProviders.findProvider(this, this.widgetId);
        if (cmp != null)
            update.setComponent(cmp);
        sendBroadcast(update);
        Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId);
        setResult(-1, result);
        finish();
    }

    /**
     * Parses text into a double in the inclusive range [min, max], or shows an error dialog and
     * returns null. Text with a dot is parsed with the English format, other text with the device
     * locale. If parsing fails or the value is out of range and the text has a dot, the dots
     * become commas and the call repeats. For example, "1.5" with a range of 0.1 to 1.0 is out of
     * range, is retried as "1,5", and then ends in the range error.
     */
    public final Double parseInRange(String text, String invalidMessage, String rangeMessage, double min, double max) {
        double value;
        NumberFormat numberFormat = NumberFormat.getInstance(text.contains(".") ? Locale.ENGLISH : Locale.getDefault());
        try {
            switch (text) {
                case "0.1":
                    value = 0.1D;
                    break;
                case "0.2":
                    value = 0.2D;
                    break;
                case "0.3":
                    value = 0.3D;
                    break;
                case "0.4":
                    value = 0.4D;
                    break;
                case "0.5":
                    value = 0.5D;
                    break;
                default:
                    // NumberFormat.parse reads the longest leading number and throws only when
                    // none is found, so "2x" yields 2.
                    value = numberFormat.parse(text).doubleValue();
                    break;
            }
        } catch (Exception exCustom) {
            // The retried text contains no dot, so this recursion goes at most one level deep.
            if (text.contains(".")) {
                String altStr = text.replace('.', ',');
                return parseInRange(altStr, invalidMessage, rangeMessage, min, max);
            }
            showError(StringDecoder.decode("", true, KeyTable.keys), invalidMessage, null);
            return null;
        }
        // Both bounds are inclusive, so a value equal to min or max is returned.
        if (!(value < min) && !(value > max)) {
            return value;
        }
        if (text.contains(".")) {
            String altStr = text.replace('.', ',');
            return parseInRange(altStr, invalidMessage, rangeMessage, min, max);
        }
        showError(StringDecoder.decode("", true, KeyTable.keys), rangeMessage, null);
        return null;
    }

    /**
     * Returns the view it found so callers can keep it as a field; when the id is not in the
     * current layout it binds nothing and returns null.
     */
    public final View bindClick(int viewId, SettingClickListener listener) {
        View view = findViewById(viewId);
        if (view == null) {
            return null;
        }
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * Does nothing once the activity is destroyed or finishing, because a dialog cannot attach to
     * a window that is going away. The dialog cannot be cancelled, so only its OK button, handled
     * by DialogClickListener with the given helper, closes it.
     */
    public final void showError(String title, String msg, ActivityHelper helper) {
        if (this.destroyed || isFinishing())
            return;
        AlertDialog dialog = (new AlertDialog.Builder(this)).create();
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.setButton(-1, getString(android.R.string.ok), new DialogClickListener(this, helper, 0));
        dialog.show();
        this.activeDialog = dialog;
    }

    /**
     * Copies the edited fields into the value views; it runs after loading and after each
     * sub-screen result. The common rows are written directly and need their views to exist, and
     * the layout-specific rows follow the extended flag.
     */
    public final void refreshViews() {
        if (this.locationType == 0) {
            this.positionValue.setText(NO_LOCATION_TEXT);
        } else {
            this.positionValue.setText(LOCATION_PREFIX + "" + this.locationName);
        }
        if (this.updateInterval <= 15) {
            this.updateIntervalValue.setText(UPDATE_INTERVAL_LABELS[0]);
        } else if (this.updateInterval <= 30) {
            this.updateIntervalValue.setText(UPDATE_INTERVAL_LABELS[1]);
        } else {
            this.updateIntervalValue.setText(UPDATE_INTERVAL_LABELS[2]);
        }
        if (this.startTab == 0) {
            this.startTabValue.setText(START_TAB_LABELS[0]);
        } else if (this.startTab == 1) {
            this.startTabValue.setText(START_TAB_LABELS[1]);
        } else if (this.startTab == 2) {
            this.startTabValue.setText(START_TAB_LABELS[2]);
        } else {
            this.startTabValue.setText(START_TAB_LABELS[3]);
        }
        this.forceLocUpdateValue.setText(this.forceLocUpdate ? FORCE_UPDATE_LABELS[0] : FORCE_UPDATE_LABELS[1]);
        this.rainAlarmValue.setText(this.rainAlarm ? StringDecoder.decode("", true, KeyTable.keys) : StringDecoder.decode("", true, KeyTable.keys));
        if (!this.extended) {
            if (this.colorEnabled) {
                this.colorValue.setText(String.format("".concat(StringDecoder.decode("", true, KeyTable.keys)), new Object[]{Integer.valueOf(this.borderColor)}));
            } else {
                this.colorValue.setText(NO_COLOR_TEXT);
            }
            if (this.noRainMode == 0) {
                this.noRainValue.setText(NO_RAIN_LABELS[0]);
            } else {
                this.noRainValue.setText(NO_RAIN_LABELS[1]);
            }
        } else {
            // setText skips any of these views that bindClick left null.
            setText(this.scaleValue, String.valueOf(this.scale));
            setText(this.absTimeValue, this.absTime ? ABS_TIME_LABELS[1] : ABS_TIME_LABELS[0]);
            setText(this.factorWidthValue, String.valueOf(this.factorWidth));
            setText(this.factorHeightValue, String.valueOf(this.factorHeight));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK (-1) is handled; judging from the extras read, request code 88 returns
        // colors, 42 a named location and 99 alarm settings. Other codes change nothing, but the
        // views are still refreshed.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != -1)
            return;
        switch (requestCode) {
            case 88:
                this.changed = true;
                this.colorEnabled = true;
                // Any color extra the result lacks becomes 0.
                this.borderColor = data.getIntExtra(EditColorActivity.FIRST_COLOR, 0);
                this.backgroundColor = data.getIntExtra(EditColorActivity.SECOND_COLOR, 0);
                break;
            case 42:
                this.changed = true;
                this.locationType = 1;
                this.locationName = data.getStringExtra(EditNamedLocationActivity.EXTRA_NAME);
                this.latitude = data.getDoubleExtra(EditNamedLocationActivity.EXTRA_LATITUDE, 0.0D);
                this.longitude = data.getDoubleExtra(EditNamedLocationActivity.EXTRA_LONGITUDE, 0.0D);
                break;
            case 99:
                this.changed = true;
                // readAlarmSettings builds a new object from the returned extras, so
                // originalSettings still holds the values loaded in onCreate.
                this.settings = WidgetSettings.readAlarmSettings(data);
                break;
        }
        refreshViews();
    }

    @Override
    public final void onBackPressed() {
        // With changes pending, a dialog asks before leaving, using ButtonClickListener code 1 for
        // No and code 0 for Yes; each listener gets this activity, through which
        // callSuperBackPressed can run the plain back action.
        if (this.changed) {
            (new AlertDialog.Builder(this))
                    .setTitle(StringDecoder.decode("", true, KeyTable.keys))
                    .setMessage(StringDecoder.decode("", true, KeyTable.keys))
                    .setNegativeButton(android.R.string.no, new ButtonClickListener(this, 1))
                    .setPositiveButton(android.R.string.yes, new ButtonClickListener(this, 0))
                    .create()
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RESULT_CANCELED (0) stays in place unless saveAndClose runs, so backing out tells the
        // host not to keep a newly placed widget.
        setResult(0);
        Bundle inputParameters = getIntent().getExtras();
        if (inputParameters != null) {
            this.widgetId = inputParameters.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            this.extended = inputParameters.getBoolean(EXTRA_EXTENDED, false);
            this.intensity = inputParameters.getBoolean(EXTRA_INTENSITY, false);
            // placed by the system: the widget's provider tells its kind
            ComponentName provider = WidgetProviders.findProvider(this, this.widgetId);
            // Both flags are derived from the provider class only when the caller did not pass
            // EXTRA_EXTENDED. The intensity and probability providers set both flags, the map
            // provider sets only extended, and any other provider clears both.
            if (provider != null && !inputParameters.containsKey(EXTRA_EXTENDED)) {
                String name = provider.getClassName();
                this.intensity = name.equals(IntensityWidgetProvider.class.getName()) || name.equals(ProbabilityWidgetProvider.class.getName());
                this.extended = this.intensity || name.equals(MapWidgetProvider.class.getName());
            }
        }
        // Extended with intensity uses the intensity layout and extended alone uses the map
        // layout; every non-extended case, including intensity without extended, uses the plain
        // layout.
        int layoutId = this.extended ?
                (this.intensity ? R.layout.widget_intens_configure : R.layout.widget_map_configure) :
                R.layout.widget_configure;
        setContentView(layoutId);
        // finish() only schedules the close, so the rest of onCreate still runs with an id of 0.
        if (this.widgetId == 0)
            finish();
        // Caption views get their row's listener here; the value views are bound below to the same
        // listeners and kept as fields.
        bindClick(R.id.txtPositionValue, this.positionListener);
        bindClick(R.id.txtUpdateIntervalValue, this.updateIntervalListener);
        bindClick(R.id.txtStartTabValue, this.startTabListener);
        if (!this.extended) {
            bindClick(R.id.txtColorCaption, this.colorListener);
            bindClick(R.id.txtNoRainCaption, this.noRainListener);
        } else {
            bindClick(R.id.txtScaleCaption, this.scaleListener);
            bindClick(R.id.txtAbsTimeCaption, this.absTimeListener);
            bindClick(R.id.txtFactorWidthCaption, this.factorWidthListener);
            bindClick(R.id.txtFactorHeightCaption, this.factorHeightListener);
        }
        bindClick(R.id.txtForceLocUpdateCaption, this.forceLocListener);
        bindClick(R.id.txtRainAlarmCaption, this.rainAlarmListener);
        this.positionValue = (TextView)bindClick(R.id.txtPositionValue, this.positionListener);
        this.updateIntervalValue = (TextView)bindClick(R.id.txtUpdateIntervalValue, this.updateIntervalListener);
        this.startTabValue = (TextView)bindClick(R.id.txtStartTabValue, this.startTabListener);
        this.forceLocUpdateValue = (TextView)bindClick(R.id.txtForceLocUpdateValue, this.forceLocListener);
        this.rainAlarmValue = (TextView)bindClick(R.id.txtRainAlarmValue, this.rainAlarmListener);
        if (!this.extended) {
            this.colorValue = (TextView)bindClick(R.id.txtColorValue, this.colorListener);
            this.noRainValue = (TextView)bindClick(R.id.txtNoRainValue, this.noRainListener);
        } else {
            this.scaleValue = (TextView)bindClick(R.id.txtScaleValue, this.scaleListener);
            this.absTimeValue = (TextView)bindClick(R.id.txtAbsTimeValue, this.absTimeListener);
            this.factorWidthValue = (TextView)bindClick(R.id.txtFactorWidthValue, this.factorWidthListener);
            this.factorHeightValue = (TextView)bindClick(R.id.txtFactorHeightValue, this.factorHeightListener);
        }
        /*
         * Lade alle Widget-Einstellungen und setze Default-Wert ein, sofern kein Wert gespeichert wurde.
         */

        this.locationType = PrefsHelper.getInt(this, widgetId, WidgetSettings.locationTypeSetting.defaultValue, WidgetSettings.locationTypeSetting.key);
        // The getInt calls pass the default before the key, while getString and getDouble take the
        // key first; getBoolean starts with the key and ends with the widget id.
        this.locationName = PrefsHelper.getString(this, widgetId, WidgetSettings.locationNameSetting.key, WidgetSettings.locationNameSetting.defaultValue);
        this.latitude  = PrefsHelper.getDouble(this, widgetId, WidgetSettings.latitudeSetting.key, WidgetSettings.latitudeSetting.defaultValue);
        this.longitude = PrefsHelper.getDouble(this, widgetId, WidgetSettings.longitudeSetting.key, WidgetSettings.longitudeSetting.defaultValue);
        this.updateInterval = PrefsHelper.getInt(this, widgetId, WidgetSettings.updateIntervalSetting.defaultValue, WidgetSettings.updateIntervalSetting.key);
        this.startTab = PrefsHelper.getInt(this, widgetId, WidgetSettings.startTabSetting.defaultValue, WidgetSettings.startTabSetting.key);
        this.forceLocUpdate = PrefsHelper.getBoolean(WidgetSettings.forceLocUpdateSetting.key, this, WidgetSettings.forceLocUpdateSetting.defaultValue, widgetId);
        this.rainAlarm = PrefsHelper.getBoolean(WidgetSettings.rainAlarmSetting.key, this, WidgetSettings.rainAlarmSetting.defaultValue, widgetId);
        this.settings = WidgetSettings.loadAlarmSettings(this, widgetId);
        // Copying the eight fields into a new object means later changes to settings do not reach
        // originalSettings through a shared reference.
        this.originalSettings = new NotificationSettings(this.settings.mode, this.settings.interval, this.settings.ringtone, this.settings.vibrate, this.settings.sound, this.settings.lightEnabled, this.settings.quietStartMinute, this.settings.quietEndMinute);
        if (!this.extended) {
            // Only a stored value of exactly 1 enables the custom colors.
            this.colorEnabled = (1 == PrefsHelper.getInt(this, widgetId, WidgetSettings.colorEnabledSetting.defaultValue, WidgetSettings.colorEnabledSetting.key));
            this.borderColor = PrefsHelper.getInt(this, widgetId, WidgetSettings.borderColorSetting.defaultValue, WidgetSettings.borderColorSetting.key);
            this.backgroundColor = PrefsHelper.getInt(this, widgetId, WidgetSettings.backgroundColorSetting.defaultValue, WidgetSettings.backgroundColorSetting.key);
            this.noRainMode = PrefsHelper.getInt(this, widgetId, WidgetSettings.noRainModeSetting.defaultValue, WidgetSettings.noRainModeSetting.key);
        }
        else
        {
            this.scale = PrefsHelper.getDouble(this, widgetId, WidgetSettings.scaleSetting.key, WidgetSettings.scaleSetting.defaultValue);
            this.absTime = PrefsHelper.getBoolean(
                    WidgetSettings.absTimeSetting.key, this, WidgetSettings.absTimeSetting.defaultValue, widgetId);
            this.factorWidth = PrefsHelper.getDouble(this, widgetId, WidgetSettings.factorWidthSetting.key, WidgetSettings.factorWidthSetting.defaultValue);
            this.factorHeight = PrefsHelper.getDouble(this, widgetId, WidgetSettings.factorHeightSetting.key, WidgetSettings.factorHeightSetting.defaultValue);

        }

        // The views are refreshed once every field is loaded; save_button is looked up without a
        // null check, so every layout needs it.
        refreshViews();
        findViewById(R.id.save_button).setOnClickListener(this.saveListener);
    }

    @Override
    public final void onDestroy() {
        this.destroyed = true;
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any result for request code 280982 leads to saveAndClose, whatever the grant results
        // are.
        if (requestCode == 280982)
            saveAndClose();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Dismissing the dialog here keeps it from staying attached to a window that is being
        // hidden or torn down.
        if (this.activeDialog != null && this.activeDialog.isShowing()) {
            this.activeDialog.dismiss();
            this.activeDialog = null;
        }
    }
    private void setText(final TextView view, final String text) {
        if ( view != null)
            view.setText(text);
    }

    /**
     * Calls Activity.onBackPressed directly, which skips this class's confirmation dialog.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
