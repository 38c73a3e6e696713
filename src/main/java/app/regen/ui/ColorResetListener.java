/*
 * Dialog button handler that clears the colour editor's dialog reference for index 0 and does
 * nothing for any other index; it never touches the colours.
 */
package app.regen.ui;

import android.content.DialogInterface;

import com.lantanix.regenvorschau.EditColorActivity;

public final class ColorResetListener
implements DialogInterface.OnClickListener {
    public final int index;
    public final EditColorActivity target;

    public ColorResetListener(EditColorActivity target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.index) {
            case 0: {
                this.target.colorDialog = null;
                return;
            }
            default: {
                return;
            }
        }
    }
}
