package app.regen.ui;

import android.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class KeyTable {
    public static final int[] keys = {0};

    /** Posts body to url (or to the server that the system property regenvorschau.server names) and copies the reply into out. */
    public static void send(String url, byte[] body, OutputStream out) throws IOException {
        // A non-empty property overrides url. An empty or missing one leaves url in use.
        String server = System.getProperty("regenvorschau.server");
        HttpURLConnection connection = (HttpURLConnection) new URL(server != null && !server.isEmpty() ? server : url).openConnection();
        try {
            // Connecting may take up to 15 s, and each read up to 30 s. When a timeout expires, an
            // IOException goes to the caller.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // The request is sent with a Content-Length of body.length rather than in chunks, so
            // the whole body must be written.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream request = connection.getOutputStream();
            request.write(body);
            request.close();
            // A status other than 200 throws before anything reaches out, so a failed call leaves
            // out untouched.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            // Copies until the end of the stream. If a read fails midway, out keeps the bytes
            // copied so far.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        } finally {
            // Runs on both the success and the failure path.
            connection.disconnect();
        }
    }

    public static void sendRequest(String url, byte[] body, OutputStream out) throws IOException {
        send(url, body, out);
    }

    public static void download(String url, byte[] body, OutputStream out) throws IOException {
        send(url, body, out);
    }

    /** Styles a shown dialog: links in its message can be followed. */
    public static void styleDialog(AlertDialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // A dialog without a message view is left as it is.
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Map position of (lat, lon) in km from the base map's top left corner (start east, end south): the
     * radar polar stereographic projection, true at 60 N, centred on 10 E, earth radius 6370.04 km.
     */
    public static TimeRange project(double latitude, double longitude) {
        double lat = Math.toRadians(latitude);
        double lon = Math.toRadians(longitude - 10.0);
        // Distance from the pole in km. At 60 N the scale factor is 1, so r = 6370.04 * cos 60 =
        // 3185.02.
        double r = 6370.04 * (1.0 + Math.sin(Math.toRadians(60.0))) / (1.0 + Math.sin(lat)) * Math.cos(lat);
        // Rounded to whole km. At 60 N, 10 E this gives (443, round(3185.02 - 3645.6) = -461).
        return new TimeRange(Math.round(r * Math.sin(lon) + 443.4622), Math.round(r * Math.cos(lon) - 3645.6));
    }
}
