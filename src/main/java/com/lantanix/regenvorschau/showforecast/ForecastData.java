package com.lantanix.regenvorschau.showforecast;

import java.io.Serializable;

/** The rain map's data: marker position in source-map units, rain movement per hour, minute of day of the data. */
public final class ForecastData implements Serializable {
    private static final long serialVersionUID = 1L;
    public float posX;
    public float posY;
    public float speedX;
    public float speedY;
    public int timeMinutes;
}
