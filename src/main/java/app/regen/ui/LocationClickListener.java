/*
 * Click handler for the location picker: kind 0 returns the current position as the chosen
 * location, and any other kind opens the screen for editing a named location.
 */
package app.regen.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lantanix.regenvorschau.EditNamedLocationActivity;
import com.lantanix.regenvorschau.LocationActivity;

import app.support.StringDecoder;

public final class LocationClickListener implements View.OnClickListener {

    public final int kind;
    public final LocationActivity activity;

    public LocationClickListener(LocationActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
         switch (kind) {
             case 0: {
                 Intent data = new Intent();
                 // No coordinates are put in this result; the true flag marks it as the
                 // current-position choice.
                 data.putExtra(LocationActivity.EXTRA_CURRENT_POSITION, true);
                 activity.setResult(Activity.RESULT_OK, data);
                 LocationActivity.close(this.activity);
                 break;
             }
             default: {
                 Intent intent = new Intent(this.activity, EditNamedLocationActivity.class);
                 intent.putExtra(StringDecoder.decode("", true, KeyTable.keys), StringDecoder.decode("", true, KeyTable.keys));
                 // The edit screen's result comes back to the activity's onActivityResult under
                 // request code 71.
                 this.activity.startActivityForResult(intent, 71);
                 break;
             }
        }
    }

}
