/*
 * Confirms the place-name dialog. It trims the typed text, shows progress on the edit screen, and
 * starts a geocoding task whose kind-0 callback fills in the found place or alerts on a miss.
 */
package app.regen.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

import androidx.appcompat.widget.z_2;

import app.location.GeocodeService;
import app.location.GeocodeTask;

import com.lantanix.regenvorschau.EditNamedLocationActivity;

public final class NameDialogOkListener implements DialogInterface.OnClickListener {

    public final NamedLocationClickListener parent;
    public final EditText eingabe;

    public NameDialogOkListener(NamedLocationClickListener parent, EditText eingabe) {
        this.parent = parent;
        this.eingabe = eingabe;
    }

    @Override
    public final void onClick(DialogInterface dialog, final int which) {

        String text = eingabe.getText().toString().trim();

        EditNamedLocationActivity activity = parent.activity;

        LocationTaskCallback call = new LocationTaskCallback(activity, 0);

        activity.showProgress(true);
        z_2 tuple = new z_2(11);
        // The task takes its two services from fields f and g of a z_2 built with 11.
        GeocodeTask locationTask = new GeocodeTask((GeocodeService) tuple.f, (GeocodeService) tuple.g, activity, text, call);
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of queueing it on AsyncTask's
        // default serial executor.
        locationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

}
