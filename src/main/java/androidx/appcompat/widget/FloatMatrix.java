/*
 * Dense rows-by-columns float grid, zero-filled on creation, read with c(row, column) and written
 * with e(value, row, column).
 */
package androidx.appcompat.widget;

/**
 * The app's float matrix for the chart curve.
 */
public final class FloatMatrix {
    public final int rows;
    public final int columns;
    public final float[][] values;

    public FloatMatrix(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        // Indices are not checked here; an index out of range throws
        // ArrayIndexOutOfBoundsException.
        this.values = new float[rows][columns];
    }

    public float c(int row, int column) {
        return values[row][column];
    }

    public void e(float value, int row, int column) {
        values[row][column] = value;
    }
}
