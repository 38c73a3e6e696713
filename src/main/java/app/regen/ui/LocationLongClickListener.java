/*
 * Opens an action dialog when a location in the list is long-pressed. The dialog always starts
 * with two fixed options; moving up is offered only when the entry is not first, and moving down
 * only when it is not last. The chosen item goes to a LocationActionListener, which gets the
 * labels and the header-adjusted index.
 */
package app.regen.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.lantanix.regenvorschau.LocationActivity;

import java.util.ArrayList;

import app.support.StringDecoder;

public final class LocationLongClickListener implements AdapterView.OnItemLongClickListener {
    public final LocationActivity activity;
    public final boolean hasHeader;

    public LocationLongClickListener(LocationActivity activity, boolean hasHeader) {
        this.activity = activity;
        this.hasHeader = hasHeader;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is asked with the raw position, since its items include the header.
        LocationEntry location = (LocationEntry) parent.getItemAtPosition(position);
        // A header shifts the list positions up by one, so position1 indexes the locations list.
        int position1 = position - (this.hasHeader ? 1 : 0);
        int[] keys = KeyTable.keys;
        // create list of possible actions
        String firstOption = StringDecoder.decode("Crwgcmpbr", true, keys);
        String secondOption = StringDecoder.decode("@ids``kqij", true, keys);
        String moveUpOption = StringDecoder.decode("Lefi\u001ejdbr", true, keys);
        String moveDownOption = StringDecoder.decode("Lefi\u001eppqij", true, keys);
        ArrayList items = new ArrayList();
        items.add(firstOption);
        items.add(secondOption);
        if (position1 > 0) {
            items.add(moveUpOption);
        }
        // Example: with three locations behind a header, long-pressing list position 3 gives index
        // 2, the last entry, so only move up is added.
        if (position1 < activity.locations.size() - 1) {
            items.add(moveDownOption);
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

        AlertDialog alert = dialogBuilder.setItems(
                (CharSequence[]) items.toArray(new String[0]),
                new LocationActionListener(this, items, firstOption, location, secondOption, position1, moveUpOption, moveDownOption)
        ).create();
        alert.show();
        // Returning true consumes the long press.
        return true;
    }
}
