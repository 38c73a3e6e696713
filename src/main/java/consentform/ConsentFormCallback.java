package consentform;

import android.util.Log;

import consent.ConsentDismissListener;
import consent.ConsentError;

/** Hears that a consent form was closed and logs a failure; kind only keeps the instances apart. */
public final class ConsentFormCallback implements ConsentDismissListener {
    public final int kind;

    public ConsentFormCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onDismissed(ConsentError error) {
        // A null error means the form closed without failure; only failures are logged, tagged
        // with this class's simple name.
        if (error != null) {
            Log.w(ConsentFormCallback.class.getSimpleName(), error.message);
        }
    }
}
