package androidx.activity.result;

/** The series of one forecast: minutes per step, intensity and probability (percent) per step. */
public final class ForecastSeries {
    public final int stepMinutes;
    /**
     * The arrays are kept as passed, not copied, and index i is step i of the series.
     */
    public final int[] intensities;
    public final int[] probabilities;

    public ForecastSeries(int stepMinutes, int[] intensities, int[] probabilities) {
        this.stepMinutes = stepMinutes;
        this.intensities = intensities;
        this.probabilities = probabilities;
    }
}
