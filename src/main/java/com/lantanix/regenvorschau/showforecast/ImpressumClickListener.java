package com.lantanix.regenvorschau.showforecast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/** Opens the imprint (mode 0) or the privacy text (mode 1): the activity reads them as modes 1 and 2. */
public final class ImpressumClickListener implements View.OnClickListener {
    public final Activity activity;
    /**
     * Used as the intent's context; it may differ from the activity that starts it.
     */
    public final Context context;
    public final int mode;

    public ImpressumClickListener(Activity activity, Context context, int mode) {
        this.activity = activity;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        // The activity reads 1 as imprint and 2 as privacy, so mode 0 is sent as 1.
        activity.startActivity(new Intent(context, ImpressumDatenschutzActivity.class).putExtra("Mode", mode + 1));
    }
}
