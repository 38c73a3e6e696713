package com.lantanix.regenvorschau.showforecast;

import android.os.Parcel;
import android.os.Parcelable;

import parcelables.ParcelableCreatorFactory;

public class WindsManager$WindInfoData implements Parcelable {
    public int[] xIndices;
    public int[] yIndices;
    public int[] values;
    public long timestamp;

    public static final Parcelable.Creator<WindsManager$WindInfoData> CREATOR =
        new ParcelableCreatorFactory(5);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(1);
        out.writeLong(timestamp);
        out.writeIntArray(xIndices);
        out.writeIntArray(yIndices);
        out.writeIntArray(values);
    }
}
