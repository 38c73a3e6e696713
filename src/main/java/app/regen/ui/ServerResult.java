/*
 * Outcome of a server request: a success flag, the message text, and a duration in milliseconds,
 * which ServerTask leaves at 0 unless the request succeeds.
 */
package app.regen.ui;

public final class ServerResult {
    public final String message;
    public final boolean success;
    public final long durationMillis;

    public ServerResult(boolean success, String message, long durationMillis) {
        this.success = success;
        this.message = message;
        this.durationMillis = durationMillis;
    }
}
