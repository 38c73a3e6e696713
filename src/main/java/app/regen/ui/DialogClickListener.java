/*
 * Dialog button handler whose kind decides what first and second hold. Kinds 0 and 1 take a
 * CheckBox, which may be null, and a Context: both turn the permission prompt off when the box is
 * ticked, and kind 0 also opens the app's page in the system settings. Any other kind takes an
 * AdDialog and an AdCallback; it cancels the dialog, reports false, then cancels and clears the ad
 * dialog's pending field.
 */
package app.regen.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

import tasks.AdCallback;
import ads.AdDialog;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public DialogClickListener(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                CheckBox checkBox = (CheckBox) first;
                Context context = (Context) second;
                if (checkBox != null && checkBox.isChecked()) {
                    // do not ask again
                    PrefsKeys.setPermissionPromptEnabled(context, false);
                }
                // open the app's details page in the system settings
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The context need not be an Activity, and starting an activity from any other
                // context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                // Any failure to start the settings screen, such as no activity handling the
                // intent, is swallowed, so the click does nothing more.
                try {
                    context.startActivity(intent);
                } catch (Throwable e) {
                    // ignore
                }
                return;
            case 1:
                CheckBox checkBox1 = (CheckBox) first;
                Context context1 = (Context) second;
                if (checkBox1 != null && checkBox1.isChecked()) {
                    // do not ask again
                    PrefsKeys.setPermissionPromptEnabled(context1, false);
                }
                return;
            default:
                AdDialog adDialog = (AdDialog) first;
                AdCallback callback = (AdCallback) second;
                dialog.cancel();
                callback.onResult(false);

                adDialog.pending.cancel();
                adDialog.pending = null;

        }
    }
}
