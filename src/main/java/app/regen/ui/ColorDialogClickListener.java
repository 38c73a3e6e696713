/*
 * Positive-button handler of a colour dialog: it copies the picker's current colour into the
 * editor's first colour for target 100 or its second colour for 101, then refreshes the previews
 * and clears the editor's dialog reference.
 */
package app.regen.ui;

import android.content.DialogInterface;

import colorpicker.ColorPicker;
import com.lantanix.regenvorschau.EditColorActivity;

public final class ColorDialogClickListener
implements DialogInterface.OnClickListener {
    public final EditColorActivity activity;
    public final int colorTarget;
    public final ColorPicker picker;

    public ColorDialogClickListener(EditColorActivity activity, int colorTarget, ColorPicker picker) {
        this.activity = activity;
        this.colorTarget = colorTarget;
        this.picker = picker;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Any other target changes neither colour but still refreshes the previews and clears the
        // dialog reference.
        if (this.colorTarget == 100) {
            this.activity.firstColor = this.picker.colorDrawable.getColor();
        }
        if (this.colorTarget == 101) {
            this.activity.secondColor = this.picker.colorDrawable.getColor();
        }
        this.activity.refreshPreviews();
        this.activity.colorDialog = null;
    }
}
