package app.regen.ui;

/**
 * A named place: one of the user's saved places or a recently resolved one. Latitude is north,
 * longitude east; the forecast loader and LocationCache.resolve/lookup take the longitude first.
 */
public final class LocationEntry {
    public final String name;
    public final double latitude;
    public final double longitude;

    /**
     * Values are stored as given, with no range or null check. A null name makes toString return
     * null.
     */
    public LocationEntry(String name, double latitude, double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** The name is what list adapters show. */
    @Override
    public final String toString() {
        return name;
    }
}
