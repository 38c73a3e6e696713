/*
 * Builds a non-cancelable alert that counts down from 5 once shown, then dismisses itself and
 * reports true to the callback; the cancel button goes to a DialogClickListener holding this
 * dialog, the callback and code 2.
 */
package ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;

import app.regen.ui.DialogClickListener;
import tasks.AdCallback;

/** Offers the rewarded ad: counts down 5 seconds, then the callback hears true; the cancel button declines it. */
public final class AdDialog {
    public final Dialog dialog;
    public CountDownTimer pending;

    public AdDialog(Activity activity, AdCallback callback) {
        AlertDialog alert = new AlertDialog.Builder(activity).create();
        alert.setMessage("5");
        alert.setCancelable(false);
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel),
                new DialogClickListener(this, callback, 2));
        this.dialog = alert;
        // The timer starts only from the show listener, so a dialog that is never shown never
        // reaches the callback.
        this.pending = new CountDownTimer(5000L, 1000L) {
            @Override
            public void onTick(long remaining) {
                // Rounds the remaining ms up to whole seconds: 4100 ms gives (4100 + 999) / 1000 =
                // 5, and 900 ms gives 1.
                alert.setMessage(String.valueOf((remaining + 999L) / 1000L));
            }

            @Override
            public void onFinish() {
                // Cleared on finish, so a null pending marks a countdown that has run out.
                pending = null;
                alert.dismiss();
                callback.onResult(true);
            }
        };
        alert.setOnShowListener(shown -> pending.start());
    }
}
