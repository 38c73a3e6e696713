package app.regen.ui;

import java.util.ArrayList;

public final class ForecastData {
    public int status;
    public String url;
    public String message;
    public ArrayList items;
}
