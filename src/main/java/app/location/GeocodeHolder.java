/*
 * Result slot shared by background lookups, with found and not-found callbacks.
 */
package app.location;

public class GeocodeHolder {
    public volatile PlaceResult result = null;
    public volatile boolean done = false;

    public void onFound(PlaceResult res) {
    }

    public void onNotFound() {
    }
}
