/*
 * Click handler for the named-location editor. Kind 0 opens a dialog asking for a place name, and
 * its OK button hands the text to NameDialogOkListener for geocoding. Any other kind checks that
 * the name, latitude and longitude fields are filled, then parses both coordinates with the device
 * locale. On success it returns them, with the list position it was started with, as the
 * activity's RESULT_OK result and finishes the activity.
 */
package app.regen.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lantanix.regenvorschau.EditNamedLocationActivity;

import app.support.StringDecoder;

import java.text.NumberFormat;

public final class NamedLocationClickListener implements View.OnClickListener {

    public final int kind;
    public final EditNamedLocationActivity activity;

    public NamedLocationClickListener(EditNamedLocationActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
         switch (kind) {
             case 0: {
                 EditNamedLocationActivity activity = this.activity;

                 AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                 builder.setTitle(StringDecoder.decode("", true, KeyTable.keys));
                 builder.setMessage(StringDecoder.decode("", true, KeyTable.keys));
                 final EditText eingabe = new EditText(activity);
                 // A single-line field keeps the entry to one line with no line breaks.
                 eingabe.setSingleLine();
                 builder.setView(eingabe);

                 // Cancelling goes to EmptyCancelListener; only the OK button starts a lookup.
                 DialogInterface.OnCancelListener onCancelListener = new EmptyCancelListener();
                 builder.setOnCancelListener(onCancelListener);
                 builder.setPositiveButton(android.R.string.ok,
                        new NameDialogOkListener(this, eingabe));

                 // The shown dialog is stored on the activity and replaces any earlier reference
                 // there.
                 activity.dialog = builder.show();
                 return;
             }
             default: {
                 // Validierungen

                 EditNamedLocationActivity activity = this.activity;

                 String name = activity.editName.getText().toString();

                 EditText editLon = activity.editLon;

                 String positionLon = editLon.getText().toString();
                 EditText editLat = activity.editLat;
                 String positionLat = editLat.getText().toString();
                 String warnung = null;

                 // Checks run in the order name, latitude, longitude. Only the first empty field
                 // is warned about, and whitespace-only input counts as empty.
                 if (name.trim().length() == 0) {
                     warnung = StringDecoder.decode("", true, KeyTable.keys);

                 } else if (positionLat.trim().length() == 0) {
                     warnung = StringDecoder.decode("", true, KeyTable.keys);

                 } else if (positionLon.trim().length() == 0) {
                     warnung = StringDecoder.decode("", true, KeyTable.keys);
                 }

                 if (warnung != null) {
                     activity.showWarning(warnung);
                     return;
                 }

                 // Position umrechnen

                 // Mit aktueller Locale parsen
                 NumberFormat instance = NumberFormat.getInstance();

                 // The format follows the device locale, so with a comma decimal separator "52,5"
                 // reads as 52.5. parseCoordinate gets the text, two decoded strings and the
                 // bounds 47 and 55.5. A null result stops the save with no result set.
                 Double validNumber = activity.parseCoordinate(instance,
                        positionLat,
                        StringDecoder.decode("", true, KeyTable.keys), StringDecoder.decode("", true, KeyTable.keys),
                        47, 55.5);
                 if (validNumber == null)
                     return;
                 double lat = validNumber.doubleValue();


                 // Longitude is parsed only after latitude succeeded, with bounds 5 and 16.
                 validNumber = activity.parseCoordinate(instance,
                        positionLon,
                        StringDecoder.decode("", true, KeyTable.keys), StringDecoder.decode("", true, KeyTable.keys),
                        5, 16);
                 if (validNumber == null)
                     return;
                 double lon = validNumber.doubleValue();

                 // Antwort zusammenstellen und zurückschicken

                 Intent data = new Intent();
                 // The name is returned as typed; the trim above is used only for the empty check.
                 data.putExtra(EditNamedLocationActivity.EXTRA_NAME, name);
                 data.putExtra(EditNamedLocationActivity.EXTRA_LONGITUDE, lon);
                 data.putExtra(EditNamedLocationActivity.EXTRA_LATITUDE, lat);

                 // The position the editor was started with, or 0 if absent, is echoed back
                 // unchanged.
                 int position = activity.getIntent().getIntExtra(EditNamedLocationActivity.EXTRA_POSITION, 0);
                 data.putExtra(EditNamedLocationActivity.EXTRA_POSITION, position);
                 activity.setResult(Activity.RESULT_OK, data);
                 activity.finish();
                 return;
             }
        }
    }

}
