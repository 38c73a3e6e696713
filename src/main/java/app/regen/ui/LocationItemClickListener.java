/*
 * Returns the tapped saved location as the picker's result. Its latitude, longitude and name go
 * into a RESULT_OK intent with the current-position flag false, and then the picker closes.
 */
package app.regen.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lantanix.regenvorschau.LocationActivity;

public final class LocationItemClickListener implements AdapterView.OnItemClickListener {
	public final LocationActivity activity;

	public LocationItemClickListener(final LocationActivity activity) {this.activity = activity;}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// With no parent or no item at the position, the tap is ignored and no result is set.
		if (parent == null) return;

		final LocationEntry selectedItem = (LocationEntry) parent.getItemAtPosition(position);
		if (selectedItem == null) return;

		final Intent data = new Intent();
		data.putExtra(LocationActivity.EXTRA_CURRENT_POSITION, false);
		// Latitude goes under the literal key "lat", while the other values use constants.
		data.putExtra("lat", selectedItem.latitude);
		data.putExtra(LocationActivity.EXTRA_LONGITUDE, selectedItem.longitude);
		data.putExtra(LocationActivity.EXTRA_NAME, selectedItem.name);

		LocationActivity activity = this.activity;
		activity.setResult(Activity.RESULT_OK, data);
		LocationActivity.close(activity);
	}
}
