package widget;

import forecast.ForecastDecoder;

/** A forecast kept in memory for the widgets, with its position and place text. */
public final class CachedForecast {
    /**
     * Plain mutable holder: numbers start at 0 and references at null until a caller sets them.
     */
    public double lat;
    public double lon;
    public ForecastDecoder forecast;
    public String location;
}
