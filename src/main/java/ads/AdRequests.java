/*
 * Builds a plain AdRequest with nothing added to the builder.
 */
package ads;

import com.google.android.gms.ads.AdRequest;

public final class AdRequests {
    public static AdRequest build() {
        return new AdRequest.Builder().build();
    }
}
