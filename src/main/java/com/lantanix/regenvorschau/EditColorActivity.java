/*
 * Lets the user set two ARGB colours, each shown as a swatch and as #AARRGGBB text, either by
 * typing hex or by tapping the swatch to open a ColorPicker dialog. onCreate reads both colours
 * from the intent and fills the views. It then attaches a text watcher to each field and a click
 * listener to each swatch and to the save button, told apart by the indexes 0, 1 and 2. firstColor
 * and secondColor are the state shared by those listeners and refreshPreviews. parseColor and
 * showError are static helpers for them.
 */
package com.lantanix.regenvorschau;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.regen.ui.ColorDialogClickListener;
import app.regen.ui.ColorPickerClickListener;
import app.regen.ui.ColorResetListener;
import app.regen.ui.ColorTextWatcher;
import colorpicker.ColorPicker;

/** Edits the two colours of a widget (border and background) as hex text or with the colour dialog. */
public class EditColorActivity extends Activity {
    /** Extras of the request and of the result: the first and the second colour. */
    public static final String FIRST_COLOR = "firstColor";
    public static final String SECOND_COLOR = "secondColor";

    public int firstColor;
    public int secondColor;
    public Dialog colorDialog;
    public EditText firstInput;
    public EditText secondInput;
    public View firstPreview;
    public View secondPreview;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_color);
        // Defaults when an extra is missing: opaque white for the first colour and
        // half-transparent black (alpha 0x80) for the second.
        this.firstColor = getIntent().getIntExtra(FIRST_COLOR, 0xFFFFFFFF);
        this.secondColor = getIntent().getIntExtra(SECOND_COLOR, 0x80000000);
        this.firstInput = (EditText) findViewById(R.id.firstInput);
        this.secondInput = (EditText) findViewById(R.id.secondInput);
        this.firstPreview = findViewById(R.id.firstPreview);
        this.secondPreview = findViewById(R.id.secondPreview);
        // Runs before the text watchers are attached, so writing the initial hex text does not
        // reach them.
        refreshPreviews();
        this.firstInput.addTextChangedListener(new ColorTextWatcher(this, 0));
        this.secondInput.addTextChangedListener(new ColorTextWatcher(this, 1));
        this.firstPreview.setOnClickListener(new ColorPickerClickListener(this, 0));
        this.secondPreview.setOnClickListener(new ColorPickerClickListener(this, 1));
        findViewById(R.id.save_button).setOnClickListener(new ColorPickerClickListener(this, 2));
    }

    public final void openColorPicker(int target, int color, int initialColor) {
        ColorPicker picker = new ColorPicker(this, initialColor);
        // The dialog is kept in colorDialog. OK hands the target and the picker to
        // ColorDialogClickListener, and Cancel goes to ColorResetListener; the picker starts from
        // initialColor.
        this.colorDialog = new AlertDialog.Builder(this).setView(picker)
                .setPositiveButton(android.R.string.ok, new ColorDialogClickListener(this, target, picker))
                .setNegativeButton(android.R.string.cancel, new ColorResetListener(this, 0))
                .show();
    }

    public final void refreshPreviews() {
        this.firstPreview.setBackgroundColor(this.firstColor);
        this.secondPreview.setBackgroundColor(this.secondColor);
        // %08X prints all 32 bits as eight upper-case hex digits, alpha first; for example,
        // 0x80000000 becomes "#80000000".
        this.firstInput.setText(String.format("#%08X", this.firstColor));
        this.secondInput.setText(String.format("#%08X", this.secondColor));
    }

    /** The colour of a hex text (#RRGGBB or #AARRGGBB, '#' optional), or null when it is none. */
    public static Integer parseColor(EditColorActivity activity, String text) {
        try {
            // A missing '#' is added first, so "FF0000" and "#FF0000" both parse; text that
            // Color.parseColor rejects, such as "#12345", ends in null.
            return Color.parseColor(text.startsWith("#") ? text : "#" + text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static void showError(EditColorActivity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
