/*
 * Handles a choice from a location's action dialog by comparing the chosen label with four known
 * labels. Remove drops the entry from the activity's adapter, edit opens EditNamedLocationActivity
 * with the entry's name, coordinates and index, and up or down reinserts the entry one slot away.
 * Whatever was chosen, the activity then refreshes its locations.
 */
package app.regen.ui;

import android.content.DialogInterface;
import android.content.Intent;

import app.support.StringDecoder;

import com.lantanix.regenvorschau.EditNamedLocationActivity;
import com.lantanix.regenvorschau.LocationActivity;

import java.util.ArrayList;

public final class LocationActionListener implements DialogInterface.OnClickListener
{
    public final LocationLongClickListener host;
    public final ArrayList items;
    public final String removeLabel;
    public final LocationEntry entry;
    public final String editLabel;
    public final int position;
    public final String upLabel;
    public final String downLabel;

    public LocationActionListener(LocationLongClickListener host, ArrayList items, String removeLabel, LocationEntry entry, String editLabel, int position, String upLabel, String downLabel)
    {
        this.host = host;
        this.items = items;
        this.removeLabel = removeLabel;
        this.entry = entry;
        this.editLabel = editLabel;
        this.position = position;
        this.upLabel = upLabel;
        this.downLabel = downLabel;
    }

    @Override
    public final void onClick(DialogInterface d, int item)
    {
        // Matching is by label text, so the four labels must differ; a label matching none changes
        // nothing but still refreshes.
        if (((String)items.get(item)).equals(removeLabel))
            host.activity.locationAdapter.remove(entry);
        else if (((String)items.get(item)).equals(editLabel))
        {
            Intent intent = new Intent(host.activity, EditNamedLocationActivity.class);
            // The extra keys are decoded at runtime from KeyTable.keys; the editor must read them
            // with the same keys.
            intent.putExtra(StringDecoder.decode("Jsfbrdqk2Jdkf", true, KeyTable.keys), entry.name);
            intent.putExtra(StringDecoder.decode("Jsfbrdqk2Hrlhhvshh", true, KeyTable.keys), entry.latitude);
            intent.putExtra(StringDecoder.decode("Jsfbrdqk2Hdrjswbi", true, KeyTable.keys), entry.longitude);
            intent.putExtra(StringDecoder.decode("asqucsvMso", true, KeyTable.keys), position);
            // 72 is the request code under which the edited location comes back
            host.activity.startActivityForResult(intent, 72);
        }
        else if (((String)items.get(item)).equals(upLabel))
        {
            host.activity.locationAdapter.remove(entry);
            // position is the entry's index before removal, so removing then inserting at position
            // - 1 swaps it with the entry above.
            host.activity.locationAdapter.insert(entry, position - 1);
        }
        else if (((String)items.get(item)).equals(downLabel))
        {
            host.activity.locationAdapter.remove(entry);
            host.activity.locationAdapter.insert(entry, position + 1);
        }

        LocationActivity activity = host.activity;
        activity.refreshLocations();
    }
}
