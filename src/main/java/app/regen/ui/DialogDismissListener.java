/*
 * Dialog button handler that dismisses the dialog for every index except 1, which returns without
 * doing anything.
 */
package app.regen.ui;

import android.content.DialogInterface;

public final class DialogDismissListener
implements DialogInterface.OnClickListener {
    public final int index;

    public DialogDismissListener(int index) {
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.index) {
            case 0: {
                dialogInterface.dismiss();
                return;
            }
            case 1: {
                return;
            }
            default: {
                dialogInterface.dismiss();
                return;
            }
        }
    }
}
