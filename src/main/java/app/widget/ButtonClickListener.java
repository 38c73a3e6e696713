/*
 * Handles a dialog button for ConfigActivity. Kind 0 runs the activity's saveListener with a null
 * view. Any other kind calls ConfigActivity.callSuperBackPressed with the activity. The clicked
 * index i is ignored.
 */
package app.widget;

import android.content.DialogInterface;

import com.lantanix.regenvorschau.widget.ConfigActivity;

public final class ButtonClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ConfigActivity activity;

    public ButtonClickListener(ConfigActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (kind) {
            case 0:
                activity.saveListener.onClick(null);
                break;
            default:
                ConfigActivity.callSuperBackPressed(activity);
        }
    }

}
