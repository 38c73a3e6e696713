package app.regen.ui;

/**
 * A data holder for a location.
 */
public final class LocationRecord {
    /**
     * Holds a location's name, address and rank, all left at their defaults by the constructor.
     */
    public String name;
    public String address;
    public int rank;

    public LocationRecord() {
    }
}
