/*
 * Applies the index picked in a list dialog to one ConfigActivity field, chosen by action. It
 * raises changed only when the value really differs, then redraws with refreshViews. The activity
 * is reached by casting listener to SettingClickListener, so any other listener type throws
 * ClassCastException on click.
 */
package app.widget;

import android.content.DialogInterface;
import android.view.View;

import com.lantanix.regenvorschau.widget.ConfigActivity;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final View.OnClickListener listener;

    public ChoiceClickListener(int action, View.OnClickListener listener) {
        this.action = action;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        ConfigActivity activity = ((SettingClickListener) listener).activity;
        switch (this.action) {
            case 0:
                // Index 1 means true. changed is OR-ed, so a change recorded earlier is never
                // cleared.
                activity.changed |= (activity.absTime != (i == 1));
                activity.absTime = (i == 1);
                activity.refreshViews();
                break;
            case 1:
                activity.changed |= (activity.forceLocUpdate != (i == 0));
                activity.forceLocUpdate = (i == 0);
                activity.refreshViews();
                break;
            case 2:
                int oldInterval = activity.updateInterval;
                // Index 0 gives 15, 1 gives 30 and anything else 60. For example, index 2 with an
                // old value of 30 stores 60 and raises changed.
                activity.updateInterval = ((i == 0) ? 15 : ((i == 1) ? 30 : 60));
                activity.changed |= (activity.updateInterval != oldInterval);
                activity.refreshViews();
                break;
            case 3:
                activity.changed |= (activity.startTab != i);
                activity.startTab = i;
                activity.refreshViews();
                break;
            case 4:
            // Action 4 and any unknown action store the raw index.
            default:
                activity.changed |= (activity.noRainMode != i);
                activity.noRainMode = i;
                activity.refreshViews();
                break;
        }
    }
}
