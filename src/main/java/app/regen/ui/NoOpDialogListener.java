package app.regen.ui;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing.
 */
public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
