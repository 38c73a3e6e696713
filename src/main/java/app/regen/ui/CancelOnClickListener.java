/*
 * Dialog button handler whose behaviour is picked by kind: kind 0 does nothing in the handler, and
 * any other kind cancels the dialog.
 */
package app.regen.ui;

import android.content.DialogInterface;

public final class CancelOnClickListener implements DialogInterface.OnClickListener {

    public final int kind;

    public CancelOnClickListener(final int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, final int which) {
        switch (this.kind) {
            case 0: {
                break;
            }
            default: {
                // cancel also fires the dialog's OnCancelListener, if one is set.
                dialog.cancel();
                break;
            }
        }
    }

}
