/*
 * Callback that receives a single string result.
 */
package app.consent;

public interface ValueCallback {
    void onResult(String value);
}
