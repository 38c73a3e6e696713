/*
 * Holds a byte array of samples with a scale factor and turns each byte into a float. flag picks
 * whether bytes are read as unsigned. flag is never written to a Parcel, so it must be supplied
 * again when one is read back.
 */
package app.regen.ui;

import android.os.Parcel;

public final class SampleData {

    public final float scale;
    public final byte[] data;
    public final int flag;

    public SampleData(byte[] data, float scale, int flag) {
        this.flag = flag;
        this.data = data;
        this.scale = scale;
    }

    public SampleData(final Parcel parcel, int flag) {
        this.flag = flag;
        switch (flag) {
            case 1: {
                scale = parcel.readFloat();
                data = parcel.createByteArray();
                break;
            }
            default: {
                scale = parcel.readFloat();
                data = parcel.createByteArray();
                break;
            }
        }
    }

    public final float readSample(final int i) {
        switch (this.flag) {
             case 0: {
                 // Unsigned read: byte 0xC8 with scale 2 gives 200 / 2 = 100, while the signed
                 // branch gives -56 / 2 = -28. A scale of 0 yields infinity or NaN rather than an
                 // exception.
                 return (data[i] & 0xff) / scale;
             }
             default: {
                 return data[i] / scale;
             }
        }
    }

    public final void writeToParcel(final Parcel parcel) {
        int flag = this.flag;
         switch (flag) {
             case 0: {
                 // The float is written first, then the array, which is the order the Parcel
                 // constructor reads them in.
                 parcel.writeFloat(scale);
                 parcel.writeByteArray(data);
                 break;
             }
             default: {
                 parcel.writeFloat(scale);
                 parcel.writeByteArray(data);
                 break;
             }
        }
    }
}
