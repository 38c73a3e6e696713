// Stand-in for UMP's ConsentDebugSettings (consent SDK, not served).
package consentparams;

import java.util.List;

public final class DebugSettings {
    public final List<String> testDeviceIds;

    DebugSettings(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }
}
