/*
 * Click handler with two modes for the forecast screen. Mode 0 opens a dialog with four menu
 * items, and the choice goes to MenuDialogListener in its mode 1. Any other mode opens a popover
 * that lists the saved locations, or three built-in defaults when none are saved, together with an
 * edit button and a header row for the current position. The popover's buttons go to
 * PopupActionClickListener and its row clicks to PopupItemClickListener, and both share one
 * TextUpdater that wraps the list.
 */
package com.lantanix.regenvorschau.showforecast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lantanix.regenvorschau.R;

import java.util.ArrayList;

import app.support.StringDecoder;
import app.ui.AdState;
import app.regen.ui.KeyTable;
import app.regen.ui.LocationCache;
import app.regen.ui.LocationEntry;
import app.regen.ui.PrefsKeys;

public final class LocationPickerClickListener implements View.OnClickListener {
    public final int mode;
    public final Activity activity;

    public LocationPickerClickListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                int[] keys = KeyTable.keys;
                CharSequence[] items = new CharSequence[4];
                items[0] = StringDecoder.decode("", true, keys);
                items[1] = StringDecoder.decode("", true, keys);
                items[2] = StringDecoder.decode("", true, keys);
                items[3] = StringDecoder.decode("", true, keys);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(StringDecoder.decode("", true, keys));
                builder.setItems(items, new MenuDialogListener(this, 1));
                // Errors while creating, showing or styling the dialog are swallowed, so such a
                // click then shows nothing.
                try {
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    KeyTable.styleDialog(dialog);
                } catch (Throwable e) {
                }
                return;
            }
            default: {
                SharedPreferences sharedPreferences = activity.getSharedPreferences(PrefsKeys.PREFS_NAME, 0);
                // A missing entry also yields the empty string, so both cases fall back to the
                // defaults.
                String locations = sharedPreferences.getString(PrefsKeys.KEY_SAVED_LOCATIONS, "");
                ArrayList arrayList = new ArrayList();
                if (locations.equals("")) {
                    int[] keys = KeyTable.keys;
                    arrayList.add(new LocationEntry(StringDecoder.decode("", true, keys), 52.516221D, 13.376884D));
                    arrayList.add(new LocationEntry(StringDecoder.decode("", true, keys), 53.545204D, 10.027771D));
                    arrayList.add(new LocationEntry(StringDecoder.decode("", true, keys), 48.136308D, 11.57959D));
                } else {
                    LocationCache.loadLocations(locations, arrayList);
                }
                // The list constructor of TextUpdater leaves targetView unset, so a
                // ForecastCallback is assigned right away for the popup listeners to use.
                TextUpdater locationEntries = new TextUpdater(arrayList);
                locationEntries.targetView = new ForecastCallback(this, 8);
                AdState popup = new AdState(activity, R.layout.loc_select_popover, true);
                // popup.handler holds the inflated popover content, in which the list and the edit
                // button are looked up.
                ListView listView = (ListView) ((View) popup.handler).findViewById(android.R.id.list);
                ((Button) ((View) popup.handler).findViewById(R.id.btnEdit)).setOnClickListener(new PopupActionClickListener(locationEntries, popup, 0));
                // 14 dp rounded to whole pixels; at density 2.0 this is 28.5, truncated to 28.
                int padding = (int) (activity.getResources().getDisplayMetrics().density * 14.0f + 0.5f);
                TextView textView = (TextView) activity.getLayoutInflater().inflate(R.layout.list_item_small_loc_name, listView, false);
                Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_gps_black_24dp);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    textView.setCompoundDrawablePadding((int) (activity.getResources().getDisplayMetrics().density * 8.0f + 0.5f));
                    textView.setCompoundDrawables(drawable, null, null, null);
                }
                textView.setText(StringDecoder.decode("", true, KeyTable.keys));
                textView.setPadding(padding, 0, 0, 0);
                // The header takes list position 0, so location rows start at position 1 in the
                // positions the item listener receives.
                listView.addHeaderView(textView);
                textView.setOnClickListener(new PopupActionClickListener(locationEntries, popup, 1));
                // The adapter and the TextUpdater share arrayList, so both see the same entries.
                listView.setAdapter(new LocationAdapter(listView.getContext(), arrayList, padding));
                listView.setOnItemClickListener(new PopupItemClickListener(locationEntries, popup));
                popup.showPopup(view);
            }
        }
    }
}
