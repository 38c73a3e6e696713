package app.regen.ui;

public interface LocationCallback {
    /**
     * A location has been determined.
     *
     * @param lng The longitude of the location.
     * @param lat The latitude of the location.
     */
    void onLocation(double lng, double lat);

    /**
     * No location could be determined.
     */
    void onFailure();
}
