// Stand-in for UMP's ConsentDebugSettings.Builder (consent SDK, not served).
package consentparams;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class DebugSettingsBuilder {
    public final List<String> testDeviceIds = new ArrayList<>();

    public DebugSettingsBuilder(Context context) {
    }

    public DebugSettings build() {
        return new DebugSettings(testDeviceIds);
    }
}
