package app.regen.ui;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Called when the ads SDK has finished initializing.
 */
public final class AdsInitListener implements OnInitializationCompleteListener {
    /**
     * The initialization status is ignored; nothing waits on this call.
     */
    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        // nothing to do
    }
}
