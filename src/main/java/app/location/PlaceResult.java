package app.location;

/**
 * A place found by a geocoder: its label and position.
 */
public final class PlaceResult {
    public final String name;
    /**
     * Longitude comes before latitude, the same order as the location callback.
     */
    public final double lon;
    public final double lat;

    public PlaceResult(String name, double lon, double lat) {
        this.name = name;
        this.lon = lon;
        this.lat = lat;
    }
}
