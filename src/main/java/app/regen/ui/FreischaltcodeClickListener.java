/*
 * Handles the confirm button of the code dialog. It reads the entered code, replaces the code
 * button with a progress bar, and starts a background check of the code on a daemon thread.
 */
package app.regen.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.consent.CodeCheckTask;

import com.lantanix.regenvorschau.R;
import com.lantanix.regenvorschau.SettingsActivity;

public final class FreischaltcodeClickListener implements DialogInterface.OnClickListener {

    public final SettingsActivity settings;
    public final Activity activity;
    public final EditText eingabe;

    public FreischaltcodeClickListener(final SettingsActivity settings, final EditText eingabe, final Activity activity) {
        this.settings = settings;
        this.eingabe = eingabe;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, final int which) {

        // Surrounding whitespace is removed before the code is checked.
        String freischaltcode = eingabe.getText().toString().trim();

        int buttonId = R.id.buttonFreischaltcode;
        Button button = (Button) settings.findViewById(buttonId);
        button.setVisibility(View.GONE);

        ProgressBar progress = (ProgressBar) settings.findViewById(R.id.progressCode);
        progress.setVisibility(View.VISIBLE);

        Activity activity = this.activity;

        // The callback is given the button just hidden and the progress bar just shown, along with
        // both activities.
        BillingCallback localCallback = new BillingCallback(settings, activity, button, progress);

        CodeCheckTask task = new CodeCheckTask(activity, freischaltcode, localCallback, 0);

        Runnable serverTask = new ServerTask(activity, freischaltcode, task);
        Thread thread = new Thread(serverTask);
        // A daemon thread does not keep the JVM alive. The check runs off the UI thread, while the
        // view changes above have already run on the click thread.
        thread.setDaemon(true);
        thread.start();
    }

}
