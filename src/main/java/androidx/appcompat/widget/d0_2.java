package androidx.appcompat.widget;

/**
 * The app's float matrix for the chart curve: a rows, b columns.
 */
public final class d0_2 {
    public final int a;
    public final int b;
    public final float[][] values;

    public d0_2(int rows, int columns) {
        this.a = rows;
        this.b = columns;
        this.values = new float[rows][columns];
    }

    public float c(int row, int column) {
        return values[row][column];
    }

    public void e(float value, int row, int column) {
        values[row][column] = value;
    }
}
