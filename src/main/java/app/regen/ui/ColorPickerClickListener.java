/*
 * Click handler for the colour editor's buttons, chosen by index. Index 0 opens the picker on the
 * first colour with target code 100, and index 1 on the second colour with 101; these are the
 * codes ColorDialogClickListener checks. Any other index validates both typed colours. If both
 * parse, it returns them as an OK result and closes the editor; otherwise it shows an error.
 */
package app.regen.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lantanix.regenvorschau.EditColorActivity;

import app.support.StringDecoder;

public final class ColorPickerClickListener
implements View.OnClickListener {
    public final int index;
    public final EditColorActivity target;

    public ColorPickerClickListener(EditColorActivity target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0: {
                int firstColor = this.target.firstColor;
                this.target.openColorPicker(100, firstColor, firstColor);
                return;
            }
            case 1: {
                int secondColor = this.target.secondColor;
                this.target.openColorPicker(101, secondColor, secondColor);
                return;
            }
            default: {
                String firstText = this.target.firstInput.getText().toString();
                String secondText = this.target.secondInput.getText().toString();
                Integer firstColor = EditColorActivity.parseColor(this.target, firstText);
                String error;
                // The first field is checked first, and if it fails the second is never parsed, so
                // each click shows at most one error.
                if (firstColor == null) {
                    error = StringDecoder.decode("", true, KeyTable.keys);
                } else {
                    Integer secondColor = EditColorActivity.parseColor(this.target, secondText);
                    if (secondColor != null) {
                        Intent intent = new Intent();
                        intent.putExtra(EditColorActivity.FIRST_COLOR, firstColor);
                        intent.putExtra(EditColorActivity.SECOND_COLOR, secondColor);
                        // Both colours go back as Integer extras under the editor's FIRST_COLOR
                        // and SECOND_COLOR keys.
                        this.target.setResult(Activity.RESULT_OK, intent);
                        this.target.finish();
                        return;
                    }
                    error = StringDecoder.decode("", true, KeyTable.keys);
                }
                EditColorActivity.showError(this.target, error);
                return;
            }
        }
    }
}
