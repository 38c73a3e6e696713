/*
 * Defines two parcelable wind records: WindData, a grid geometry plus three sample layers (u, v,
 * gusts), and WindInfoData, parallel index and value arrays with a timestamp. Each writes a
 * leading 1 and then its fields in a fixed order. Its CREATOR is the matching SavedStateCreator.
 * readBytes inflates a zlib-compressed byte array into a buffer that must come out at exactly the
 * requested length.
 */
package com.lantanix.regenvorschau.showforecast;

import android.os.Parcel;
import android.os.Parcelable;

import app.regen.ui.SampleData;
import app.state.SavedStateCreator;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.util.zip.InflaterInputStream;

public final class WindsManager {
    public static class WindData implements Parcelable {
        public SampleData uComponent;
        public SampleData vComponent;
        public SampleData gusts;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Parcel reads are positional, so a reader has to take the 1, then the six ints in
            // this order, then the three layers.
            out.writeInt(1);
            out.writeInt(gridStep);
            out.writeInt(originX);
            out.writeInt(originY);
            out.writeInt(columns);
            out.writeInt(rows);
            out.writeInt(cellSize);
            // All three layers must be non-null here; each is written by SampleData's own
            // writeToParcel.
            uComponent.writeToParcel(out);
            vComponent.writeToParcel(out);
            gusts.writeToParcel(out);
        }

        public static final Parcelable.Creator<WindData> CREATOR =
            new SavedStateCreator(4);

        //reads exactly size bytes from the given data, returns an empty array on failure
        public static byte[] readBytes(int size, byte[] data) {
            if (data == null) {
                return new byte[0];
            }

            byte[] buffer = null;
            try {
                // The input is inflated first, so size counts the decompressed bytes, not the
                // length of data.
                InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(data));
                buffer = new byte[size];
                for (int i = 0; i < size; i += 1) {
                    int value = in.read();
                    if (value == -1) {
                        throw new EOFException();
                    }
                    buffer[i] = (byte) value;
                }
                // One more read must hit the end of the stream, so output that is too long fails
                // too: with size 4, five inflated bytes fail here and three fail in the loop.
                if (in.read() != -1) {
                    throw new EOFException();
                }
                in.close();
            } catch (Throwable e) {
                return new byte[0];
            }
            return buffer;
        }

        public int gridStep;
        public int originX;
        public int originY;
        public int columns;
        public int rows;
        public int cellSize;
    }

    public static class WindInfoData implements Parcelable {
        public int[] xIndices;
        public int[] yIndices;
        public int[] values;
        public long timestamp;

        public static final Parcelable.Creator<WindInfoData> CREATOR =
            new SavedStateCreator(5);

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // writeIntArray stores each array's length before its elements, so the three arrays
            // are kept separately and may differ in length.
            out.writeInt(1);
            out.writeLong(timestamp);
            out.writeIntArray(xIndices);
            out.writeIntArray(yIndices);
            out.writeIntArray(values);
        }
    }
}
