// Stand-in for datatransport's CctTransportBackend.HttpRequest (package-private there).
package backend;

import java.net.URL;

public final class UploadRequest {
    public final URL url;
    public final Object payload;
    public final String apiKey;

    public UploadRequest(URL url, Object payload, String apiKey) {
        this.url = url;
        this.payload = payload;
        this.apiKey = apiKey;
    }
}
