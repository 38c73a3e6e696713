/*
 * Runnable that inflates the buy-premium layout into an AlertDialog and shows it; each of its two
 * buttons gets a DialogButtonListener built from the dialog, the activity and its own code.
 */
package androidx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.lantanix.regenvorschau.R;

import app.regen.ui.DialogButtonListener;

/** Kind 2: shows the buy-premium hint, whose buttons lead to the premium screen or to the consent form. */
public final class BuyPremiumHint implements Runnable {
    public final Activity activity;
    public final int kind;

    public BuyPremiumHint(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        // No dialog is built for an activity that is already finishing.
        if (activity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.buy_premium_hint, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        // Code 0 goes to the consent button and code 1 to the buy button; the shared listener
        // tells them apart by this code.
        view.findViewById(R.id.btnAdConsent).setOnClickListener(new DialogButtonListener(dialog, activity, 0));
        view.findViewById(R.id.btnBuyPremium).setOnClickListener(new DialogButtonListener(dialog, activity, 1));
        dialog.show();
    }
}
