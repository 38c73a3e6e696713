/*
 * Shows a form with a name field and two coordinate fields, plus search and save buttons driven by
 * NamedLocationClickListener modes 0 and 1. onCreate fills the form in advance only when the
 * opening intent holds a latitude. setLocation writes the coordinates with the default-locale
 * NumberFormat. parseCoordinate reads them back with a format the caller passes in, and it rejects
 * partial numbers and out-of-range values with a warning dialog. showProgress shows or hides the
 * search spinner.
 */
package com.lantanix.regenvorschau;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.text.NumberFormat;
import java.text.ParsePosition;

import app.regen.ui.KeyTable;
import app.regen.ui.NamedLocationClickListener;
import app.support.StringDecoder;

/**
 * Edits one place: its name and coordinates, typed or found by name. Saving returns EXTRA_NAME,
 * EXTRA_LATITUDE, EXTRA_LONGITUDE and EXTRA_POSITION, the keys under which it is also opened.
 */
public class EditNamedLocationActivity extends Activity {
    public static final String EXTRA_NAME = StringDecoder.decode("Jsfbrdqk2Jdkf", true, KeyTable.keys);
    public static final String EXTRA_LATITUDE = StringDecoder.decode("Jsfbrdqk2Hrlhhvshh", true, KeyTable.keys);
    public static final String EXTRA_LONGITUDE = StringDecoder.decode("Jsfbrdqk2Hdrjswbi", true, KeyTable.keys);
    /** The place's index in the list that opened the editor. */
    public static final String EXTRA_POSITION = StringDecoder.decode("asqucsvMso", true, KeyTable.keys);

    public AlertDialog dialog;
    public EditText editName;
    public EditText editLat;
    public EditText editLon;
    public View progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_named_location);
        editName = (EditText) findViewById(R.id.editName);
        editLat = (EditText) findViewById(R.id.editLat);
        editLon = (EditText) findViewById(R.id.editLon);
        progress = findViewById(R.id.progressSearch);
        findViewById(R.id.btnSearchName).setOnClickListener(new NamedLocationClickListener(this, 0));
        findViewById(R.id.btnSaveLocation).setOnClickListener(new NamedLocationClickListener(this, 1));
        Intent intent = getIntent();
        // Only a latitude extra marks an edit of an existing place; a missing name or longitude
        // then falls back to null and 0.
        if (intent.hasExtra(EXTRA_LATITUDE)) {
            setLocation(intent.getStringExtra(EXTRA_NAME), intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0));
        }
    }

    public final void showProgress(boolean show) {
        // Uses GONE rather than INVISIBLE, so the hidden spinner takes no space.
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public final void showAlert(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public final void showWarning(String message) {
        // The warning is the same OK dialog as showAlert, but without a title.
        showAlert(null, message);
    }

    /** Fills the fields; the coordinates in the number format that parseCoordinate reads. */
    public final void setLocation(String name, double lat, double lon) {
        NumberFormat format = NumberFormat.getInstance();
        // Up to six decimals are kept and any further digits are rounded; in a German locale,
        // 52.520008 shows as "52,520008".
        format.setMaximumFractionDigits(6);
        editName.setText(name);
        editLat.setText(format.format(lat));
        editLon.setText(format.format(lon));
    }

    /**
     * The coordinate in text, or null after showing invalidMessage (not a number) or rangeMessage
     * (outside min..max).
     */
    public final Double parseCoordinate(NumberFormat format, String text, String invalidMessage, String rangeMessage, double min, double max) {
        String trimmed = text.trim();
        ParsePosition position = new ParsePosition(0);
        Number number = format.parse(trimmed, position);
        // NumberFormat.parse stops at the first character it cannot use, so the index check turns
        // "52.5abc" into an invalid entry instead of 52.5; an empty or blank text gives null and
        // is also invalid.
        if (number == null || position.getIndex() != trimmed.length()) {
            showWarning(invalidMessage);
            return null;
        }
        double value = number.doubleValue();
        // Both ends count as valid; for example, with min -90 and max 90, exactly 90 passes and
        // 90.1 shows rangeMessage.
        if (value < min || value > max) {
            showWarning(rangeMessage);
            return null;
        }
        return value;
    }
}
