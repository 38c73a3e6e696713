/*
 * Handles clicks in the settings dialogs that SettingClickListener builds, switching on action:
 * background location request, height, width and scale factor input, rain alarm on or off,
 * location type and color choice. value and owner are untyped, and their meaning depends on
 * action. Each branch casts them to the types it expects, so a constructor call with mismatched
 * roles fails with ClassCastException only at click time. The numeric branches read an EditText
 * and validate it through ConfigActivity.parseInRange. They write the field only when the result
 * is non-null, and every branch that changes a setting then calls refreshViews.
 */
package app.widget;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import com.lantanix.regenvorschau.EditColorActivity;
import com.lantanix.regenvorschau.EditNamedLocationActivity;
import com.lantanix.regenvorschau.widget.ConfigActivity;
import com.lantanix.regenvorschau.widget.ConfigRainAlarmActivity;
import com.lantanix.regenvorschau.widget.WidgetSettings;

import app.regen.ui.KeyTable;
import app.support.StringDecoder;
import helpers.ActivityHelper;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object value;
    public final Object owner;

    /**
     * Rain alarm constructor with action fixed at 2. Here the SettingClickListener is the value
     * and the activity is the owner, the reverse of how SettingClickListener fills the general
     * constructor for the numeric dialogs.
     */
    public DialogClickListener(SettingClickListener value, ConfigActivity owner) {
        this.action = 2;
        this.value = value;
        this.owner = owner;
    }

    /**
     * Parameter order is owner, value, action, which differs from field declaration order;
     * swapping owner and value breaks the casts in onClick.
     */
    public DialogClickListener(Object owner, Object value, int action) {
        this.action = action;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        SettingClickListener listener;
        ConfigActivity activity;
        switch (this.action) {
            case 0:
                // value must be an ActivityHelper whose source is a SettingClickListener; a null
                // value makes the click do nothing.
                ActivityHelper aHelper = (ActivityHelper) this.value;
                if (aHelper != null) {
                    Log.i("", "");
                    // The permission result is delivered to the activity's
                    // onRequestPermissionsResult under request code 280982.
                    ActivityCompat.requestPermissions(((SettingClickListener) aHelper.source).activity, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 280982);
                }
                break;

            case 1:
                String inpNumber1 = ((EditText) this.value).getText().toString();
                String msgInvalid1 = StringDecoder.decode("", true, KeyTable.keys);
                String msgRange1 = StringDecoder.decode("", true, KeyTable.keys);
                // Accepted range is 0.2 to 5.0. A null result leaves both factorHeight and changed
                // untouched.
                Double newHFactor = ((SettingClickListener) this.owner).activity.parseInRange(inpNumber1, msgInvalid1, msgRange1, 0.2, 5.0);
                listener = (SettingClickListener) this.owner;
                activity = listener.activity;
                if (newHFactor != null) {
                    // The comparison runs before the assignment, so re-entering the current value,
                    // such as 1.0 over 1.0, keeps changed as it was.
                    activity.changed |= (activity.factorHeight != newHFactor.doubleValue());
                    activity.factorHeight = newHFactor;
                    activity.refreshViews();
                }
                break;

            case 2:
                listener = (SettingClickListener) this.value;
                activity = listener.activity;
                // Item 0 switches the alarm on; changed is raised only if the state actually
                // flips.
                activity.changed |= (activity.rainAlarm != (i == 0));
                activity.rainAlarm = (i == 0);
                activity.refreshViews();
                activity = listener.activity;
                // The settings screen opens whenever item 0 is chosen, even if the alarm was
                // already on. Its result comes back to the activity under request code 99.
                if (activity.rainAlarm) {
                    Intent settingsIntent = new Intent((ConfigActivity) this.owner, ConfigRainAlarmActivity.class);
                    WidgetSettings.putRainAlarmExtras(settingsIntent, activity.settings);
                    ((ConfigActivity) this.owner).startActivityForResult(settingsIntent, 99);
                }
                break;

            case 3:
                listener = (SettingClickListener) this.owner;
                // Item 0 sets location type 0 and always raises changed, even when the type was
                // already 0.
                if (i == 0) {
                    activity = listener.activity;
                    activity.changed = true;
                    activity.locationType = 0;
                    activity.refreshViews();
                } else {
                    // Any other item opens EditNamedLocationActivity prefilled with the current
                    // name and coordinates; the result returns under request code 42.
                    Activity seActivity = (Activity) this.value;
                    Intent i2 = new Intent(seActivity, EditNamedLocationActivity.class);
                    i2.putExtra(EditNamedLocationActivity.EXTRA_NAME, listener.activity.locationName);
                    i2.putExtra(EditNamedLocationActivity.EXTRA_LATITUDE, listener.activity.latitude);
                    i2.putExtra(EditNamedLocationActivity.EXTRA_LONGITUDE, listener.activity.longitude);
                    seActivity.startActivityForResult(i2, 42);
                }
                break;

            case 4:
                listener = (SettingClickListener) this.owner;
                // Item 0 disables custom colors and always raises changed.
                if (i == 0) {
                    activity = listener.activity;
                    activity.changed = true;
                    activity.colorEnabled = false;
                    activity.refreshViews();
                } else {
                    // Any other item opens EditColorActivity with the current border and
                    // background colors; the result returns under request code 88.
                    Intent i2 = new Intent((Activity) this.value, EditColorActivity.class);
                    i2.putExtra(EditColorActivity.FIRST_COLOR, listener.activity.borderColor);
                    i2.putExtra(EditColorActivity.SECOND_COLOR, listener.activity.backgroundColor);
                    ((Activity) this.value).startActivityForResult(i2, 88);
                }
                break;

            case 5:
                String inpNumber = ((EditText) this.value).getText().toString();
                String msgInvalid = StringDecoder.decode("", true, KeyTable.keys);
                String msgRange = StringDecoder.decode("", true, KeyTable.keys);
                // Scale accepts 0.5 to 3.0; a null result leaves scale and changed unchanged.
                Double newCScale = ((SettingClickListener) this.owner).activity.parseInRange(inpNumber, msgInvalid, msgRange, 0.5, 3.0);
                listener = (SettingClickListener) this.owner;
                activity = listener.activity;
                if (newCScale != null) {
                    activity.changed |= (activity.scale != newCScale.doubleValue());
                    activity.scale = newCScale;
                    activity.refreshViews();
                }
                break;

            default:
                // Reached with action 6 from SettingClickListener's width dialog. It uses the same
                // 0.2 to 5.0 range as the height factor.
                String inpNumber2 = ((EditText) this.value).getText().toString();
                String msgInvalid2 = StringDecoder.decode("", true, KeyTable.keys);
                String msgRange2 = StringDecoder.decode("", true, KeyTable.keys);
                Double newWFactor = ((SettingClickListener) this.owner).activity.parseInRange(inpNumber2, msgInvalid2, msgRange2, 0.2, 5.0);
                listener = (SettingClickListener) this.owner;
                activity = listener.activity;
                if (newWFactor != null) {
                    activity.changed |= (activity.factorWidth != newWFactor.doubleValue());
                    activity.factorWidth = newWFactor;
                    activity.refreshViews();
                }
                break;
        }
    }  // onClick

}  // class DialogClickListener
