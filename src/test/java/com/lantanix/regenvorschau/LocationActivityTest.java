/*
 * Drives LocationActivity under Robolectric and checks, after each action, both the visible list
 * and what was written to the preference store. One test starts empty and adds a place through
 * EditNamedLocationActivity; the others seed three places with open() and act on them through the
 * long-press menu. The editor's result is handed back to the list by hand with receiveResult.
 * saved() reloads the stored list through LocationCache, so each assertion compares one string of
 * names and coordinates.
 */
package com.lantanix.regenvorschau;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import app.regen.ui.LocationCache;
import app.regen.ui.LocationEntry;
import app.regen.ui.PrefsKeys;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The saved-place list: add, edit, move and remove, each saved at once. */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {
    /**
     * Same application and preference file the activity writes to, so saved() sees each change
     * without reopening the screen.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(PrefsKeys.PREFS_NAME, 0);

    @Test
    public void placeAddedByTypedCoordinatesIsSavedAndListed() {
        LocationActivity places = Robolectric.buildActivity(LocationActivity.class).setup().get();
        places.findViewById(R.id.btnAddLocation).performClick();
        Intent request = shadowOf(places).getNextStartedActivity();
        EditNamedLocationActivity editor = Robolectric.buildActivity(EditNamedLocationActivity.class, request).setup().get();
        type(editor, "Lübeck", EditNamedLocationActivityTest.f(53.87), EditNamedLocationActivityTest.f(10.69));
        editor.findViewById(R.id.btnSaveLocation).performClick();
        // Robolectric does not carry the editor's result back on its own; passing its code and
        // intent to the list screen is what delivers the new place.
        shadowOf(places).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Position 0 is the new place because this screen was built without
        // EXTRA_CURRENT_POSITION, unlike the one open() builds.
        assertEquals("Lübeck", ((ListView) places.findViewById(android.R.id.list)).getItemAtPosition(0).toString());
        assertEquals("[Lübeck 53.87 10.69]", saved());
    }

    @Test
    public void moveUpAndRemoveChangeSavedOrder() {
        LocationActivity places = open("A", "B", "C");
        ListView list = places.findViewById(android.R.id.list);
        // With the current-position row at 0, position 3 is C; choice 2 moves it above B, giving
        // A, C, B.
        longPressAndPick(list, 3, 2);
        assertEquals("[A 50.0 8.0, C 52.0 10.0, B 51.0 9.0]", saved());
        // Position 1 is now A; choice 0 removes it, and C moves up to position 1 below the
        // current-position row.
        longPressAndPick(list, 1, 0);
        assertEquals("[C 52.0 10.0, B 51.0 9.0]", saved());
        assertEquals("C", list.getItemAtPosition(1).toString());
    }

    @Test
    public void editedPlaceReplacesItWhereItStood() {
        LocationActivity places = open("A", "B", "C");
        // Position 2 is B, and choice 1 starts the editor on it, prefilled with B's name.
        longPressAndPick(places.findViewById(android.R.id.list), 2, 1);
        Intent request = shadowOf(places).getNextStartedActivity();
        EditNamedLocationActivity editor = Robolectric.buildActivity(EditNamedLocationActivity.class, request).setup().get();
        assertEquals("B", editor.editName.getText().toString());
        editor.editName.setText("Bonn");
        editor.findViewById(R.id.btnSaveLocation).performClick();
        // Only the name changes, so B's coordinates 51.0 and 9.0 stay and the entry keeps its
        // middle slot.
        shadowOf(places).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("[A 50.0 8.0, Bonn 51.0 9.0, C 52.0 10.0]", saved());
    }

    /** The list as the forecast screen opens it (with "current position" on top), over saved places n at (50 + i, 8 + i). */
    private LocationActivity open(String... names) {
        ArrayList<LocationEntry> entries = new ArrayList<>();
        for (String name : names) {
            // entries.size() is read before each add, so the i-th name gets 50 + i and 8 + i: A
            // (50, 8), B (51, 9), C (52, 10).
            entries.add(new LocationEntry(name, 50 + entries.size(), 8 + entries.size()));
        }
        // commit() writes synchronously, so the activity built next reads these places.
        prefs.edit().putString(PrefsKeys.KEY_SAVED_LOCATIONS, LocationCache.serialize(entries)).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra(LocationActivity.EXTRA_CURRENT_POSITION, true);
        return Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
    }

    private static void longPressAndPick(ListView list, int position, int choice) {
        // The listener is called directly with a null view and id 0; the menu it shows is then
        // picked up as the latest dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        menu.getListView().performItemClick(null, choice, 0);
        // Runs the work the menu choice posted to the main looper, so the save and the list
        // refresh finish before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(EditNamedLocationActivity editor, String name, String lat, String lon) {
        editor.editName.setText(name);
        editor.editLat.setText(lat);
        editor.editLon.setText(lon);
    }

    private String saved() {
        ArrayList<LocationEntry> entries = new ArrayList<>();
        LocationCache.loadLocations(prefs.getString(PrefsKeys.KEY_SAVED_LOCATIONS, ""), entries);
        StringBuilder out = new StringBuilder();
        for (LocationEntry entry : entries) {
            // The separator is added only once something has been appended; an empty store gives
            // "[]".
            out.append(out.length() == 0 ? "" : ", ").append(entry.name).append(' ').append(entry.latitude).append(' ').append(entry.longitude);
        }
        return "[" + out + "]";
    }
}
