/*
 * Receives a resolved location name; RecordingResultCallback passes empty names on as well.
 */
package app.regen.ui;

public interface ResultCallback {
    void onResult(String result);
}
