// Stand-in for datatransport's CctTransportBackend (its read time-out and encoder are private there).
package backend;

import com.google.firebase.encoders.DataEncoder;

public final class UploadBackend {
    public final int readTimeout;
    public final DataEncoder encoder;

    public UploadBackend(int readTimeout, DataEncoder encoder) {
        this.readTimeout = readTimeout;
        this.encoder = encoder;
    }
}
