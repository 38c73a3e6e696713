/*
 * Keeps a colour's value and preview in step with its text field as the user types: index 0 drives
 * the first colour and preview, and any other index drives the second.
 */
package app.regen.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lantanix.regenvorschau.EditColorActivity;

public final class ColorTextWatcher
implements TextWatcher {
    public final int index;
    public final EditColorActivity activity;

    public ColorTextWatcher(EditColorActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    /**
     * Only onTextChanged reacts; the other two callbacks are required by TextWatcher and left
     * empty.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Runs on every keystroke, so text that does not parse yet is usual. When parseColor
        // returns null, the last valid colour and its preview stay as they are.
        Integer color;
        switch (this.index) {
            case 0: {
                color = EditColorActivity.parseColor(this.activity, charSequence.toString());
                if (color == null) return;
                this.activity.firstColor = color;
                this.activity.firstPreview.setBackgroundColor(this.activity.firstColor);
                return;
            }
            default: {
                color = EditColorActivity.parseColor(this.activity, charSequence.toString());
                if (color == null) return;
                this.activity.secondColor = color;
                this.activity.secondPreview.setBackgroundColor(this.activity.secondColor);
                return;
            }
        }
    }
}
