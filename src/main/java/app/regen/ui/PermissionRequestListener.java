/*
 * Dialog button handler that asks the system for a permission chosen by kind: 0 for background
 * location, any other value for posting notifications.
 */
package app.regen.ui;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity activity;
    public final int requestCode;

    public PermissionRequestListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
        // Both kinds share this code, so the activity's permission result handler sees the same
        // request code and must tell the requests apart by the permission names it gets back.
        this.requestCode = 8955412;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity activity = this.activity;
        switch (this.kind) {
            case 0:
                // request permission for background location
                ActivityCompat.requestPermissions(activity, new String[] {
                        "android.permission.ACCESS_BACKGROUND_LOCATION"
                }, this.requestCode);
                return;
            default:
                // request permission to show notifications
                ActivityCompat.requestPermissions(activity, new String[] {
                        "android.permission.POST_NOTIFICATIONS"
                }, this.requestCode);
                return;
        }
    }
}
