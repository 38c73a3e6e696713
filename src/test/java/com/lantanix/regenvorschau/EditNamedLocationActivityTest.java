/*
 * Robolectric tests of EditNamedLocationActivity with a geocoder shadow that knows only Berlin.
 * One test types five bad inputs and expects a new warning dialog for each, with the activity left
 * open and its result cancelled. The other test searches by name and expects the fields to be
 * filled only when the name is found. LocationCacheTest reuses the shadow through its @Config.
 */
package com.lantanix.regenvorschau;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/** The place editor: typed coordinates are checked against its ranges; a name search fills the fields. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditNamedLocationActivityTest.BerlinGeocoder.class)
public class EditNamedLocationActivityTest {

    /** The platform geocoder knowing one place, Berlin (52.52 N, 13.40 E); Robolectric's own shadow lacks the bounded name search. */
    @Implements(Geocoder.class)
    public static class BerlinGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reporting the geocoder as present lets the code under test use it instead of
            // treating geocoding as unavailable.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max, double south, double west, double north, double east) {
            // Berlin matches only when the box strictly contains 52.52 N, 13.40 E and the name
            // equals "Berlin" exactly, case included; any other query gets an empty list.
            boolean inBox = south < 52.52 && 52.52 < north && west < 13.40 && 13.40 < east;
            return name.equals("Berlin") && inBox ? berlin() : Collections.emptyList();
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // The reverse lookup matches within 0.05 degrees on both axes, so 52.55, 13.42 still
            // gives Berlin.
            return Math.abs(lat - 52.52) < 0.05 && Math.abs(lon - 13.40) < 0.05 ? berlin() : Collections.emptyList();
        }

        private static List<Address> berlin() {
            // The address carries its own latitude and longitude, which the editor copies into its
            // fields after a name search.
            Address address = new Address(Locale.GERMANY);
            address.setLocality("Berlin");
            address.setLatitude(52.52);
            address.setLongitude(13.40);
            return Collections.singletonList(address);
        }
    }

    @Test
    public void latitudeOutOfRangeOrOtherBadInputIsRefusedWithWarning() {
        EditNamedLocationActivity editor = Robolectric.buildActivity(EditNamedLocationActivity.class).setup().get();
        // Each row holds a name, a latitude and a longitude. The rows include an empty name, a
        // non-numeric longitude and an empty latitude, plus Oslo and Paris rows that the test also
        // expects to be refused. Numbers go through f, so they use the default locale's format.
        String[][] inputs = {{"Oslo", f(59.9), f(10.7)}, {"", f(53), f(10)}, {"Paris", f(48.9), f(2.35)}, {"Kiel", f(54.3), "x"}, {"Ulm", "", f(10)}};
        AlertDialog previous = null;
        for (String[] input : inputs) {
            LocationActivityTest.type(editor, input[0], input[1], input[2]);
            editor.findViewById(R.id.btnSaveLocation).performClick();
            AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(warning.isShowing());
            // A different dialog after each click proves every input raised its own warning
            // instead of the old one still being on screen.
            assertNotSame(previous, warning);
            warning.dismiss();
            previous = warning;
        }
        assertFalse(editor.isFinishing());
        // Nothing was saved, so the result code stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void placeFoundByNameFillsEditor() throws Exception {
        EditNamedLocationActivity editor = Robolectric.buildActivity(EditNamedLocationActivity.class).setup().get();
        // For the unknown name, some dialog other than the search dialog is showing, and the name
        // field stays empty.
        AlertDialog searchDialog = search(editor, "Atlantis");
        assertNotSame(searchDialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("", editor.editName.getText().toString());
        search(editor, "Berlin");
        assertEquals("Berlin", editor.editName.getText().toString());
        // The editor shows locale-formatted numbers, so they are parsed back with NumberFormat
        // before they are compared.
        assertEquals(52.52, NumberFormat.getInstance().parse(editor.editLat.getText().toString()).doubleValue(), 1e-9);
        assertEquals(13.40, NumberFormat.getInstance().parse(editor.editLon.getText().toString()).doubleValue(), 1e-9);
    }

    static String f(double value) {
        // The value is formatted with the default locale, like the numbers a user would type into
        // the editor.
        return NumberFormat.getInstance().format(value);
    }

    /**
     * Opens the search dialog, enters the name and confirms it. It then idles the main looper so
     * that posted results run.
     */
    private static AlertDialog search(EditNamedLocationActivity editor, String name) throws InterruptedException {
        editor.findViewById(R.id.btnSearchName).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Polls up to 1000 times with 20 ms sleeps, about 20 s, while the progress view is
        // visible, idling the main looper each time so the background search's result can be
        // delivered.
        for (int i = 0; i < 1000 && editor.progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the search has not finished by the end of the polling, the progress view is still
        // visible and this assertion fails.
        assertEquals(View.GONE, editor.progress.getVisibility());
        return dialog;
    }
}
