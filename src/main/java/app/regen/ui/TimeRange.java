/*
 * Mutable pair of long start and end values; the no-argument constructor leaves both at 0.
 */
package app.regen.ui;

public final class TimeRange {
    public long start;
    public long end;

    public TimeRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public TimeRange() {
    }

}
